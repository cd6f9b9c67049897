/*
 * A dialog-styled list fragment that lets the user pick one of four sort keys and stores the
 * choice under "sortBy" in sharedPrefs. preBuildDataSource seeds a default, buildDataSource lays
 * out a spacer row and four SortOptions rows with the stored key checked, and initializeAdapter
 * attaches or refreshes the adapter. A tap moves the check through setListSelectedItem, and
 * binding a checked row records its value and position. Done saves selectedType, calls the
 * listener and dismisses.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.SearchByValueController;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescRadioViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.util.ArrayList;

public class SortOptionsDialog extends NektarToolbarListFragment
{
    protected SortOptionAdapter sortOptionsAdapter;
    /**
     * View type for option rows; spacer rows use 102.
     */
    protected static final int TYPE_SORT_OPTIONS = 0;
    /**
     * Reassigned from sharedPrefs in buildDataSource and again whenever a checked row is bound.
     */
    private String selectedType = "LastTaskRecorded";
    /**
     * Adapter position of the checked row; it stays 0, the spacer's position, until a checked
     * option row is bound.
     */
    private int selectedPosition = 0;

    /**
     * Optional; Done skips it when null.
     */
    OnDoneClickedListener mOnDoneListener;
    public interface OnDoneClickedListener
    {
        /**
         * Receives an option value such as "Distance" or "CreatedDate".
         */
        void onDone(String type);
    }

    /**
     * The chained setters give the title, the Done menu and dialog display before the fragment is
     * shown.
     */
    public static SortOptionsDialog newInstance()
    {
        SortOptionsDialog dialog = new SortOptionsDialog();
        dialog.setTitleResId(R.string.sort_by_title_text)
                .setMenuResIds(R.menu.menu_done)
                .setShowAsDialog(true);
        return dialog;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.done_button)
        {
            // Saves even when nothing changed; apply() writes in the background, so the listener
            // runs before the write is guaranteed on disk.
            sharedPrefs.edit().putString("sortBy", selectedType).apply();
            if (mOnDoneListener != null)
                mOnDoneListener.onDone(selectedType);
            // The state-loss variant avoids an exception if the host has already saved its state.
            dismissAllowingStateLoss();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Store the default sort type in SharedPrefs if none is set before building the list
     */
    @Override
    public void preBuildDataSource()
    {
        if (!sharedPrefs.contains("sortBy"))
        {
            /*
            Add Default Value
             */
            sharedPrefs.edit().putString("sortBy", "LastTaskRecorded").apply();
        }
        super.preBuildDataSource();
    }


    public void buildDataSource()
    {
        // Cleared so a rebuild does not duplicate rows. With the spacer first, the options sit at
        // positions 1 to 4.
        arrayList.clear();

        /*
        Set the Spacer
         */
        arrayList.add(new SectionSpacer());

        /*
        Create the rowItems
         */
        selectedType = sharedPrefs.getString("sortBy", "LastTaskRecorded");
        // A row is checked when its value equals the stored key; for example, a stored
        // "CreatedDate" checks position 2. A key outside the four checks no row.
        arrayList.add(new SortOptions(getString(R.string.sort_by_distance_title_text), getString(R.string.sort_by_distance_desc_text),
                "Distance", selectedType.equals("Distance")));
        arrayList.add(new SortOptions(getString(R.string.sort_by_date_created_title_text), getString(R.string.sort_by_date_desc_text),
                "CreatedDate", selectedType.equals("CreatedDate")));
        arrayList.add(new SortOptions(getString(R.string.sort_by_date_last_title_text), getString(R.string.sort_by_date_desc_text),
                "LastTaskRecorded", selectedType.equals("LastTaskRecorded")));
        arrayList.add(new SortOptions(getString(R.string.sort_by_task_recorded_title_text), getString(R.string.sort_by_task_recorded_desc_text),
                "TasksRecordedTotal", selectedType.equals("TasksRecordedTotal")));

        super.buildDataSource();
    }

    public void initializeAdapter()
    {
        // The first call creates the adapter; later calls find one attached and post
        // notifyDataSetChanged to the view's message queue instead of calling it inline.
        if (recyclerView !=null &&(recyclerView.getAdapter()==null))
        {
            /*
            Initialize the Recycler View
             */
            recyclerView.setHasFixedSize(true);

            /*
            Initialize the adapter
             */
            sortOptionsAdapter = new SortOptionAdapter(arrayList);
            // The adapter keeps a reference to arrayList itself, so a rebuilt list appears after a
            // notify without a new adapter.
            recyclerView.setAdapter(sortOptionsAdapter);
        }
        else
        {
            recyclerView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }

        super.initializeAdapter();
    }

    public void setOnDoneListener(OnDoneClickedListener listener)
    {
        mOnDoneListener = listener;
    }



    /**************************************List Item Click Management****************************************/

    /**
     * If you click on the item, check the RadioButton
     */
    @Override
    public void onItemClick(Object clickItem, View view, int position)
    {
        // Tapping the already-selected row or any non-option row falls through to the base
        // handler. For example, with selectedPosition 3, tapping position 1 calls
        // setListSelectedItem(3, 1).
        if (clickItem instanceof SortOptions && (selectedPosition!=position))
        {
            setListSelectedItem(selectedPosition, position);
        }
        else
            super.onItemClick(clickItem, view, position);
    }

    /**
     * Updates the model flags first, then posts item-changed notices so both rows rebind. The new
     * row's rebind in onBindViewHolder sets selectedType and selectedPosition, which Done then
     * saves.
     */
    protected void setListSelectedItem(final int lastCheckedPosition, final int currentCheckedPosition)
    {
        if (recyclerView == null)
            return;

        // The current item is only updated when the previously selected one is a sort option
        boolean lastIsSortOption = arrayList.get(lastCheckedPosition) instanceof SortOptions;
        if (lastIsSortOption)
        {
            ((SortOptions) arrayList.get(lastCheckedPosition)).isChecked = false;
            recyclerView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    recyclerView.getAdapter().notifyItemChanged(lastCheckedPosition);
                }
            });
        }
        if (lastIsSortOption)
        {
            ((SortOptions) arrayList.get(currentCheckedPosition)).isChecked = true;
            recyclerView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    recyclerView.getAdapter().notifyItemChanged(currentCheckedPosition);
                }
            });
        }

    }

    /**************************************Sort Item Class****************************************/

    public class SortOptions
    {
       String optionTitle;
       String optionDescription;
       String optionValue;
       /**
        * Boxed, and unboxed when bound; buildDataSource uses the four-argument constructor, which
        * always sets it.
        */
       Boolean isChecked;

       public SortOptions(String title, String description, String value)
       {
            this.optionTitle = title;
            this.optionDescription = description;
            this.optionValue = value;
       }

        public SortOptions(String title, String description, String value, Boolean checked)
        {
            this.optionTitle = title;
            this.optionDescription = description;
            this.optionValue = value;
            this.isChecked = checked;
        }

    }


    /**************************************Sort Options Adapter Class****************************************/


    public class SortOptionAdapter extends RecyclerView.Adapter
    {
        /**
         * The same list object as the fragment's arrayList, so the add and remove methods below
         * change the fragment's data directly.
         */
        ArrayList mList;

        public SortOptionAdapter(ArrayList list)
        {
            mList = list;
        }

        @Override
        public int getItemCount()
        {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            // Everything that is not a SortOptions, here only SectionSpacer, maps to 102.
            if (mList.get(position) instanceof SortOptions)
                return TYPE_SORT_OPTIONS;
            else
                return 102; // section spacer
        }

        public Object getObjectAtPosition(int position)
        {
            return mList.get(position);
        }

        /**
         * Unlike removeItem, this sends no notification, so the caller must tell the adapter.
         */
        public Object removeObjectAtPosition(int position)
        {
            return mList.remove(position);
        }


        public void addItem(int position, Object object)
        {
            mList.add(position, object);
            notifyItemInserted(position);
        }

        public void removeItem(int position)
        {
            mList.remove(position);
            notifyItemRemoved(position);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // create a new view
            BaseViewHolder viewHolder = null;
            if (viewType == TYPE_SORT_OPTIONS)
            {
                View listViewCell = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_radio,
                        parent, false);
                // Option rows hide the start icon and show the caption, which holds the option's
                // description.
                viewHolder = new TitleDescRadioViewHolder<>(listViewCell).setStartIconVisibility(View.GONE).setCaptionViewVisibility(View.VISIBLE);
            }
            else if (viewType == 102)
            {
                View listViewCell = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer,
                        parent, false);
                viewHolder = new SectionSpacerViewHolder<>(listViewCell);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
        {
            if (getItemViewType(position)==TYPE_SORT_OPTIONS)
            {
                SortOptions rowItem = (SortOptions) getObjectAtPosition(position);
                TitleDescRadioViewHolder viewHolder = (TitleDescRadioViewHolder) holder;

                viewHolder.titleView.setText(rowItem.optionTitle);
                viewHolder.captionView.setText(rowItem.optionDescription);
                // Binding records the selection: a checked row becomes selectedType and
                // selectedPosition.
                if (rowItem.isChecked)
                {
                    selectedType = rowItem.optionValue;
                    selectedPosition = viewHolder.getAdapterPosition();
                    // Activated is set both ways because recycled holders may carry the previous
                    // row's state.
                    viewHolder.itemView.setActivated(true);
                }
                else
                    viewHolder.itemView.setActivated(false);
                viewHolder.radioView.setChecked(rowItem.isChecked);
            }
        }
    }
}
