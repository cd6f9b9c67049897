/*
 * Fills in and creates one asset by reusing TaskEntryFragment's element rows and editors, with the
 * save hooks pointed at the working-asset tables. getBundleParameters picks the working asset:
 * either the edit copy or the shared blank one. addRows lays out the optional switch, definition
 * row, sections and elements, and the tag footer. Element edits go straight to the database
 * through saveElement, savePicture and saveLocation. submit leads either to the recording options
 * and then upload, which creates one asset per tag through CreateAssetService, or to the inherited
 * edit save, which calls uploadEdits on a background thread.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import android.os.Bundle;
import android.view.View;

import com.zenbeno.nektarapps.CustomClasses.NektarClasses.GenericTitleCaptionValue;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SwitchElement;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes.ElementType_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementAttribute_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetSection;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ServiceClasses.CreateAssetService;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Fills the elements of the working asset that new assets are created from (the one with an empty
 * asset id, which the combined scanner also uses), takes a tag, typed or scanned, and creates the
 * asset through CreateAssetService, which caches it when offline. With "isInEditMode" it edits the
 * copy "editAssetId" of the server asset "assetID" and saves it through
 * ZenbeNoUploadManager.AssetUpload. Opened from the combined scanner ("loadedFromMenu" false) it
 * only fills the elements and switches asset creation on or off. The element editors are
 * TaskEntryFragment's, pointed at the asset tables.
 */
public class CreateAssetFragment extends TaskEntryFragment {

    /**
     * SharedPreferences key for the on/off switch. addRows reads it with a default of false, and
     * onItemClick writes it when the switch row is tapped.
     */
    static final String CREATE_ASSET_ENABLED = "CombinedScanning_CreateAssetEnabled";

    /**
     * The working asset that every hook writes to. It is set in getBundleParameters, so it is null
     * until the fragment reads its arguments.
     */
    public WorkingAsset asset;
    /**
     * The server asset id that is sent with the edit upload. It stays empty for a new asset.
     */
    public String assetID = "";
    public boolean loadedFromMenu = false;

    /**
     * TYPE_ASSET makes the inherited list and location dialogs use their asset variants instead of
     * the task ones.
     */
    public static CreateAssetFragment newInstance() {
        CreateAssetFragment fragment = new CreateAssetFragment();
        fragment.setDataType(Type.TYPE_ASSET);
        fragment.setTitleResId(R.string.menu_title_create_asset).setMenuResIds(R.menu.menu_clear_all);
        return fragment;
    }

    @Override
    public void getBundleParameters() {
        // Runs first so forceScanTag is known before any row or submit uses it.
        getUserDataRecordingPermissions();
        // With no arguments the defaults apply: a new asset, not opened from the menu, which is
        // the combined-scanner case.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        isInEditMode = args.getBoolean("isInEditMode", false);
        loadedFromMenu = args.getBoolean("loadedFromMenu", false);
        assetID = args.getString("assetID", "");
        // Bundle.getLong returns 0 when "editAssetId" is missing. Otherwise the blank working
        // asset with an empty id is loaded, the same record the combined scanner fills.
        asset = isInEditMode ? WorkingAsset.getWorkingAssetForEdit(args.getLong("editAssetId"))
                : WorkingAsset.getWorkingAsset("", false, false, true);
    }

    @Override
    public void preBuildDataSource() {
        // Only the menu entry checks for a sync before building; the combined scanner builds right
        // away.
        if (loadedFromMenu) checkForSyncAndBuildDataSource();
        else buildDataSource();
    }

