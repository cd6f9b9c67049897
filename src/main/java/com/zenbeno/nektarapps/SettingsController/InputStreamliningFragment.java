/*
 * Shows three input-behaviour switches, each followed by a footer that describes it, and stores
 * each switch as a boolean preference under its own key. Rows are built in buildDataSource and
 * rendered by the inner adapter. The adapter reads the fragment's list directly and takes each
 * switch's state from preferences at bind time, defaulting to off. A tap toggles the row's switch
 * and saves the new state at once.
 */
package com.zenbeno.nektarapps.SettingsController;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionFooterViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSwitchViewHolder;
import com.zenbeno.nektarapps.databinding.CellSectionFooterBinding;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionFooter;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

public class InputStreamliningFragment extends NektarToolbarListFragment {

    private final static String TAG = InputStreamliningFragment.class.getName();

    InputStreamliningAdapter inputStreamliningAdapter;

    public static InputStreamliningFragment newInstance() {
        InputStreamliningFragment inputStreamliningFragment = new InputStreamliningFragment();
        inputStreamliningFragment
                .setTitleResId(R.string.input_streamlining_text)
                .setShowAsDialog(true);

        return inputStreamliningFragment;
    }

    /**
     * Row model holding only the title and preference key. It keeps no checked state, because the
     * adapter reads that from preferences whenever the row is bound.
     */
    class Setting {
        public Setting(String settingName, String settingKey) {
            this.settingName = settingName;
            this.settingKey = settingKey;
        }
        public String settingName;
        public String settingKey;
    }

    @Override
    public void buildDataSource() {
        // Each setting is followed by its footer text, so the list alternates between switch rows
        // and footer rows.
        arrayList.add(new Setting(getString(R.string.auto_select_external_list_title), "Input_AutoSelectExternalList"));
        arrayList.add(new SectionFooter(getString(R.string.auto_select_next_external_list_msg)));
        arrayList.add(new Setting(getString(R.string.auto_refresh_search_title), "Input_AutoRefreshSearch"));
        arrayList.add(new SectionFooter(getString(R.string.auto_refresh_search_msg)));
        arrayList.add(new Setting(getString(R.string.default_barcode_search_title), "Input_DefaultToBarcodeInSearch"));
        arrayList.add(new SectionFooter(getString(R.string.default_to_barcode_in_search_msg)));
        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {
        // Creates and attaches the adapter on the first call. Later calls post a full refresh,
        // which re-reads every switch from preferences during binding.
        if (recyclerView != null && (recyclerView.getAdapter() == null)) {
            inputStreamliningAdapter = new InputStreamliningAdapter();
            recyclerView.setAdapter(inputStreamliningAdapter);
        } else if (recyclerView != null && (recyclerView.getAdapter() != null)) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }

        super.initializeAdapter();
    }

    public boolean getMenuChoiceSetting(String key) {
        // An unset key counts as off, so each switch starts unchecked until the user turns it on.
        return sharedPrefs.getBoolean(key, false);
    }

    public void setMenuChoiceSetting(String key, Boolean value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously before returning, so the value is stored by the time the tap
        // handler finishes.
        editor.commit();
    }

    /**
     * Reads the enclosing fragment's arrayList on every call, so it sees items added after
     * creation once it is notified. Type 205 marks a switch row and 103 a footer row;
     * onCreateViewHolder and onBindViewHolder must use the same numbers.
     */
    class InputStreamliningAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object listItem = arrayList.get(position);
            if (listItem instanceof Setting) {
                return 205;
            } else if (listItem instanceof SectionFooter) {
                return 103;
            } else {
                return super.getItemViewType(position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            switch (viewType) {
                case 103:
                    View rowView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_footer, parent, false);
                    holder = new SectionFooterViewHolder<>(CellSectionFooterBinding.bind(rowView));
                    break;
                case 205:
                    View rowView2 = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_switch, parent, false);
                    holder = (new TitleDescSwitchViewHolder<>(rowView2)).setItemViewBackground(R.drawable.cell_selector);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == 205) {
                Setting setting = (Setting) arrayList.get(position);
                TitleDescSwitchViewHolder rowHolder = (TitleDescSwitchViewHolder) holder;
                if (setting.settingName != null)
                    rowHolder.titleView.setText(setting.settingName);
                // State is read from preferences here rather than kept in the row model, so the
                // switch shows the value onItemClick last saved.
                rowHolder.switchView.setChecked(getMenuChoiceSetting(setting.settingKey));
            } else if (viewType == 103) {
                SectionFooter sectionFooter = (SectionFooter) arrayList.get(position);
                SectionFooterViewHolder rowHolder = (SectionFooterViewHolder) holder;
                if (sectionFooter.getFooterDescription() != null) {
                    rowHolder.getFooterText().setText(sectionFooter.getFooterDescription());
                }
            }
        }
    }

    @Override
    public void onItemClick(Object item, View view, int position) {
        if (item instanceof Setting) {
            FontAwesomeSwitch toggleSwitch = view.findViewById(R.id.toggle_switch);
            // The view switch is toggled first, and its new state is what gets saved. For example,
            // an unchecked switch becomes checked and true is stored under the row's key. Taps on
            // footers go to the base class.
            toggleSwitch.toggle();
            setMenuChoiceSetting(((Setting) item).settingKey, toggleSwitch.isChecked());
        } else {
            super.onItemClick(item, view, position);
        }
    }
}
