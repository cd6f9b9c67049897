package com.zenbeno.nektarapps.MapSearchController;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionFooterViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSwitchViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.databinding.CellSectionFooterBinding;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;

import java.util.ArrayList;

/**
 * A class that shows the settings for the map search.
 */

public class MapSearchSettings extends NektarToolbarListFragment {
    /**
     * These keys link getBundleParameters, which reads them, to saveAndDismiss, which writes them.
     * Renaming one discards the value a user saved under the old key.
     */
    public static final String PREF_CLUSTER_ENABLED = "MapSearch_ClusterEnabled";
    public static final String PREF_AUTO_REFRESH_ENABLED = "MapSearch_AutoRefreshEnabled";
    public static final String PREF_SCALE_BAR_ENABLED = "MapSearch_ScaleBarEnabled";
    public static final String PREF_MAP_ZOOM_LEVEL = "MapSearch_ZoomLevel";
    public static final String PREF_MAP_RANGE_LEVEL = "MapSearch_Range";
    /**
     * A data type to represent a slider item on a list.
     */
    protected static final int TYPE_SLIDER_ITEM = 2;

    /**
     * A data model for an information item.
     */
    class InfoItem {
        /**
         * The information to show.
         */
        String content;
        /**
         * The tag to use when saving values for each setting.
         */
        String tag;
        /**
         * The method that instantiates the data model object.
         * @param content The information to show.
         * @param tag The tag to use when saving values for each setting.
         */
        public InfoItem(String content, String tag) {
            this.content = content;
            this.tag = tag;
        }
    }

    /**
     * A data model for a switch item.
     */
    class SwitchItem {
        /**
         * The title of this switch item.
         */
        String title;
        /**
         * The value of this switch item.
         */
        boolean value;
        /**
         * The tag to use when saving values for each setting.
         */
        String tag;
        /**
         * The method that instantiates the data model object.
         * @param title The information to show.
         * @param value The value of the switch.
         * @param tag The tag to use when saving values for each setting.
         */
        public SwitchItem(String title, boolean value, String tag) {
            this.title = title;
            this.value = value;
            this.tag = tag;
        }
    }

    /**
     * A data model for a slider item.
     */
    class SliderItem {
        /**
         * The title of this slider item.
         */
        String title;
        /**
         * The value of this slider item.
         */
        int value;
        /**
         * The maximum value this slider can represent.
         */
        int maxValue;
        /**
         * The tag to use when saving values for each setting.
         */
        String tag;
        /**
         * The method that instantiates the data model object.
         * @param title The information to show.
         * @param value The value of the slider.
         * @param maxValue The maximum value this slider can represent.
         * @param tag The tag to use when saving values for each setting.
         */
        public SliderItem(String title, int value,  int maxValue, String tag) {
            this.title = title;
            this.value = value;
            this.maxValue = maxValue;
            this.tag = tag;
        }
    }

    /**
     * The RecyclerView.Adapter class that manages the data for each data type of the list.
     */
    public class MapSearchSettingsAdapter extends RecyclerView.Adapter {
        ArrayList mList;

