/*
 * Shows the device types that can be added as a two-column grid inside a dialog-style fragment
 * with a title. The inherited arrayList is the single data source: buildDataSource refills it, and
 * the inner adapter reads it for the count, the view types and the cell contents.
 * setupRecyclerView only installs the grid layout while the recycler view still has no adapter, so
 * it affects the list only if it runs before initializeAdapter attaches one. Each list element is
 * mapped to a header cell, a bordered device cell or a spacer cell.
 */
package com.zenbeno.nektarapps.SettingsController.AddNewDeviceFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.EmptyFragmentViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;

public class AddNewDeviceFragment extends NektarToolbarListFragment
{
    /**
     * View-type codes returned by getItemViewType. A third, literal code of 102 covers any other
     * element and is inflated as a spacer cell.
     */
    protected static final int TYPE_HEADER_ITEM = 0;
    protected static final int TYPE_DEVICE_TYPE_ITEM = 1;

    /**
     * Stays null until initializeAdapter finds the recycler view without an adapter.
     */
    RecyclerViewAdapter recyclerViewAdapter;

    /**
     * Function to create instance of the fragment
     *
     * @return - A new AddNewDeviceFragment instance
     */
    public static AddNewDeviceFragment newInstance()
    {
        AddNewDeviceFragment fragment = new AddNewDeviceFragment();
        // The title and dialog mode are set here, before the fragment is returned.
        fragment.setTitleResId(R.string.add_new_devices_title_text).setShowAsDialog(true);
        return  fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupRecyclerView()
    {
        // Skips the setup when there is no view yet or an adapter is already attached, so the
        // layout manager is not replaced afterwards.
        if (recyclerView == null || recyclerView.getAdapter() != null) return;
        // A span count of 2 with no span-size lookup gives every item, headers included, one of
        // two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);

    }

    @Override
    public void buildDataSource()
    {
        // Clearing first keeps repeated builds from duplicating entries.
        arrayList.clear();

        // The icon is passed as a string resource id, which the adapter hands to setIconText.
        arrayList.add( new DeviceTypeItem(getString(R.string.socket_mobile_title),
                                            getString(R.string.barcode_scanner_title),
                                            R.string.fa_barcode));


        // The parent is called only after the list is filled.
        super.buildDataSource();
    }

    @Override
    public void initializeAdapter()
    {
        //Create and assign the recyclerview's adapter if it doesn't have one yet.
        if (recyclerView != null && recyclerView.getAdapter() == null)
        {
            // Created once, so later calls keep the same adapter and the same shared list.
            recyclerViewAdapter = new RecyclerViewAdapter();
            recyclerView.setAdapter(recyclerViewAdapter);
        }

        super.initializeAdapter();
    }

    //########################################################################################################
    //################################### DEVICE TYPE ITEM AND ADAPTER ##############################################
    //########################################################################################################
    public class DeviceTypeItem
    {
        String title;
        String caption;
        /**
         * The two-argument constructor leaves this at -1.
         */
        int iconRes = -1;

        public DeviceTypeItem(String title, String caption) {
            this.title = title;
            this.caption = caption;
        }

        public DeviceTypeItem(String name, String providerDescription, int iconRes)
        {
            this.title = name;
            this.caption = providerDescription;
            this.iconRes = iconRes;
        }
    }

    class RecyclerViewAdapter extends RecyclerView.Adapter
    {

        @Override
        public int getItemCount()
        {
            // The count follows arrayList directly, so changes to the list show only once the
            // adapter is notified.
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            // An element that is neither a SectionHeader nor a DeviceTypeItem gets code 102.
            Object item = arrayList.get(position);
            if (item instanceof SectionHeader)
            {
                return TYPE_HEADER_ITEM;
            }
            else if (item instanceof DeviceTypeItem)
            {
                return TYPE_DEVICE_TYPE_ITEM;
            }
            else
            {
                return 102;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == TYPE_HEADER_ITEM)
            {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                viewHolder = new SectionHeaderViewHolder(view).setHeaderAllCaps(true);
            }
            else if (viewType == TYPE_DEVICE_TYPE_ITEM)
            {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_empty_view, parent, false);
                // Replaces the inflated layout params with wrap-content ones, so the cell sizes to
                // its content inside its grid column.
                viewHolder = new EmptyFragmentViewHolder(view).setViewBackground(R.drawable.border_solid_black);
                ((EmptyFragmentViewHolder) viewHolder).parentView.setLayoutParams(new RelativeLayout
                                                    .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                            RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
            else if (viewType == 102)
            {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                viewHolder = new SectionSpacerViewHolder(view);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // The type is worked out again from the position, so the casts below rely on the list
            // not changing between creating and binding a cell.
            int viewType = getItemViewType(position);
            if (viewType == TYPE_HEADER_ITEM)
            {
                SectionHeader sectionHeader = (SectionHeader) arrayList.get(position);
                ((SectionHeaderViewHolder) holder).headerLabel.setFormattedText(sectionHeader.getHeaderName());
                // The description row is made visible only when a description exists. Otherwise
                // its visibility is left as it is.
                if (sectionHeader.getHeaderDescription() != null)
                {
                    ((SectionHeaderViewHolder) holder).setDescriptionVisibility(View.VISIBLE)
                            .descriptionLabel.setFormattedText(sectionHeader.getHeaderDescription());
                }
            }
            else if (viewType == TYPE_DEVICE_TYPE_ITEM)
            {
                // The title, caption and icon set here come from the DeviceTypeItem at this
                // position.
                DeviceTypeItem deviceType = (DeviceTypeItem) arrayList.get(position);
                ((EmptyFragmentViewHolder) holder).setIconText(deviceType.iconRes)
                        .setTitleText(deviceType.title)
                        .setCaptionText(deviceType.caption);
            }
        }
    }
}