    /**
     * The on/off switch (combined scanner), the asset definition (V2), the sections and elements,
     * then the tag button (drawer).
     */
    @Override
    public void addRows() {
        boolean isNew = !isInEditMode;
        // The switch appears only for a new asset inside the combined scanner, where it decides
        // whether scanning also creates an asset.
        if (isNew && !loadedFromMenu)
            arrayList.add(new SwitchElement(-1, null, getString(R.string.menu_title_create_asset), sharedPrefs.getBoolean(CREATE_ASSET_ENABLED, false)));
        if (isNew && UserConstants.allowV2Functions()) {
            // An assetDefId of 0 or below means no definition has been chosen, so the row shows
            // the "none" text. A definition with class A, type B and subtype C shows "A / B / C".
            arrayList.add(new GenericTitleCaptionValue(getString(R.string.asset_types_text), null, asset.assetDefId <= 0
                    ? getString(R.string.none_array_text) : asset.assetClass + " / " + asset.assetType + " / " + asset.assetSubType));
        } else if (isNew && WorkingAssetElement.getWorkingAssetElements(asset.id).isEmpty()) {
            // Without V2 there is no definition row, so an empty asset gets its default element
            // copy the first time it is shown.
            WorkingAssetElement.createWorkingAssetElementsCopy(asset.id);
        }
        List<WorkingAssetSection> sections = WorkingAssetSection.getAssetSectionsByAssetId(asset.id);
        for (WorkingAssetSection section : sections) {
            // addSection returns false for a collapsed section, so its header stays but its
            // elements are skipped.
            if (addSection(section.sectionDefId, section.getSectionName(), section.getSectionDescription()))
                for (WorkingAssetElement element : section.getElementsForSection()) addAssetElement(element);
        }
        // An asset with no sections still shows all its elements, in stored order.
        if (sections.isEmpty())
            for (WorkingAssetElement element : WorkingAssetElement.getWorkingAssetElementsWithOrder(asset.id)) addAssetElement(element);
        // Only the menu screen for a new asset gets the scan footer. In edit mode saving goes
        // through the menu, and the combined scanner does its own scanning.
        if (isNew && loadedFromMenu) arrayList.add(new ScanFooter(getString(R.string.scan_tag_text), -1, true, R.drawable.button_blue));
    }

    void addAssetElement(WorkingAssetElement e) {
        // Only list-type elements look up a list id; every other type passes -1.
        int listId = e.type == ElementType_T.List || e.type == ElementType_T.LB ? AssetElementAttribute_T.getListIdForElementId(e.elementDefId) : -1;
        // An empty alias falls back to the caption, so the row label is never blank. The element
        // definition id is narrowed to int.
        addElement(e.id.intValue(), e.type, e.caption, (int) e.elementDefId, e.isMandatory, e.getAlias().isEmpty() ? e.caption : e.getAlias(),
                e.isReadOnly, e.isVisible, e.wasEdited, e.value, listId);
    }

    @Override
    public void onItemClick(Object item, View view, int position) {
        // Flips the switch, stores the new state, and refreshes only that row, so no rebuild is
        // needed.
        if (item instanceof SwitchElement) {
            SwitchElement toggle = (SwitchElement) item;
            toggle.isChecked = !toggle.isChecked;
            sharedPrefs.edit().putBoolean(CREATE_ASSET_ENABLED, toggle.isChecked).apply();
            notifyRecyclerViewPosition(position);
        } else if (item instanceof GenericTitleCaptionValue) {
            // The only GenericTitleCaptionValue this screen adds is the definition row, so any
            // such tap opens the definition picker.
            chooseAssetDefinition();
        } else {
            super.onItemClick(item, view, position);
        }
    }

    /**
     * Picks the asset definition and copies its sections and elements onto the working asset.
     */
    public void chooseAssetDefinition() {
        List<ListItem> items = new ArrayList<>();
        // Each entry's id is the definition id, and its label uses the same "class / type /
        // subtype" form as the definition row.
        for (AssetDefinition_T def : AssetDefinition_T.getAssetDefinitionDaoInstance().loadAll())
            items.add(new ListItem(def.assetDefId, def.assetClass + " / " + def.assetType + " / " + def.assetSubType));
        RecordTasksFragment.showList(this, getString(R.string.asset_types_text), items, item -> {
            // showList passes on only entries with an id above 0, so a real definition id reaches
            // this lookup.
            AssetDefinition_T def = AssetDefinition_T.getAssetDefinitionByDefId(item.listItemId);
            asset.assetDefId = def.assetDefId;
            asset.assetClass = def.assetClass;
            asset.assetType = def.assetType;
            asset.assetSubType = def.assetSubType;
            // The asset is saved before its sections are replaced. The old sections are deleted
            // before the new copy so that sections from two definitions are never mixed; the
            // elements are then copied for the same definition and the list is rebuilt.
            WorkingAsset.getWorkingAssetDaoInstance().update(asset);
            WorkingAssetSection.deleteWorkingAssetSectionsForAssetId(asset.id);
            WorkingAssetSection.createAssetSectionsCopyByAssetDefId(asset.id, def.assetDefId);
            WorkingAssetElement.createWorkingAssetElementsCopy(asset.id, def.assetDefId);
            buildDataSource();
        });
    }

