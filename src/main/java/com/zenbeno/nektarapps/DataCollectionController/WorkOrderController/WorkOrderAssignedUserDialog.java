/*
 * Builds one row per assigned user in a toolbar dialog, with the display name as title and the
 * status as caption. getBundleParameters swaps the inherited arrayList for the parcelled user
 * list, and the inner adapter reads that same list for both count and binding. A tap on a row
 * passes the user's name and id to MenuActivity.userProfileClicked.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.DataCollectionController.WorkOrderController.WorkOrderItemFragment.UsersAssignedItem;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;

import java.util.ArrayList;

/**
 * Lists the users assigned to a work order, from the "assignedUserList" argument, with each one's
 * status. Tapping a user opens that user's profile.
 */
public class WorkOrderAssignedUserDialog extends NektarToolbarListFragment<WorkOrderAssignedUserDialog> {

    /**
     * The title and dialog mode are set through chained setters that return the fragment itself,
     * so the chain's result is returned directly.
     */
    public static WorkOrderAssignedUserDialog newInstance() {
        return new WorkOrderAssignedUserDialog()
                .setTitleResId(R.string.assigned_to_row_text)
                .setShowAsDialog(true);
    }

    @Override
    public void getBundleParameters() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            ArrayList<UsersAssignedItem> users = bundle.getParcelableArrayList("assignedUserList");
            // A missing key or a null list leaves arrayList as it was.
            if (users != null) {
                arrayList = users;
            }
        }
    }

    @Override
    public void initializeAdapter() {
        // The adapter is attached only when none is set, so repeated calls keep the same adapter
        // instance.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new AssignedUsersAdapter());
        }

        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object item, View view, int position) {
        // Any other item type goes to the superclass handler.
        if (item instanceof UsersAssignedItem) {
            UsersAssignedItem user = (UsersAssignedItem) item;
            // The numeric userID is passed on as a string.
            MenuActivity.userProfileClicked(getChildFragmentManager(), user.userName, String.valueOf(user.userID));
        } else {
            super.onItemClick(item, view, position);
        }
    }

    class AssignedUsersAdapter extends RecyclerView.Adapter<TitleDescDisclosureViewHolder> {

        @NonNull
        @Override
        public TitleDescDisclosureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
            TitleDescDisclosureViewHolder holder = new TitleDescDisclosureViewHolder(view);
            // The layout's start icon is hidden on every row, so each row shows only its text and
            // disclosure.
            holder.setStartIconVisibility(View.GONE);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull TitleDescDisclosureViewHolder holder, int position) {
            // The cast relies on every entry of arrayList being a UsersAssignedItem, as
            // getBundleParameters supplies them.
            UsersAssignedItem user = (UsersAssignedItem) arrayList.get(position);
            holder.setTitleViewText(user.getUserDisplayName(), null);
            holder.setCaptionViewText(user.status, null);
        }

        @Override
        public int getItemCount() {
            // The count comes from the fragment's shared arrayList, the same list
            // getBundleParameters fills.
            return arrayList.size();
        }
    }
}
