/*
 * Shows a dialog-styled list of on/off photo options and stores each one as a boolean in
 * sharedPrefs under its own key. buildDataSource fills the inherited arrayList with pairs: a
 * Setting row, then a SectionFooter that explains it. The inner adapter picks a cell layout from
 * each item's class and reads the stored value when it binds a switch row. Tapping a Setting row
 * flips its switch and writes the new state straight away, so the next bind shows the same value.
 */
package com.zenbeno.nektarapps.SettingsController;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionFooterViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSwitchViewHolder;
import com.zenbeno.nektarapps.databinding.CellSectionFooterBinding;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionFooter;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

public class PhotoStreamliningFragment extends NektarToolbarListFragment {

    private static final String TAG = "com.zenbeno.nektarapps.SettingsController.PhotoStreamliningFragment";

    /** Define settings elements **/
    class Setting {
        /**
         * settingName is the row's visible title; settingKey is both the SharedPreferences key
         * read at bind time and the key written on click.
         */
        public String settingName, settingKey;

        public Setting(String settingName, String settingKey) {
            this.settingName = settingName;
            this.settingKey = settingKey;
        }
    }

    /**
     * Created once, the first time initializeAdapter finds the RecyclerView with no adapter; later
     * calls only refresh it.
     */
    PhotoStreamliningAdapter photoStreamliningAdapter;

    /** Create new instance **/
    public static PhotoStreamliningFragment newInstance() {
        PhotoStreamliningFragment fragment = new PhotoStreamliningFragment();
        // setTitleResId returns the fragment, so setShowAsDialog is chained onto the same
        // instance.
        fragment.setTitleResId(R.string.photo_streamlining_text).setShowAsDialog(true);
        return fragment;
    }

    @Override
    public void buildDataSource() {
        // Rows are appended in display order, and each footer directly follows the setting it
        // describes. The key strings must stay unchanged, or saved choices stop being found and
        // read back as false.
        arrayList.add(new Setting(getString(R.string.auto_choose_camera_text), "PhotoStreamlining_AutoChooseCamera"));
        arrayList.add(new com.zenbeno.nektarapps.kotlin.ListViewCells.SectionFooter(getString(R.string.auto_camera_msg)));

        arrayList.add(new Setting(getString(R.string.auto_select_next_image_element_title), "PhotoStreamlining_AutoSelectNextImageElement"));
        arrayList.add(new com.zenbeno.nektarapps.kotlin.ListViewCells.SectionFooter(getString(R.string.auto_select_next_image_element_msg)));

        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {
        // Initialize the adapter
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            // The adapter reads the fragment's arrayList directly rather than a copy, so it shows
            // whatever buildDataSource has put there.
            photoStreamliningAdapter = new PhotoStreamliningAdapter();

            recyclerView.setAdapter(photoStreamliningAdapter);
        }
        else if (recyclerView != null && recyclerView.getAdapter() != null) {
            // On later calls the existing adapter is refreshed through post, which queues the
            // refresh on the view's message queue instead of running it inside the current call.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }

        super.initializeAdapter();
    }

    /**
     * Fetch the current setting from the shared preferences
     * @return boolean
     */
    public boolean getMenuChoiceSetting(String prefKey) {
        // A key that has never been written reads as false, so every switch starts off until the
        // user turns it on.
        return sharedPrefs.getBoolean(prefKey, false);
    }

    /**
     * Set the setting along with this menu item
     */
    public void setMenuChoiceSetting(String prefKey, Boolean val) {
        // we need a SharedPreferences editor to be able to save out SharedPreferences
        SharedPreferences.Editor sharedPrefEditor = sharedPrefs.edit();
        sharedPrefEditor.putBoolean(prefKey, val);
        // commit writes synchronously on the calling thread before returning.
        sharedPrefEditor.commit();
    }

    /**
     * @param selectedChoice - Object
     * @param view - View
     * @param position - int
     */
    @Override
    public void onItemClick(Object selectedChoice, View view, int position) {
        // Only Setting rows react here; footers and any other item go to the parent's handler.
        if (selectedChoice instanceof Setting) {
            FontAwesomeSwitch switchView = view.findViewById(R.id.toggle_switch);
            // The switch is toggled before its state is read, so the saved value is the new state:
            // a switch that was off becomes on and true is stored.
            switchView.toggle();
            setMenuChoiceSetting(((Setting)selectedChoice).settingKey, switchView.isChecked());
        }
        else {
            super.onItemClick(selectedChoice, view, position);
        }
    }

    class PhotoStreamliningAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Determine view type based on the items type, and not the position.
            Object item = arrayList.get(position);
            if (item instanceof Setting) {
                // 205 and 103 must match the cases in onCreateViewHolder and onBindViewHolder,
                // which choose the layout and the cast from these numbers.
                return 205;
            }
            else if (item instanceof com.zenbeno.nektarapps.kotlin.ListViewCells.SectionFooter){
                return 103;
            }

            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = null;
            switch (viewType) {
                case 205:
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_switch, parent, false);
                    viewHolder = new TitleDescSwitchViewHolder(view).setItemViewBackground(R.drawable.cell_selector);
                    break;
                case 103:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_footer, parent, false);
                    // The footer cell is wrapped in a view binding, and its holder is built from
                    // that binding rather than from the raw view.
                    CellSectionFooterBinding binding = CellSectionFooterBinding.bind(view);
                    viewHolder = new SectionFooterViewHolder(binding);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == 205) {
                Setting setting = (Setting)arrayList.get(position);

                TitleDescSwitchViewHolder settingHolder = (TitleDescSwitchViewHolder)holder;
                // If the name is null, the title keeps whatever text the recycled cell already
                // had.
                if (setting.settingName != null) {
                    settingHolder.titleView.setText(setting.settingName);
                }
                // The switch is set from the stored preference on every bind, so a recycled cell
                // never carries over the checked state of the row it showed before.
                settingHolder.switchView.setChecked(getMenuChoiceSetting(setting.settingKey));
            }
            else if (viewType == 103) {
                SectionFooter sectionFooter = (SectionFooter)arrayList.get(position);
                SectionFooterViewHolder sectionViewHolder = (SectionFooterViewHolder)holder;

                if (sectionFooter.getFooterDescription() != null) {
                    sectionViewHolder.getFooterText().setText(sectionFooter.getFooterDescription());
                }
            }
        }
    }
}