    @Override
    public void submit() {
        // A complete new asset goes to the recording options, where the tag is typed or scanned.
        // Anything else falls to the inherited submit, which repeats the mandatory check: it warns
        // for an incomplete new asset, or saves an edited asset through uploadEdits.
        if (!isInEditMode && isMandatorySatisfied()) showRecordingOptions(forceScanTag);
        else super.submit();
    }

    @Override
    public boolean uploadEdits() {
        // Called from saveEdits on a background thread, so it may block. It sends both the element
        // data and the asset headers, then returns whether the upload succeeded.
        return new ZenbeNoUploadManager.AssetUpload(getContext()).setId(asset.id.intValue()).setAssetId(assetID)
                .setUploadType(ZenbeNoUploadManager.TYPE_EDIT).setShouldUploadData(true).setShouldUploadHeaders(true)
                .startUpload().wasUploadSuccessful();
    }

    /**
     * Creates an asset for the tag (String) or each tag (Set).
     */
    @Override
    public void upload(Object tags) {
        CreateAssetService service = new CreateAssetService(getContext(), true);
        // The progress total is the number of tags: the Set size, or 1 for a single String.
        service.setAssetId(asset.id).setData(tags).setTotalCount(tags instanceof Set ? ((Set) tags).size() : 1)
                .setShouldForceOffline(sharedPrefs.getBoolean("Input_ForceOfflineEnabled", false))
                .setTitle(getString(R.string.menu_title_create_asset)).setMessage(getString(R.string.creating_asset_msg));
        service.setOnFinishedListener(() -> {
            // checkUploadStatus returns true on failure, so the done listener fires only when
            // creation succeeded.
            if (!service.checkUploadStatus()) triggerOnOperationDoneListener();
            service.reset();
            // Values may have been auto-cleared after the creation.
            buildDataSource();
        });
        service.startUpload();
    }

    @Override
    public void saveElement(int rowId, String value) {
        // rowId is the WorkingAssetElement id given to addElement, so this updates the asset table
        // instead of the task table.
        WorkingAssetElement.updateWorkingAssetElements(rowId, value, true, true);
    }

    @Override
    public String savePicture(int rowId, byte[] data) {
        // Stores the picture under the asset and returns the new object id as text. onItemClick
        // then saves that text as the element's value.
        return String.valueOf(WorkingAssetElementObject.insertAssetElementObject(new WorkingAssetElementObject(asset.id, rowId,
                DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(), data)));
    }

    @Override
    public void saveLocation(String spatialString) {
        // An asset keeps its location on the asset record itself, not on an element, so the asset
        // row is updated right away.
        asset.spatialString = spatialString;
        WorkingAsset.getWorkingAssetDaoInstance().update(asset);
    }

    @Override
    public void getUserDataRecordingPermissions() {
        // Uses the create-asset permission, so forced scanning can differ from task recording.
        forceScanTag = Permission.hasPermissionsForDefId(getString(R.string.force_scan_tag_for_create_asset_permission_id));
    }

    @Override
    public boolean isMandatorySatisfied() {
        // Checks the working asset's own elements, unlike the inherited check, which looks at a
        // task id.
        return WorkingAssetElement.isMandatoryRequirementsSatisfied(asset.id);
    }

    @Override
    public void clearAll() {
        // With a definition chosen, only the values are cleared and its elements are kept. Without
        // one, the default element copy is made again.
        if (asset.assetDefId > 0) WorkingAssetElement.clearAllAssetValues(asset.id, asset.assetDefId);
        else WorkingAssetElement.createWorkingAssetElementsCopy(asset.id);
        buildDataSource();
    }
}
