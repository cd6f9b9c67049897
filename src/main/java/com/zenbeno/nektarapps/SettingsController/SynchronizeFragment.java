/*
 * Shows a dialog list of data sets that can be synchronized, each with a count of the matching
 * local records, and runs a sync for the tapped row. buildDataSource clears and refills the
 * inherited arrayList, querying the counts each time. The adapter holds that same list object, so
 * rebuilding it in place is enough before a refresh. A tap maps the row's TYPE_ constant to a
 * SynchronizeOperations.SyncType and shows a SynchronizeDialog. When that dialog reports
 * completion, definitionSyncComplete reloads the host's menu options, rebuilds the rows so the
 * counts reflect the new data, refreshes the list and hides the progress bar.
 */
package com.zenbeno.nektarapps.SettingsController;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomClasses.NektarClasses.GenericTitleCaptionValue;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementAttribute_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElements;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetSectionDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.Contact;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactCompany;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactType;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Project;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElements;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefSections;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeDialog;
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.util.ArrayList;

public class SynchronizeFragment extends NektarToolbarListFragment {
    /**
     * Each GenericTitleCaptionValue row carries one of these values in its type field, and
     * getSyncType turns it into the sync that a tap starts.
     */
    public static int TYPE_SYNC_ALL = 0;

    public static int TYPE_SYNC_ASSETS = 1;
    public static int TYPE_SYNC_LISTS = 2;
    public static int TYPE_SYNC_TASK_DEF = 3;
    public static int TYPE_SYNC_TASK_SECTIONS = 4;
    public static int TYPE_SYNC_TASK_ELEMS = 5;
    public static int TYPE_SYNC_TASK_EXT = 6;
    public static int TYPE_SYNC_CONTACTS = 7;
    public static int TYPE_SYNC_CONTACT_TYPES = 8;
    public static int TYPE_SYNC_CONTACT_COMPANIES = 9;
    public static int TYPE_SYNC_CONTACT_PROJECT = 10;
    public static int TYPE_SYNC_PROJECTS = 11;
    public static int TYPE_FETCH_PERMISSIONS = 12;

    /**
     * Created once, the first time initializeAdapter finds the RecyclerView with no adapter; later
     * refreshes reuse it.
     */
    SettingsViewAdapter adapter;

    /** Create new instance **/
    public static SynchronizeFragment newInstance() {
        SynchronizeFragment fragment = new SynchronizeFragment();
        fragment.setTitleResId(R.string.synchronize_title_text).setShowAsDialog(true);
        return fragment;
    }

    /**
     * Runs from the sync dialog's completion listener. The menu reload comes first and is wrapped
     * in a catch. requireActivity throws if the fragment is detached, and the cast fails if the
     * host is not a MenuActivity. Either failure is only logged, so the counts are still rebuilt
     * and the progress bar is still hidden.
     */
    public void definitionSyncComplete() {
        try {
            ((MenuActivity)requireActivity()).reloadMenuOptions();
        } catch (Exception e) {
            Log.e(TAG, "Attempting to reload menu permissions failed. The error is as follows: " + e, e);
        }

        // Rebuilding queries every count again, so the rows show the record totals left by the
        // sync that just ran.
        buildDataSource();
        
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // The adapter shares arrayList, so notifying it is enough to show the rebuilt rows; no
            // new adapter is needed.
            recyclerView.post(() -> recyclerView.getAdapter().notifyDataSetChanged());
        }

