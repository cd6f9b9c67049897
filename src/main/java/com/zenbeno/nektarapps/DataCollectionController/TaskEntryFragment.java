/*
 * Shows one working task's sections and elements as editable rows and records or saves it.
 * buildDataSource clears the list and calls addRows, which uses addSection and addElement to turn
 * stored elements into DataClasses rows and skips hidden elements and collapsed sections.
 * onItemClick sends each row type to its editor, and every editor ends in saveValue or
 * saveElement, which writes to the database at once and refreshes just that row. submit checks
 * mandatory values, then saves edits, records to the preloaded tags, or scans tags, and upload
 * hands the task to RecordTaskService. The save hooks (saveElement, savePicture, saveLocation) and
 * addRows are the points that CreateAssetFragment overrides to reuse the editors for assets.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;

import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.CustomDialogsController.ListboxDialog;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.CheckboxElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.DateElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericDataElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericPictureElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericTextElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.ImageElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.ListboxElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.LocationElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.NumericElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SequencerElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SignatureElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SketchElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SliderElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.TextboxElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.TimeElement;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes.ElementType_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection;
import com.zenbeno.nektarapps.MapController.MapLocationEditDialog;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.RecyclerViewController.ListElementsRecyclerAdapter;
import com.zenbeno.nektarapps.ServiceClasses.RecordTaskService;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fills the elements of one working task ("id") and records it through RecordTaskService to the
 * preloaded tag(s) ("preloadedTag", comma separated) or to scanned ones. With "isInEditMode" the
 * edited elements of the server task "taskID" are saved through ZenbeNoUploadManager.TaskUpload
 * instead; for a task referencing "parentTaskId" the task definition is chosen first;
 * with "queued" (a task of RecordTasksFragment's queue) the values are only filled in. Rows are the
 * DataClasses elements, drawn by ListElementsRecyclerAdapter. CreateAssetFragment reuses the
 * element editors through the row hooks (addRows, saveElement, savePicture).
 */
public class TaskEntryFragment extends ZenbeNoEntryFragment<TaskEntryFragment> {

    /**
     * -1 means no working task yet. addRows then adds nothing and isMandatorySatisfied returns
     * true.
     */
    public int id = -1;
    /**
     * The server task id, used only by the edit upload.
     */
    public String taskID = "";
    /**
     * When set and no id is given, the task definition is chosen before anything is shown, and the
     * id is passed on to the recording service.
     */
    public String parentTaskId = "";
    public String preloadedTag = "";
    /**
     * A task from RecordTasksFragment's queue: values are filled in here, but the task is recorded
     * with the whole queue.
     */
    public boolean isQueued = false;
    /**
     * Section ids whose elements are left out of the list.
     */
    public Set<Integer> collapsedSections = new HashSet<>();

    /**
     * Always shown as a dialog with the record-task title; the arguments decide the mode.
     */
    public static TaskEntryFragment newInstance(Bundle args) {
        TaskEntryFragment fragment = new TaskEntryFragment();
        fragment.setArguments(args);
        fragment.setShowAsDialog(true).setTitleResId(R.string.record_task_title_text);
        return fragment;
    }

    @Override
    public void getBundleParameters() {
        // Runs before the null check, so forceScanTag is set even when there are no arguments and
        // every field keeps its default.
        getUserDataRecordingPermissions();
        Bundle args = getArguments();
        if (args == null) return;
        id = args.getInt("id", -1);
        taskID = args.getString("taskID", "");
        parentTaskId = args.getString("parentTaskId", "");
        preloadedTag = args.getString("preloadedTag", "");
        isInEditMode = args.getBoolean("isInEditMode", false);
        isQueued = args.getBoolean("queued", false);
    }

    @Override
    public void preBuildDataSource() {
        // A referencing task has no working copy yet: its definition is chosen first.
        if (id == -1 && !parentTaskId.isEmpty()) {
            // The listener runs later, after a choice. The buildDataSource below runs at once with
            // id still -1 and gives an empty list, which shows the empty view, until a definition
            // is picked and the list is rebuilt.
            RecordTasksFragment.chooseTaskDefinition(this, item -> {
                // The working task is linked to parentTaskId, then its definition's sections and
                // elements are copied under the new id.
                WorkingTask task = WorkingTask.insertWorkingTaskForTaskRef(item.listItemId, true, parentTaskId);
                id = task.getId().intValue();
                WorkingTaskSection.createTaskSectionsCopyByTaskDefId(id, item.listItemId);
                WorkingTaskElement.createWorkingTaskElementsCopy(id, item.listItemId);
                buildDataSource();
            });
        }
        buildDataSource();
    }