        /**
         * The method that the instantiates the adapter.
         * @param list The dataset the adapter will attach itself to.
         */
        public MapSearchSettingsAdapter(ArrayList list) {
            super();
            this.mList = list;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * An unknown item class maps to 102, so it renders as a spacer row rather than making
         * onCreateViewHolder return null.
         */
        @Override
        public int getItemViewType(int position) {
            Object item = mList.get(position);
            if(item instanceof InfoItem)
                return 103;
            else if (item instanceof SectionSpacer) {
                return 102;
            }
            else if (item instanceof SliderItem) {
                return TYPE_SLIDER_ITEM;
            }
            else if (item instanceof SwitchItem) {
                return 205;
            }
            return 102;
        }


        public Object getObjectAtPosition(int position){
            return mList.get(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View view;
            if (viewType == 205) {
                view = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_title_caption_switch, parent, false);
                holder = new TitleDescSwitchViewHolder(view).setItemViewBackground(R.drawable.cell_selector);
            }
            else if (viewType == TYPE_SLIDER_ITEM) {
                view = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_layout_with_slider, parent, false);
                holder = new SliderItemViewHolder(view);
            }
            else if (viewType == 103) {
                view = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_section_footer, parent, false);
                holder = new SectionFooterViewHolder(CellSectionFooterBinding.bind(view));
            }
            else if (viewType == 102) {
                view = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_section_spacer, parent, false);
                holder = new SectionSpacerViewHolder(view);
            }
            // Stays null only for a view type not listed above; getItemViewType never produces
            // one.
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int itemType = getItemViewType(position);
            if (itemType == 205) {
                SwitchItem switchItem = (SwitchItem) mList.get(position);
                TitleDescSwitchViewHolder switchHolder = (TitleDescSwitchViewHolder) holder;
                switchHolder.titleView.setText(switchItem.title);
                FontAwesomeSwitch switchView = switchHolder.switchView;
                switchView.setChecked(switchItem.value);
                switchView.setTag(switchItem.tag);
            }
            else  if (itemType == TYPE_SLIDER_ITEM) {
                SliderItem sliderItem = (SliderItem) mList.get(position);
                SliderItemViewHolder rHolder = (SliderItemViewHolder) holder;
                TextView titleView = rHolder.titleView;
                titleView.setText(sliderItem.title);
                TextView valueView = rHolder.valueView;
                SeekBar seekBar = rHolder.seekBar;
                seekBar.setMax(sliderItem.maxValue);
                seekBar.setTag(sliderItem.tag);
                // Positions the thumb at the stored value, except that out-of-range values are
                // drawn at the left end with the minimum shown as the label.
                int progress = sliderItem.value;
                int newValue = sliderItem.value;
                int valueToShow = newValue;
                // A range below 100, such as the default -1 from preferences, is drawn at progress
                // 0 and labeled 100, matching the floor the listener applies.
                if (sliderItem.tag.equals(PREF_MAP_RANGE_LEVEL) && newValue < 100) {
                    progress = 0;
                    valueToShow = 100;
                }
                else if (newValue <= minZoomLevel) {
                    valueToShow = minZoomLevel;
                    progress = 0;
                }
                else if (newValue > sliderItem.maxValue) {
                    valueToShow = sliderItem.maxValue;
                }
                valueView.setText(String.valueOf(valueToShow));
                seekBar.setProgress(progress);
                // The zoom slider is greyed out and disabled while clustering is off. onItemClick
                // rebinds position 3 after the clustering switch changes.
                if (sliderItem.tag.equals(PREF_MAP_ZOOM_LEVEL)) {
                    seekBar.setEnabled(isClusterEnabled);
                    rHolder.itemView.setEnabled(isClusterEnabled);
                    titleView.setTextColor(ContextCompat.getColor(getContext(),
                            isClusterEnabled ? R.color.black : R.color.lightGray));
                }
            }
            else if (itemType == 103) {
                InfoItem sectionFooter = (InfoItem) mList.get(position);
                SectionFooterViewHolder footerHolder = (SectionFooterViewHolder) holder;
                footerHolder.getFooterText().setText(sectionFooter.content);
            }
        }

    }

    /**
     * The method that returns a new object of this class.
     * @return A new object of this class.
     */
    public static MapSearchSettings newInstance() {
        MapSearchSettings dialog = new MapSearchSettings();
        dialog.setTitleResId(R.string.map_search_settings_title_text)
        .setMenuResIds(R.menu.menu_done).setShowAsDialog(true);
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Makes the dialog fill the screen with the standard dialog animation. onStart runs after
        // the dialog is created, so its window exists by then.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            window.getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        }
    }

    /**
     * To be implemented in the subclasses to provide the values to build the layout from.
     */
    @Override
    public void getBundleParameters()
    {
        // Stored values are read before super.getBundleParameters(), which presumably builds the
        // list, so the rows show the saved settings. The defaults apply the first time, and range
        // -1 is shown as 100.
        isClusterEnabled = sharedPrefs.getBoolean(PREF_CLUSTER_ENABLED, true);
        isAutoRefreshEnabled = sharedPrefs.getBoolean(PREF_AUTO_REFRESH_ENABLED, true);
        isShowScaleEnabled = sharedPrefs.getBoolean(PREF_SCALE_BAR_ENABLED, false);
        selectedZoomLevel = sharedPrefs.getInt(PREF_MAP_ZOOM_LEVEL, 14);
        selectedRange = sharedPrefs.getInt(PREF_MAP_RANGE_LEVEL, -1);
        super.getBundleParameters();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.done_button) {
            // Without a listener nothing is saved and the dialog stays open, so the caller never
            // misses a result.
            if(mOnDoneListener != null)
                saveAndDismiss();
            else
                Toast.makeText(getContext(),
                        "An error occurred while settings. Please try again.",
                        Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public interface OnDoneActionListener{

        /**
         * The event that gets triggered when user clicks the done button to finish up the settings.
         */
        public void onDone(boolean isClusterEnabled,
                           boolean isAutoRefreshEnabled,
                           boolean isAutoScaleEnabled,
                           int zoomLevel, int range);
    }

    /**
     * These are slider units, not map zoom levels. Progress below minZoomLevel is raised to it;
     * maxZoomLevel becomes the seekbar maximum when the data source is built, so it must be set
     * before that.
     */
    private int minZoomLevel = 1;
    private int maxZoomLevel = 7;

    public void setMinZoomLevel(int minZoomLevel) {
        this.minZoomLevel = minZoomLevel;
    }

    public void setMaxZoomLevel(int maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
    }

    private boolean isClusterEnabled = true;
    private boolean isAutoRefreshEnabled = true;
    private boolean isShowScaleEnabled = true;

    protected int selectedZoomLevel = 1;

    protected int selectedRange = 200;

    /**
     * The adapter that will bind the data logic with the view holding the layout of each row.
     */
    MapSearchSettingsAdapter mapSearchSettingsAdapter;

    /**
     * Build the data source that will populate all the data inside the RecyclerView.
     */
    @Override
    public void buildDataSource()
    {
        // The order here is relied on by index: onItemClick reads the switches at positions 1 and
        // 7 and refreshes the zoom slider at 3. Inserting or reordering rows must update those
        // numbers.
        arrayList.add(new SectionSpacer());
        arrayList.add(new SwitchItem(getString(R.string.clustering_enabled_text), isClusterEnabled,
                PREF_CLUSTER_ENABLED));
        arrayList.add(new InfoItem(getString(R.string.clustering_enabled_info_msg), null));
        arrayList.add(new SliderItem(getString(R.string.decluster_zoom_level_text), selectedZoomLevel,
                maxZoomLevel, PREF_MAP_ZOOM_LEVEL));
        arrayList.add(new InfoItem(getString(R.string.decluster_zoom_level_info_msg), null));
        arrayList.add(new SliderItem(getString(R.string.default_map_range_text),
                selectedRange, 5000, PREF_MAP_RANGE_LEVEL));
        arrayList.add(new InfoItem(getString(R.string.default_map_range_info_msg), null));
        arrayList.add(new SwitchItem(getString(R.string.map_auto_refresh_enabled_text), isAutoRefreshEnabled,
                PREF_AUTO_REFRESH_ENABLED));
        arrayList.add(new InfoItem(getString(R.string.map_auto_refresh_info_msg), null));

        super.buildDataSource();
    }

    /**
     * The method that initializes the adapter used to populate contents of the list view.
     */
    @Override
    public void initializeAdapter() {
        //instantiate the adapter and set it to the RecyclerView
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setHasFixedSize(true);
            mapSearchSettingsAdapter = new MapSearchSettingsAdapter(arrayList);
            recyclerView.setAdapter(mapSearchSettingsAdapter);
        }
        else if(recyclerView != null && recyclerView.getAdapter() != null)
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });

        super.initializeAdapter();
    }

    /**
     * The view holder that holds the layout of a slider setting row.
     */
    public class SliderItemViewHolder extends TitleDescValueViewHolder
            implements SeekBar.OnSeekBarChangeListener {

        public SeekBar seekBar;

        public SliderItemViewHolder(View itemView) {
            super(itemView);
            seekBar = (SeekBar) itemView.findViewById(R.id.seekBar);

            itemView.setBackgroundResource(R.drawable.enabled_disabled_selector);
            seekBar.setOnSeekBarChangeListener(this);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Fetched before the value is clamped. It is -1 while the row is detached, in which
            // case only the fields are updated.
            int position = getAdapterPosition();
            int newValue;
            newValue = seekBar.getProgress();
            String tag = seekBar.getTag() == null ? "" : (String) seekBar.getTag();
            switch (tag) {
                case PREF_MAP_ZOOM_LEVEL:
                    // The clamping here repeats the one in onProgressChanged, so the final stored
                    // value is the same however the drag ended. For example, progress 0 on the
                    // range slider is saved as 100.
                    newValue = newValue < minZoomLevel ? minZoomLevel : newValue;
                    selectedZoomLevel = newValue;
                    break;
                case PREF_MAP_RANGE_LEVEL:
                    newValue = newValue < 100 ? 100 : newValue;
                    selectedRange = newValue;
                    break;
            }
            if (position != -1)
                ((SliderItem)arrayList.get(getAdapterPosition())).value = newValue;
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            int newValue;
            newValue = i;
            String tag = seekBar.getTag() == null ? "" : (String) seekBar.getTag();
            switch (tag) {
                case PREF_MAP_ZOOM_LEVEL:
                    // selectedZoomLevel and selectedRange update on every progress change,
                    // including programmatic ones during binding.
                    newValue = newValue < minZoomLevel ? minZoomLevel : newValue;
                    selectedZoomLevel = newValue;
                    break;
                case PREF_MAP_RANGE_LEVEL:
                    newValue = newValue < 100 ? 100 : newValue;
                    selectedRange = newValue;
                    break;
            }
            // The label changes only for changes made by the user; bind-time setProgress calls
            // leave the value set by onBindViewHolder, such as the "100" shown for a range below
            // 100.
            if (b) {
                valueView.setText(String.valueOf(newValue));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }
    }

    private void saveAndDismiss(){
        //notify the listener with the selected settings
        if (mOnDoneListener != null)
            mOnDoneListener.onDone(isClusterEnabled, isAutoRefreshEnabled,
                    isShowScaleEnabled, selectedZoomLevel, selectedRange);

        //get the applications shared preferences to modify it
        SharedPreferences sharedPreferences = sharedPrefs;
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(PREF_CLUSTER_ENABLED, isClusterEnabled);
        prefsEditor.putInt(PREF_MAP_ZOOM_LEVEL, selectedZoomLevel);
        prefsEditor.putInt(PREF_MAP_RANGE_LEVEL, selectedRange);
        prefsEditor.putBoolean(PREF_AUTO_REFRESH_ENABLED, isAutoRefreshEnabled);
        prefsEditor.putBoolean(PREF_SCALE_BAR_ENABLED, isShowScaleEnabled);
        // apply() writes asynchronously, but the in-memory preferences change at once, so a
        // settings screen opened right away reads the new values.
        prefsEditor.apply();

        //dismiss the current dialog
        dismissAllowingStateLoss();
    }

    /**
     * A variable to hold an object that contains method declarations for the Done action that gets
     * called when a user clicks the button inside the navigation menu to dismiss the dialog.
     */
    protected OnDoneActionListener mOnDoneListener;

    /**
     * A method used to set the user action delegate for this class.
     *
     * @param onDoneListener The user action delegate of this class.
     */
    public void setOnDoneActionListener(OnDoneActionListener onDoneListener)
    {
        mOnDoneListener = onDoneListener;
    }

    @Override
    public void onItemClick(Object obj, View view, int position) {
        if (obj instanceof SwitchItem) {
            FontAwesomeSwitch switchView = view.findViewById(R.id.toggle_switch);
            // Toggles the view directly and copies the new state into the switch item, so a
            // rebind shows it. Only positions 1 and 7 copy the new state into the fields.
            switchView.toggle();
            ((SwitchItem) obj).value = switchView.isChecked();
            if (position == 1) {
                isClusterEnabled = switchView.isChecked();
                if (recyclerView != null) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Rebinds the zoom slider at index 3 so its enabled state follows the
                            // new clustering value. It is posted to avoid changing the adapter
                            // during a click dispatch.
                            mapSearchSettingsAdapter.notifyItemChanged(3);
                        }
                    });
                }
            }
            else if (position == 7) {
                isAutoRefreshEnabled = switchView.isChecked();
            }
            else if (position == 9) {
                isShowScaleEnabled = switchView.isChecked();
            }
        } else {
            super.onItemClick(obj, view, position);
        }
    }
}
