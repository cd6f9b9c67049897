/*
 * Shows the task references as a list dialog and opens a task's elements when a row is tapped.
 * getBundleParameters reads the arguments into fields, and buildDataSource clears and refills the
 * inherited arrayList from TaskReferences.getAllTaskReferences(); swipe refresh calls it again.
 * initializeAdapter creates the adapter once and hands it that same list object, so later rounds
 * only have to post a data-changed notice. The inner adapter shows each TaskReferences entry as a
 * title, caption and image row and every other entry as a spacer.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskReferences;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TaskReferencedFragment extends NektarToolbarRefreshListFragment {

    TaskRefsViewAdapter taskRefsViewAdapter;

    String taskId;

    /**
     * Asset read from the arguments and passed on unchanged to each TaskElementsFragment opened
     * from a row. It is null when no arguments were set.
     */
    WorkingAsset currentAsset;

    /**
     * Sets only the title and dialog mode. Arguments are not attached here; getBundleParameters
     * expects them under "currentAsset" and "taskId".
     */
    public static TaskReferencedFragment newInstance() {
        TaskReferencedFragment fragment = new TaskReferencedFragment();
        fragment
                .setTitleResId(R.string.referenced_by_tasks_title_text)
                .setShowAsDialog(true);
        return fragment;
    }

    @Override
    public void getBundleParameters() {

        Bundle bundle = getArguments();

        // Without arguments both fields stay null. A missing taskId key yields an empty string
        // rather than null.
        if(bundle != null) {
            currentAsset = (WorkingAsset) bundle.getSerializable("currentAsset");
            taskId = bundle.getString("taskId", "");
        }

    }

    @Override
    public void onSwipeRefresh() {
        buildDataSource();
    }

    /**
     * Assumes the parent fragment is an AssetSummaryTabControllerFragment. Any other parent makes
     * the cast throw ClassCastException, and having no parent gives a NullPointerException on the
     * call.
     */
    public void goBackOrCloseDialog(boolean backPressed) {
        ((AssetSummaryTabControllerFragment) getParentFragment()).onTabControllerBackPressed(backPressed);
    }

    @Override
    public void buildDataSource() {

        // Clearing first keeps a refresh from appending a second copy of every reference. The
        // adapter holds this same list object, so refilling it in place changes what the adapter
        // shows.
        arrayList.clear();
        ArrayList<TaskReferences> taskRefs = TaskReferences.getAllTaskReferences();

        arrayList.addAll(taskRefs);

        // The superclass step runs only after the list has been refilled, so it sees the new data.
        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {

        // The adapter is created once, and only when there is data and no adapter yet. An empty
        // first load leaves the view without an adapter until a later call finds data.
        if(arrayList != null && !arrayList.isEmpty() && recyclerView != null && recyclerView.getAdapter() == null) {

            recyclerView.setHasFixedSize(true);

            taskRefsViewAdapter = new TaskRefsViewAdapter(arrayList);
            recyclerView.setAdapter(taskRefsViewAdapter);
        } else if(recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }

        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object object, View view, int position) {

        // Only TaskReferences rows react to a tap; taps on spacer rows or any other object do
        // nothing.
        if(object instanceof TaskReferences) {
            TaskReferences taskRefs = (TaskReferences) object;

            Bundle bundle = new Bundle();
            bundle.putSerializable("currentAsset", currentAsset);
            bundle.putString("taskID", taskRefs.getTaskId());
            bundle.putInt("taskDefID", taskRefs.getTaskDefId());
            bundle.putString("taskName", taskRefs.getTaskName());
            bundle.putString("operationName", taskRefs.getOperationName());
            bundle.putString("taskDate", taskRefs.getCreatedDate());
            // Coordinates travel as strings, so a latitude of 51.5 is stored as "51.5".
            bundle.putString("latitude", String.valueOf(taskRefs.getLatitude()));
            bundle.putString("longitude", String.valueOf(taskRefs.getLongitude()));
            bundle.putInt("createdByUserID", taskRefs.getUserId());
            bundle.putString("createdByUsername", taskRefs.getUserName());

            TaskElementsFragment taskElementsFragment = TaskElementsFragment.newInstance();
            taskElementsFragment.setArguments(bundle);
            // Showing it through the child fragment manager ties the elements dialog to this
            // fragment's lifecycle.
            taskElementsFragment.show(getChildFragmentManager(), "TaskElements");
        }
    }

    /**
     * Adapter over a mixed list of TaskReferences items and other objects. It keeps a reference to
     * the list it is given, not a copy.
     */
    class TaskRefsViewAdapter extends RecyclerView.Adapter {

        ArrayList mList;

        public TaskRefsViewAdapter(ArrayList list) {
            mList = list;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {

            // 305 selects the title, caption and image row and 102 selects a spacer.
            // onCreateViewHolder branches on the same numbers, so both methods must stay in step.
            if(mList.get(position) instanceof TaskReferences){
                return 305;
            } else {
                return 102;
            }

        }

        public Object getObjectAtPosition(int position){
            return mList.get(position);
        }

        /**
         * Unlike removeItem, this does not notify the RecyclerView, so the caller must send the
         * matching notification itself.
         */
        public Object removeObjectAtPosition(int position){
            return mList.remove(position);
        }

        /**
         * Inserts the item and notifies the view; position may range from 0 up to the current list
         * size.
         */
        public void addItem (int position, Object object){
            mList.add(position,object);
            notifyItemInserted(position);
        }

        public void removeItem(int position){
            mList.remove(position);
            notifyItemRemoved(position);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // A view type that matches none of the branches returns null.
            BaseViewHolder viewHolder = null;

            /** Inflate the layout, Initialize the viewHolder */
            if(viewType == 100){

                View layoutView = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_section_header, parent, false);

                viewHolder = new SectionHeaderViewHolder(layoutView)
                        .setItemViewBackground(R.color.darkGray)
                        .setHeaderAllCaps(false)
                        .setHeaderTextSize(16)
                        .setHeaderTextColor(ContextCompat.getColor(getContext(), R.color.white))
                        .setDescriptionVisibility(View.VISIBLE)
                        .setDescriptionTextSize(12)
                        .setDescriptionTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));

            } else if(viewType == 305) {

                View layoutView = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_title_caption_image, parent, false);

                viewHolder = new TitleDescImageViewHolder(layoutView)
                        .setStartImageViewOnClick()
                        .setEndIconVisibility(View.VISIBLE)
                        .setCaptionViewVisibility(View.VISIBLE)
                        .setCaptionView2Visibility(View.VISIBLE);

            } else if(viewType == 102) {

                View layoutView = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_section_spacer, parent, false);

                viewHolder = new SectionSpacerViewHolder(layoutView);

            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            // Only type 305 is bound, because spacer rows carry no data.
            int viewType = getItemViewType(position);

            if(viewType == 305) {

                TaskReferences taskRefs = (TaskReferences) getObjectAtPosition(position);

                TitleDescImageViewHolder<TitleDescImageViewHolder> taskRefsVH =
                        (TitleDescImageViewHolder<TitleDescImageViewHolder>) holder;

                final ImageView icon = taskRefsVH.startImageView;

                // A user id of 0 skips the picture load and leaves the image view untouched.
                if(taskRefs.getUserId() != 0) {

                    // Picasso shows the checkerboard drawable while loading. If the load fails, it
                    // shows a text drawable built from the fa_user string at size 16 in light
                    // gray, scaled to fit inside the view.
                    Picasso.with(getContext()).load(
                            MessageFunctions.checkForProfilePicChangesForUserID(taskRefs.getUserId())
                    )
                            .placeholder(DrawableUtils.getVectorDrawableByResId(
                                    getContext(),
                                    R.drawable.ic_checkerboard_pattern))
                            .error(new TextDrawable(getContext(),
                                    icon.getResources(),
                                    getString(R.string.fa_user),
                                    16,
                                    R.color.lightGray)).fit().centerInside().into(icon, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The image view's background is removed only after a successful load;
                            // on error the background is kept.
                            icon.setBackground(null);
                        }

                        @Override
                        public void onError() {

                        }
                    });

                }

                /** TITLE VIEW */
                taskRefsVH.titleView.setText(taskRefs.getTaskName());

                /** CAPTION VIEW */
                TextView captionView = taskRefsVH.captionView;
                // The colour is set on every bind because holders are reused from row to row.
                captionView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                captionView.setText(taskRefs.getOperationName());

                /** CAPTION VIEW 2 */
                TextView captionView2 = taskRefsVH.captionView2;
                captionView2.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                captionView2.setText(taskRefs.getUserName());

            }

        }

    }

}