    @Override
    public void buildDataSource() {
        // Rows are rebuilt from scratch each time, because editors, section toggles and choices
        // all call this.
        arrayList.clear();
        addRows();
        super.buildDataSource();
        checkIfEmptyViewNeeded();
    }

    /**
     * Sections with their elements (all elements when the task has no sections), then the record
     * button for a new task.
     */
    public void addRows() {
        if (id == -1) return;
        List<WorkingTaskSection> sections = WorkingTaskSection.getTaskSectionsByTaskId(id);
        for (WorkingTaskSection section : sections) {
            // A collapsed section adds only its header, so its elements are skipped.
            if (addSection(section.sectionId, section.getSectionName(), section.getSectionDescription()))
                for (WorkingTaskElement element : section.getElementsForSection()) addTaskElement(element);
        }
        // A task with no sections still shows all its elements directly.
        if (sections.isEmpty())
            for (WorkingTaskElement element : WorkingTaskElement.getElementsByTaskId(id)) addTaskElement(element);
        // The record footer appears only for a new task that is recorded on its own. Edits are
        // saved through the menu, and queued tasks are recorded by the queue.
        if (!isInEditMode && !isQueued) arrayList.add(new ScanFooter(getString(R.string.record_this_task_title), -1, true, R.drawable.button_blue));
    }

    void addTaskElement(WorkingTaskElement e) {
        // Only list-type elements look up a list id; every other type passes -1.
        int listId = e.elementType == ElementType_T.List || e.elementType == ElementType_T.LB ? TaskDefElementsExt.getListIdForElementId(e.elementId) : -1;
        addElement(e.id.intValue(), e.elementType, e.getCaption(), e.elementId, e.isMandatory, e.getMobileLabel(), e.isReadOnly, e.isVisible, e.wasEdited, e.getValue(), listId);
    }

    /**
     * Adds the header and returns whether its elements are shown.
     */
    public boolean addSection(int sectionId, String name, String description) {
        // The header is added either way so it can be tapped again. The result tells the caller
        // whether to add the elements under it.
        boolean collapsed = collapsedSections.contains(sectionId);
        arrayList.add(new SectionHeader(sectionId, name, description, true, collapsed));
        return !collapsed;
    }

    /**
     * Adds the DataClasses element for one stored element; hidden ones are left out.
     */
    public void addElement(int rowId, ElementType_T type, String caption, int elementId, boolean mandatory, String label,
                           boolean readOnly, boolean visible, boolean wasEdited, String value, int listId) {
        // Hidden elements produce no row, which is why every element built below passes true as
        // its visible value.
        if (!visible) return;
        GenericDataElement element;
        switch (type) {
            case CheckBox: case CB:
                // Stored "1" or "true" (any case) shows as checked, and anything else, null
                // included, as unchecked. onItemClick writes back "1" or "0".
                element = new CheckboxElement(rowId, caption, elementId, mandatory, label, readOnly, true, wasEdited, "1".equals(value) || "true".equalsIgnoreCase(value));
                break;
            case List: case LB:
                element = new ListboxElement(rowId, caption, elementId, mandatory, label, readOnly, true, wasEdited, value, "", listId, false, true, false);
                break;
            case Numeric: case NB:
                element = new NumericElement(rowId, caption, elementId, mandatory, label, readOnly, true, wasEdited, value);
                break;
            case Slider: case SLD:
                element = new SliderElement(rowId, caption, elementId, mandatory, label, readOnly, true, wasEdited, value, "", "");
                break;
            case Date: case DTE:
                element = new DateElement(rowId, caption, elementId, mandatory, label, readOnly, true, wasEdited, value);
                break;
            case Time: case TME:
                element = new TimeElement(rowId, caption, elementId, mandatory, label, readOnly, true, wasEdited, value);
                break;
            case Sequencer: case SEQ:
                // The sequencer passes true where the other types pass readOnly, so onItemClick
                // always answers it with the read-only dialog.
                element = new SequencerElement(rowId, caption, elementId, mandatory, label, true, true, wasEdited, value);
                break;
            case Photo: case IMG:
                element = new ImageElement(rowId, caption, elementId, mandatory, label, readOnly, true, wasEdited, value, getString(R.string.fa_camera));
                break;
            case Signature: case SIG:
                element = new SignatureElement(rowId, caption, elementId, mandatory, label, readOnly, true, wasEdited, value, getString(R.string.fa_custom_write));
                break;
            case Sketch: case SKE:
                element = new SketchElement(rowId, caption, elementId, mandatory, label, readOnly, true, wasEdited, value, getString(R.string.fa_paint_brush));
                break;
            default:
                // Any type not listed above becomes a plain textbox.
                element = new TextboxElement(rowId, caption, elementId, mandatory, label, readOnly, true, wasEdited, value, 0, "NONE");
        }
        arrayList.add(element);
    }