        hideProgressBarLayout();
    }

    @Override
    public void buildDataSource() {
        // Clearing first makes a rebuild replace the rows rather than append to them. Clearing in
        // place, rather than assigning a new list, keeps the adapter's mList pointing at the same
        // object.
        arrayList.clear();

        // The top portion of the screen
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_all_title), "", "", TYPE_SYNC_ALL));
        // The spacer separates the Sync All row from the per-data-set rows. Sync All passes an
        // empty value, so its count label is hidden. Every row passes an empty caption, so the
        // caption view is never made visible here.
        arrayList.add(new SectionSpacer());

        // Assets
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_assets_title), "", getAssetCount(), TYPE_SYNC_ASSETS));

        // Lists
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_lists_title), "", String.valueOf(ListItem.getListItemCount()), TYPE_SYNC_LISTS));

        // Task definition header
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_task_def_title), "", String.valueOf(TaskDefHeader.getTaskDefCount()), TYPE_SYNC_TASK_DEF));

        // Task definition sections
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_task_sections_title), "", String.valueOf(TaskDefSections.getTaskDefSectionsDaoInstance().count()), TYPE_SYNC_TASK_SECTIONS));

        // Task definition elements
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_task_elems_title), "", String.valueOf(TaskDefElements.getTaskDefElementsDaoInstance().count()), TYPE_SYNC_TASK_ELEMS));

        // Task definition elements extension
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_task_ext_title), "", String.valueOf(TaskDefElementsExt.getTaskDefElementsExtDaoInstance().count()), TYPE_SYNC_TASK_EXT));

        // Contacts
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_contacts_title), "", String.valueOf(Contact.getContactDaoInstance().count()), TYPE_SYNC_CONTACTS));

        // Contacts Types
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_contact_types_title), "", String.valueOf(ContactType.getContactTypeDaoInstance().count()), TYPE_SYNC_CONTACT_TYPES));

        // Contacts Companies
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_contact_companies_title), "", String.valueOf(ContactCompany.getContactCompanyDaoInstance().count()), TYPE_SYNC_CONTACT_COMPANIES));

        // Projects
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_projects_title), "", String.valueOf(Project.getProjectDaoInstance().count()), TYPE_SYNC_PROJECTS));

        // Permissions
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_fetch_permissions), "", String.valueOf(Permission.getPermissionDaoInstance().count()), TYPE_FETCH_PERMISSIONS));

        super.buildDataSource();
    }


    @Override
    public void initializeAdapter() {
        // Initialize the adapter
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            adapter = new SettingsViewAdapter(arrayList);

            recyclerView.setAdapter(adapter);
        }
        else if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.post(() -> recyclerView.getAdapter().notifyDataSetChanged());
        }

        super.initializeAdapter();
    }

    /**
     * With V2 functions allowed, four counts are joined with commas in the order definitions,
     * section definitions, element definitions, element attributes, giving for example 3
     * definitions, 12 sections, 40 elements and 7 attributes as "3,12,40,7". Otherwise it returns
     * the single asset elements count, for example "55".
     */
    private String getAssetCount() {

        if(UserConstants.allowV2Functions()) {

            return String.format("%s,%s,%s,%s",
                    String.valueOf(AssetDefinition_T.getAssetDefCount()),
                    String.valueOf(AssetSectionDefinition_T.getAssetSectionDefCount()),
                    String.valueOf(AssetElementDefinition_T.getAssetElementDefCount()),
                    String.valueOf(AssetElementAttribute_T.getAssetElementAttrCount()));
        }
        else {
            return String.valueOf(AssetElements.getAssetElementsCount());
        }
    }

    @Override
    public void onItemClick(Object selectedChoice, View view, int position) {
        // Only title rows start a sync; taps on the spacer or any other item do nothing and are
        // not passed to the parent.
        if (selectedChoice instanceof GenericTitleCaptionValue) {
            int type = ((GenericTitleCaptionValue) selectedChoice).type;

            // Sync the requested data set
            SynchronizeDialog syncDialog = SynchronizeDialog.Companion.newInstance(true, false);
            syncDialog.setShouldCheckSync(false);
            // With setCancelable(false), the dialog cannot be dismissed by the back button or an
            // outside tap while it is shown.
            syncDialog.setCancelable(false);
            syncDialog.setSyncType(getSyncType(type));
            // The reported status is not checked, so the menu reload and the count refresh run
            // after any completion.
            syncDialog.setOnSyncCompleteListener(status -> definitionSyncComplete());

            // Using the child fragment manager ties the dialog to this fragment rather than to the
            // activity.
            syncDialog.show(getChildFragmentManager(), "SyncDialog");
        }
    }

    /**
     * Several rows share one sync. The four task rows (types 3 to 6) all map to Tasks, and the
     * three contact rows (types 7 to 9) map to Contacts. TYPE_SYNC_ALL and any value not listed
     * fall through to All. For example, type 5 returns Tasks, and type 0 reaches the final else
     * and returns All.
     */
    private SynchronizeOperations.SyncType getSyncType(int type) {
        if (type == TYPE_SYNC_ASSETS) {
            return SynchronizeOperations.SyncType.Assets;
        }
        else if (type == TYPE_SYNC_LISTS) {
            return SynchronizeOperations.SyncType.Lists;
        }
        else if (type == TYPE_SYNC_TASK_DEF) {
            return SynchronizeOperations.SyncType.Tasks;
        }
        else if (type == TYPE_SYNC_TASK_SECTIONS) {
            return SynchronizeOperations.SyncType.Tasks;
        }
        else if (type == TYPE_SYNC_TASK_ELEMS) {
            return SynchronizeOperations.SyncType.Tasks;
        }
        else if (type == TYPE_SYNC_TASK_EXT) {
            return SynchronizeOperations.SyncType.Tasks;
        }
        else if (type == TYPE_SYNC_CONTACTS) {
            return SynchronizeOperations.SyncType.Contacts;
        }
        else if (type == TYPE_SYNC_CONTACT_TYPES) {
            return SynchronizeOperations.SyncType.Contacts;
        }
        else if (type == TYPE_SYNC_CONTACT_COMPANIES) {
            return SynchronizeOperations.SyncType.Contacts;
        }
        else if (type == TYPE_SYNC_PROJECTS) {
            return SynchronizeOperations.SyncType.Projects;
        }
        else if (type == TYPE_FETCH_PERMISSIONS) {
            return SynchronizeOperations.SyncType.Permissions;
        }
        else {
            return SynchronizeOperations.SyncType.All;
        }
    }

    class SettingsViewAdapter extends RecyclerView.Adapter {
        /**
         * This is the same object as the fragment's arrayList, passed in by initializeAdapter, so
         * changes made by buildDataSource show up here without copying.
         */
        ArrayList mList;

        public SettingsViewAdapter(ArrayList list) {
            mList = list;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Determine view type based on the items type, and not the position.
            Object item = mList.get(position);
            // Type 100 is a header and 105 is a title row. Every other class, including
            // SectionSpacer, gets 102 and is drawn as a spacer.
            if (item instanceof SectionHeader) {
                return 100;
            } else if (item instanceof GenericTitleCaptionValue) {
                return 105;
            } else {
                return 102;
            }
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = null;
            if (viewType == 100) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                // Header cells are set to show their label in capital letters.
                viewHolder = new SectionHeaderViewHolder(view).setHeaderAllCaps(true);
            } else if (viewType == 105) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                // Sync rows hide the start icon, so each cell shows only the title, caption, value
                // and the cell's other views.
                viewHolder = new TitleDescDisclosureViewHolder(view).setStartIconVisibility(View.GONE);
            } else if (viewType == 102) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                viewHolder = new SectionSpacerViewHolder(view);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == 100) {
                SectionHeader sectionHeader = (SectionHeader) mList.get(position);

                // The view holder for the section header
                SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder) holder;

                // Initialize the section header
                headerHolder.headerLabel.setFormattedText(sectionHeader.getHeaderName());
            } else if (viewType == 105) {
                GenericTitleCaptionValue titleDesc = (GenericTitleCaptionValue) mList.get(position);

                TitleDescDisclosureViewHolder viewHolder = (TitleDescDisclosureViewHolder) holder;
                viewHolder.titleView.setText(titleDesc.title);

                // The caption is made visible only when it is non-empty. It is never hidden again
                // here, so an empty caption keeps whatever visibility the cell already had.
                if (titleDesc.caption != null && !titleDesc.caption.isEmpty()) {
                    TextView captionLabel = viewHolder.captionView;
                    captionLabel.setText(titleDesc.caption);
                    captionLabel.setVisibility(View.VISIBLE);
                }

                TextView valueLabel = viewHolder.valueView;
                // A row with a count shows its value. An empty value, as on the Sync All row,
                // makes the label INVISIBLE, which keeps its space so titles stay aligned. This
                // also clears a count left on a recycled cell.
                if (titleDesc.value != null && !titleDesc.value.isEmpty()) {
                    valueLabel.setText(String.valueOf(titleDesc.value));
                    valueLabel.setVisibility(View.VISIBLE);
                }
                else {
                    valueLabel.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