    @Override
    public void initializeAdapter() {
        // The adapter is built once over arrayList. Later rebuilds refill that same list and only
        // notify the adapter.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new ListElementsRecyclerAdapter<>(getContext(), arrayList));
        } else {
            notifyRecyclerView();
        }
        super.initializeAdapter();
    }

    //region Element editors

    @Override
    public void onItemClick(Object item, View view, int position) {
        // The read-only check comes before any editor, so no element marked read-only can be
        // changed by tapping.
        if (item instanceof GenericDataElement && ((GenericDataElement) item).readOnly) {
            showReadOnlyDialog();
        } else if (item instanceof SectionHeader) {
            expandCollapseHeader((SectionHeader) item, position);
        } else if (item instanceof ListboxElement) {
            showListElementDialog((ListboxElement) item, position);
        } else if (item instanceof DateElement) {
            showDateDialog((DateElement) item, position);
        } else if (item instanceof TimeElement) {
            showTimeDialog((TimeElement) item, position);
        } else if (item instanceof NumericElement) {
            showNumericDialog((NumericElement) item, position);
        } else if (item instanceof SliderElement) {
            showSliderDialog((SliderElement) item, position);
        } else if (item instanceof TextboxElement) {
            showEditTextDialog((TextboxElement) item, position);
        } else if (item instanceof CheckboxElement) {
            CheckboxElement checkbox = (CheckboxElement) item;
            // The checkbox flips at once without a dialog and is saved as "1" or "0", the values
            // addElement reads back.
            checkbox.isChecked = !checkbox.isChecked;
            checkbox.wasEdited = true;
            saveElement(checkbox.id, checkbox.isChecked ? "1" : "0");
            notifyRecyclerViewPosition(position);
        } else if (item instanceof GenericPictureElement) {
            GenericPictureElement picture = (GenericPictureElement) item;
            getPictureFromCameraOrGallery(forceUseCamera, (data, uri, type) -> {
                // Only a byte array is stored; any other kind of result leaves the element
                // unchanged.
                if (!(data instanceof byte[])) return;
                // The picture is saved first, and the returned object id becomes both the
                // element's objectId and its stored value.
                picture.objectId = savePicture(picture.id, (byte[]) data);
                picture.wasEdited = true;
                saveElement(picture.id, picture.objectId);
                notifyRecyclerViewPosition(position);
            });
        } else if (item instanceof ScanFooter) {
            submit();
        }
    }

    @Override
    public void expandCollapseHeader(SectionHeader section, int position) {
        // remove returns false when the id was absent, and then the id is added. A first tap on
        // section 3 collapses it, and a second tap expands it again.
        if (!collapsedSections.remove(section.id)) collapsedSections.add(section.id);
        buildDataSource();
    }

    @Override
    public void showListElementDialog(ListboxElement listboxElement, int elementPosition) {
        showListElementDialog(listboxElement, elementPosition, -1);
    }

    @Override
    public void showListElementDialog(ListboxElement listboxElement, int elementPosition, int selectedPosition) {
        Bundle bundle = new Bundle();
        bundle.putString("title", listboxElement.getMobileLabel());
        bundle.putString("listType", ListboxDialog.TYPE_GENERAL_LIST);
        bundle.putInt("listItemID", listboxElement.listItemId);
        // The record type follows the screen's data type, so the asset screen gets the
        // asset-create list behaviour.
        bundle.putInt("recordType", dataType == Type.TYPE_ASSET ? ListboxDialog.TYPE_ASSET_CREATE : ListboxDialog.TYPE_TASK_RECORD);
        bundle.putBoolean("isChild", listboxElement.isChild);
        bundle.putBoolean("isListCascadingInternal", listboxElement.isListCascadingInternal);
        bundle.putBoolean("isCustomEntryAllowed", listboxElement.isCustomEntryAllowed);
        bundle.putString("lastValue", listboxElement.value);
        // Picking the "none" entry stores an empty string, not the text of that entry.
        ListboxDialog.newInstance(bundle).setOnSelectedListener(item -> saveValue(listboxElement,
                getString(R.string.none_array_text).equals(item.getName()) ? "" : item.getName(), elementPosition))
                .show(getChildFragmentManager(), "ListboxDialog");
    }

    @Override
    public void showTimeDialog(TimeElement timeElement, int position) {
        Calendar now = Calendar.getInstance();
        // The picker opens at the current time in 12-hour view, and the chosen 24-hour hour and
        // minute are converted before saving.
        new TimePickerDialog(requireContext(), (picker, hour, minute) -> saveValue(timeElement,
                DateTimeNow.getConvertedTimeFrom24Hours(hour, minute), position),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show();
    }

    @Override
    public void showDateDialog(DateElement dateElement, int position) {
        Calendar now = Calendar.getInstance();
        // Stored as M/dd/yyyy, the form of DateTimeNow.getDateToday.
        new DatePickerDialog(requireContext(), (picker, year, month, day) -> saveValue(dateElement,
                String.format("%d/%02d/%d", month + 1, day, year), position),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void showEditTextDialog(TextboxElement textboxElement, int position) {
        // Free text, with several lines allowed.
        showTextEditor(textboxElement, position, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    @Override
    public void showNumericDialog(NumericElement numericElement, int position) {
        // Numbers may be negative, and decimals are allowed unless the element disallows them.
        showTextEditor(numericElement, position, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                | (numericElement.disallowDecimal ? 0 : InputType.TYPE_NUMBER_FLAG_DECIMAL));
    }

    @Override
    public void showSliderDialog(SliderElement sliderElement, int position) {
        // Slider values are typed as numbers that may have decimals but no sign.
        showTextEditor(sliderElement, position, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public void showLocationDialog(LocationElement locationElement, int position) {
        MapLocationEditDialog dialog = MapLocationEditDialog.newInstance(locationElement.spatialString,
                MapLocationEditDialog.TYPE_STATIC_LOCATION, dataType == Type.TYPE_ASSET ? MapLocationEditDialog.ASSET_LOCATION : MapLocationEditDialog.TASK_LOCATION);
        // The new location is shown on the row and passed to saveLocation, which stores nothing
        // for a task.
        dialog.setLocationSelectedListener((MapLocationEditDialog.onSpatialSelectedListener) (spatial, type) -> {
            locationElement.spatialString = spatial;
            saveLocation(spatial);
            notifyRecyclerViewPosition(position);
        });
        dialog.show(getChildFragmentManager(), "MapLocationEditDialog");
    }

    public void showTextEditor(GenericTextElement element, int position, int inputType) {
        EditTextDialogFragment dialog = new EditTextDialogFragment();
        dialog.setInputType(inputType);
        dialog.setPresetText(element.value);
        // The label is shown with its HTML removed.
        dialog.setToolbarAttributes(-1, HtmlUtils.getPlainText(element.getMobileLabel()), element.getCaption());
        dialog.setOnDoneActionListener((value, requestCode) -> saveValue(element, String.valueOf(value), position));
        dialog.show(getChildFragmentManager(), "EditText");
    }

    /**
     * Every text-style editor ends here: the row's value and edited flag are set, the value is
     * written to the database at once, and only that row is refreshed.
     */
    public void saveValue(GenericTextElement element, String value, int position) {
        element.setValue(value);
        element.wasEdited = true;
        saveElement(element.id, value);
        notifyRecyclerViewPosition(position);
    }

    public void saveElement(int rowId, String value) {
        // rowId is the WorkingTaskElement id given to addElement.
        WorkingTaskElement.updateWorkingTaskElement(rowId, value, true, true);
    }

    /**
     * Stores the picture and returns the object id that becomes the element's value.
     */
    public String savePicture(int rowId, byte[] data) {
        // The picture is stored under this task's id. Its new object id is returned as text.
        return String.valueOf(WorkingTaskElementObject.insertTaskElementObject(new WorkingTaskElementObject(id, rowId,
                DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(), data)));
    }

    /**
     * Tasks keep no location in this class; CreateAssetFragment overrides this to store it on the
     * asset.
     */
    public void saveLocation(String spatialString) {
    }

    //endregion

    //region Recording

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save menu item goes through the same checks as the record footer.
        if (item.getItemId() == R.id.save_data) {
            submit();
            return true;
        } else if (item.getItemId() == R.id.clear_all) {
            clearAll();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void submit() {
        // Mandatory values are checked first. After that, edit mode saves, a preloaded tag records
        // directly, and otherwise the scanner opens.
        if (!isMandatorySatisfied()) {
            showAlertDialog(getString(R.string.mandatory_elements_text), getString(R.string.mandatory_tasks_field_msg));
        } else if (isInEditMode) {
            saveEdits();
        } else if (!preloadedTag.isEmpty()) {
            // The preloaded text is split on commas into a set, so repeated tags collapse: "A,B,A"
            // records to {A, B}. Spaces are not trimmed, so "A, B" gives "A" and " B".
            processResults(new HashSet<>(Arrays.asList(preloadedTag.split(","))));
        } else {
            RecordTasksFragment.scanTag(this, forceScanTag);
        }
    }

    /**
     * Sends the edited elements on a background thread; on success the caller is told and the
     * screen closes.
     */
    public void saveEdits() {
        showProgressBarLayout();
        // The upload runs off the UI thread because uploadEdits blocks until the upload finishes.
        new Thread() {
            public void run() {
                boolean saved = uploadEdits();
                // If the fragment has left its activity, the result is dropped and no UI is
                // touched.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    hideProgressBarLayout();
                    if (saved) {
                        triggerOnOperationDoneListener();
                        dismissAllowingStateLoss();
                    } else {
                        showAlertDialog(getString(R.string.error_text), getString(R.string.changes_not_saved_msg));
                    }
                });
            }
        }.start();
    }

    public boolean uploadEdits() {
        // Only the element data is sent, not headers, and the result tells whether the upload
        // succeeded.
        return new ZenbeNoUploadManager.TaskUpload(getContext()).setId(id).setTaskId(taskID)
                .setUploadType(ZenbeNoUploadManager.TYPE_EDIT).setShouldUploadData(true).startUpload().wasUploadSuccessful();
    }

    @Override
    public void processResult(String resultString) {
        upload(resultString);
    }

    @Override
    public void processResults(Set results) {
        upload(results);
    }

    /**
     * Records this task to the given tag (String) or tags (Set); offline the service caches it.
     */
    public void upload(Object tags) {
        RecordTaskService service = new RecordTaskService(getContext(), true);
        // Sends this one task (multi-task off) together with its parent reference, which is empty
        // unless the task was started from a parent.
        service.setTaskId(id).setParentTaskId(parentTaskId).setMultiTasks(false)
                .setData(tags).setShouldForceOffline(sharedPrefs.getBoolean("Input_ForceOfflineEnabled", false));
        service.setOnFinishedListener(() -> {
            // checkUploadStatus returns true on failure. Only on success is the caller told and
            // the dialog closed; a failure leaves the screen open with its values.
            boolean failed = service.checkUploadStatus();
            service.reset();
            if (!failed) {
                triggerOnOperationDoneListener();
                if (showAsDialog) dismissAllowingStateLoss();
            }
        });
        service.startUpload();
    }

    //endregion

    @Override
    public void getUserDataRecordingPermissions() {
        // Decides whether submit's scanner forces a scan for task recording.
        forceScanTag = Permission.hasPermissionsForDefId(getString(R.string.force_scan_tag_for_record_task_permission_id));
    }

    @Override
    public boolean isMandatorySatisfied() {
        // With no working task there is nothing to check, so the result is true.
        return id == -1 || WorkingTaskElement.isMandatoryRequirementsSatisfied(id);
    }

    @Override
    public void checkIfEmptyViewNeeded() {
        // An empty list shows the sync-required message, for example when the task has no elements
        // or no definition has been chosen yet.
        showEmptyView(arrayList.isEmpty(), R.string.fa_refresh, R.string.sync_required_msg, R.string.sync_defs_required_msg);
    }

    @Override
    public void populateDataAndNotify() {
        // A refresh request simply rebuilds all rows from the database.
        buildDataSource();
    }

    /**
     * Nothing is cleared for a task here; CreateAssetFragment overrides this to clear asset
     * values.
     */
    @Override
    public void clearAll() {
    }
}
