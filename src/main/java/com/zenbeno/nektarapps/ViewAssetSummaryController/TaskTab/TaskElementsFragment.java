/*
 * Shows one recorded task read-only: a header row, every visible element grouped under its section
 * headers and, depending on the user's V2 flag, reference rows, a static map of where the task was
 * recorded and the asset it was recorded against. Loading runs as a chain of asynchronous Retrofit
 * calls. The task definition is ensured locally, the task details are fetched and copied into
 * local working-task tables, and buildDataSource then reads those tables back into the shared
 * arrayList that TaskElementsViewAdapter renders. In V2 mode further calls append reference,
 * location and asset rows to that same list and then notify the adapter. Taps open image
 * galleries, text and map viewers or other tasks, and the toolbar offers delete, edit, email and
 * recording a referencing task, each gated by permissions.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeCheckBox;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomDialogsController.ImagePreviewView;
import com.zenbeno.nektarapps.CustomDialogsController.MapViewerDialog;
import com.zenbeno.nektarapps.CustomDialogsController.TextViewerDialog;
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.LocationElement;
import com.zenbeno.nektarapps.DataCollectionController.ZenbeNoCollectionFragment;
import com.zenbeno.nektarapps.DataCollectionController.TaskEntryFragment;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes.ElementType_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskReferences;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskReferencesDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection;
import com.zenbeno.nektarapps.Functions.AssetAsyncFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.MapController.LocationFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.EmailDataInfoController.EmailDataInfoDialogFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.PhotosTab.PhotoGalleryFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.SearchByValueController.AssetItem;
import com.zenbeno.nektarapps.ViewHolderClasses.EmptyTextViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckboxViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.databinding.CellImageBinding;
import com.zenbeno.nektarapps.kotlin.Interfaces.TaskService;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.ImageViewHolder;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides drawing the list, the fragment receives the email dialog's outcome through
 * onDialogPositiveClick and onDialogNegativeClick. It is also the link listener attached to the
 * caption views of text, checkbox and picture cells, so email, phone and web links in captions
 * open confirmation dialogs.
 */
public class TaskElementsFragment extends NektarToolbarRefreshListFragment implements EmailDataInfoDialogFragment.EmailDataInfoDialogListener, CustomLinkTextView.TextLinkClickListener {

    private static final String TAG = TaskElementsFragment.class.getName();
    /**
     * These are view-type ids returned by TaskElementsViewAdapter.getItemViewType. They share one
     * number space with the literal ids 100, 102, 201, 206, 207 and 211 used there, so a new value
     * must differ from all of them, or onCreateViewHolder would build the wrong holder for that
     * row.
     */
    protected static final int TYPE_OPERATION_ROW_ITEM = 1;
    protected static final int TYPE_REFERENCES_ITEM = 15;
    protected static final int TYPE_ASSET_ITEM = 16;

    /**
     * These identifiers are read from the fragment arguments. currentTaskID is the server task id
     * used in the fetch URLs. workOrderID and lineItemID stay strings until getTaskElementDetails
     * parses them with Integer.parseInt, so they must hold integer text.
     */
    Integer currentTaskDefID;
    String currentTaskID, createdByUsername, workOrderID, lineItemID;
    /**
     * Created once by initializeAdapter over the same arrayList instance, so later changes to
     * arrayList reach the screen as soon as the adapter is notified.
     */
    TaskElementsViewAdapter taskElementsAdapter;
    /**
     * Per-kind gallery lists, filled by populateSectionItemsForSectionId with only the picture
     * elements that have a value. An element's index field is its position in its own list, and
     * the gallery opens at that position when the row is tapped.
     */
    ArrayList<GenericPictureElement> imageArray, sketchArray, signatureArray;
    /**
     * currentTask starts null and is replaced by the task parsed in getTaskElementDetails.
     * onOptionsItemSelected ignores menu taps until that has happened.
     */
    WorkingAsset currentAsset;
    WorkingTask currentTask;
    /**
     * fromWorkOrder hides the delete action and makes goBack use the activity's back handling. It
     * is also required for the asset row to be added.
     */
    boolean fromWorkOrder = false, hasTaskReferences = false;

    /**
     * Sets up the toolbar title, the menu and dialog presentation. Callers still have to attach
     * the argument bundle with setArguments before showing the fragment, because
     * getBundleParameters reads everything from there.
     */
    public static TaskElementsFragment newInstance() {
        TaskElementsFragment taskElementsFragment = new TaskElementsFragment();
        //set up toolbar elements and view animations
        taskElementsFragment.setTitleResId(R.string.task_elements_text).setMenuResIds(R.menu.menu_task_elem_view).setShowAsDialog(true);
        return taskElementsFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void getBundleParameters() {
        // Missing keys fall back to the defaults given below. The "-1" defaults for work order and
        // line item are later parsed to -1 by getTaskElementDetails for a task opened outside a
        // work order.
        Bundle taskArguments = getArguments();
        if (taskArguments != null) {
            //get parameters set to bundle
            currentAsset = (WorkingAsset) taskArguments.getSerializable("currentAsset");
            currentTaskID = taskArguments.getString("taskID", "");
            currentTaskDefID = taskArguments.getInt("taskDefID", -1);
            createdByUsername = taskArguments.getString("createdByUsername", "");
            workOrderID = taskArguments.getString("workOrderID", "-1");
            lineItemID = taskArguments.getString("lineItemID", "-1");
            fromWorkOrder = taskArguments.getBoolean("fromWorkOrder", false);
        }
    }

    @Override
    public void setupToolbar(View view) {
        // The base setup runs first so the toolbar and its inflated menu exist before items are
        // removed. Without a toolbar there is nothing to trim.
        super.setupToolbar(view);
        if (toolbar == null) return;
        Menu toolbarMenu = toolbar.getMenu();
        if (toolbarMenu != null) {
            // Delete is hidden when the screen was opened from a work order or the user lacks the
            // delete permission. Recording a reference task is only offered to V2 users, the same
            // flag that decides whether buildDataSource loads reference rows.
            if (fromWorkOrder || !Permission.hasPermissionsForDefId(getString(R.string.delete_task_permission_id)))
                toolbarMenu.removeItem(R.id.delete_task);
            if (!UserConstants.allowV2Functions()) toolbarMenu.removeItem(R.id.record_task_ref);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every action needs the loaded task. Before getTaskElementDetails succeeds, all taps fall
        // through to return false and the menu event counts as unhandled.
        if (currentTask != null) {
            switch (item.getItemId()) {
                case R.id.delete_task: {
                    // The permission is checked again here even though setupToolbar already hid
                    // the item without it. Deletion runs only after the user confirms the dialog.
                    if (userHasDeleteTaskPermission()) {
                        showAlertDialog(getString(R.string.delete_task_title_text), getString(R.string.delete_task_conf_msg),
                                getString(R.string.yes_button_text), (dialog, which) -> deleteTaskByTaskId(currentTask.getTaskId()),
                                getString(R.string.negative_button_text), null);
                    } else {
                        showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
                    }
                    return true;
                }
                case R.id.edit_task: {
                    if (userHasEditTaskPermission()) {
                        // Editing needs two grants: the general edit permission, plus either
                        // permission over all task definitions or permission for this task's
                        // definition id specifically. Both failure paths show the same message.
                        if (userHasEditingPermissionsForAllDefIds() || userHasEditingPermissionsForTaskDefId()) {
                            openTaskEntryForEdit();
                        } else {
                            showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_task_msg));
                        }
                    } else {
                        showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_task_msg));
                    }
                    return true;
                }
                case R.id.record_task_ref: {
                    openTaskEntry();
                    return true;
                }
                // Passes the task's name, date and ids to the email dialog. setTargetFragment with
                // request code 1 lets that dialog call back onDialogPositiveClick or
                // onDialogNegativeClick on this fragment.
                case R.id.task_email_info: {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.menu_item_title_email_task_info));
                    bundle.putString("type", String.valueOf("Task"));
                    bundle.putString("fileName", currentTask.getTaskName());
                    bundle.putString("fileDate", currentTask.getDate());
                    bundle.putString("assetId", currentAsset.assetId);
                    bundle.putString("taskID", currentTask.getTaskId());
                    EmailDataInfoDialogFragment emailDataInfoDialogFragment = new EmailDataInfoDialogFragment();
                    emailDataInfoDialogFragment.setArguments(bundle);
                    emailDataInfoDialogFragment.setTargetFragment(TaskElementsFragment.this, 1);
                    emailDataInfoDialogFragment.show(getFragmentManager(), "dialog");
                    return true;
                }
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return false;
    }

    @Override
    public void onNavigationIconClicked() {
        goBackOrCloseDialog(true);
    }

    /**
     * Inside the asset summary tabs, the parent controller handles back navigation and isCollapse
     * is passed through to it. Shown on its own as a dialog, the fragment dismisses itself,
     * allowing state loss so this also works after its state was saved.
     */
    public void goBackOrCloseDialog(boolean isCollapse) {
        if (getParentFragment() instanceof AssetSummaryTabControllerFragment) {
            ((AssetSummaryTabControllerFragment) getParentFragment()).onTabControllerBackPressed(isCollapse);
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDialogPositiveClick(String response) {
        // Only the exact string "Success" from the email dialog counts as success. Any other
        // response, including the same word in other letter cases, shows the error message.
        if (response.equals("Success")) {
            showAlertDialog(getString(R.string.email_status_title_text), getString(R.string.contacts_notified_success_msg));
        } else {
            showAlertDialog(getString(R.string.email_status_title_text), getString(R.string.contacts_notified_error_msg));
        }
    }

    @Override
    public void onDialogNegativeClick() {
        //do nothing
    }

    /**
     * The isAdded guard keeps getString from running after the fragment has detached, which
     * matters because this is called from network callbacks.
     */
    private void checkIfEmptyViewNeeded() {
        if (isAdded())
            showEmptyView(arrayList.isEmpty(), getString(R.string.fa_clipboard), getString(R.string.no_tasks_title_text), getString(R.string.no_tasks_added_msg));
    }

    @Override
    public void onSwipeRefresh() {
        // Pull-to-refresh always refetches the task from the server, even when the definition is
        // cached, because getTaskDefForId is told to load the elements.
        getTaskDefForId(currentTaskDefID, true);
    }

    @Override
    public void preBuildDataSource() {
        // A first display with an empty list starts the network chain. A list that already holds
        // rows is rebuilt from the local working-task tables without a new fetch, and the progress
        // bar is hidden at once because no request is pending.
        if (arrayList != null && arrayList.isEmpty()) {
            getTaskDefForId(currentTaskDefID, true);
        } else {
            buildDataSource();
            hideProgressBarLayout();
        }
    }

    @Override
    public void buildDataSource() {
        try {
            // Rebuilds from scratch. The list is cleared and each gallery list is dropped, so
            // populateSectionItemsForSectionId recreates a list only if a picture of that kind has
            // a value, and gallery indexes restart at 0.
            arrayList.clear();
            if (imageArray != null) {
                imageArray.clear();
                imageArray = null;
            }
            if (sketchArray != null) {
                sketchArray.clear();
                sketchArray = null;
            }
            if (signatureArray != null) {
                signatureArray.clear();
                signatureArray = null;
            }
            //add operation name section row so we can show full operation name and modified date/time
            arrayList.add(new TaskOperationDateRow(currentTask.getTaskName(), currentTask.getOperationName(), currentTask.getUpdateDate(), currentTask.getUserId()));
            //populateWorkingTaskSection
            populateWorkingTaskSections();
            //check if the current user is V2, otherwise only add the location and asset items
            if (UserConstants.allowV2Functions()) {
                // In V2 mode the reference, location and asset rows come from asynchronous calls
                // started here. They are appended to arrayList after this method has returned, so
                // they land below the spacer added next. Outside V2 these rows are added
                // synchronously.
                checkForTaskRefs();
            } else {
                loadTaskLocationItem();
                addAssetItem();
            }
            // Reaching this check means the operation row was added, so the closing spacer is
            // always appended here.
            if (!arrayList.isEmpty()) {
                arrayList.add(new SectionSpacer());
            }
        } catch (Exception e) {
            // Any failure while reading the task, for instance currentTask still being null, is
            // only logged. The base buildDataSource still runs, so the screen shows whatever rows
            // were added before the failure.
            Log.e(TAG, "An error occurred in TaskElementsFragment. The error is as follows: " + e, e);
        }
        super.buildDataSource();
    }

    /**
     * Reads the sections saved under currentTask's local row id, not its server task id.
     * getTaskElementDetails must therefore have inserted the working task and copied its sections
     * first. Each section adds its header followed by its visible elements, in the order the
     * section returns them.
     */
    public void populateWorkingTaskSections() {
        //get task sections for working task
        List<WorkingTaskSection> taskSectionList = WorkingTaskSection.getTaskSectionsByTaskId(currentTask.getId().intValue());
        //iterate sections and get related elements
        for (WorkingTaskSection taskSection : taskSectionList) {
            SectionHeader sectionHeader = new SectionHeader(taskSection.sectionId, taskSection.sectionName, taskSection.getSectionDescription(), true, taskSection.isCollapsedByDefault);
            arrayList.add(sectionHeader);
            //get elements that apply to section and start populating
            arrayList.addAll(populateSectionItemsForSectionId(sectionHeader, taskSection.getElementsForSection()));
        }
    }

    @NonNull
    public ArrayList<?> populateSectionItemsForSectionId(SectionHeader sectionHeader, List<WorkingTaskElement> elementList) {
        //array to be added to arrayList that is displayed on-screen
        ArrayList<Object> sectionItemsArray = new ArrayList<>();

        for (WorkingTaskElement workingTaskElement : elementList) {
            // Hidden elements get neither a row nor a gallery slot, so gallery indexes count only
            // visible pictures.
            if (!workingTaskElement.isVisible) {
                continue;
            }
            ElementType_T elementType = workingTaskElement.getElementType();
            switch (elementType) {
                case CheckBox: {
                    sectionItemsArray.add(new CheckboxElement(workingTaskElement.getMobileLabel(), workingTaskElement.getCaption(),
                            workingTaskElement.getValue(), workingTaskElement.getCheckedValue()));
                    break;
                }
                case TextBox:
                case Numeric:
                case Slider:
                case List:
                case Date:
                case Time: {
                    sectionItemsArray.add(new GenericTextElement(workingTaskElement.getMobileLabel(), workingTaskElement.getCaption(), workingTaskElement.getValue()));
                    break;
                }
                case Signature:
                case Sketch:
                case Photo: {
                    // Built first with a photo link and a placeholder icon. The branches below
                    // then replace the path and icon with the ones for the element's actual kind.
                    GenericPictureElement pictureElement = new GenericPictureElement(workingTaskElement.getMobileLabel(), workingTaskElement.getCaption(),
                            workingTaskElement.getValue(), getTaskElementsImageLink("photo", workingTaskElement.getValue()), getString(R.string.fa_spock_hand), -1);
                    pictureElement.elementType = workingTaskElement.elementType;
                    if (workingTaskElement.getElementType().equals(ElementType_T.Photo)) {
                        pictureElement.elementType = workingTaskElement.getElementType();
                        pictureElement.path = getTaskElementsImageLink("photo", workingTaskElement.getValue());
                        pictureElement.faIcon = getString(R.string.fa_camera);
                        // Only pictures with a stored value join the gallery. Example: photos with
                        // values "a", "" and "c" get indexes 0, -1 and 1, and imageArray holds two
                        // entries, so tapping the third photo opens the gallery at position 1. The
                        // empty one keeps index -1, and onItemClick ignores it.
                        if (!workingTaskElement.getValue().isEmpty()) {
                            if (imageArray == null) imageArray = new ArrayList<>();
                            pictureElement.index = imageArray.size();
                            imageArray.add(pictureElement);
                        }
                    } else if (workingTaskElement.getElementType().equals(ElementType_T.Sketch)) {
                        pictureElement.elementType = workingTaskElement.getElementType();
                        pictureElement.path = getTaskElementsImageLink("sketch", workingTaskElement.getValue());
                        pictureElement.faIcon = getString(R.string.fa_paint_brush);
                        if (!workingTaskElement.getValue().isEmpty()) {
                            if (sketchArray == null) sketchArray = new ArrayList<>();
                            pictureElement.index = sketchArray.size();
                            sketchArray.add(pictureElement);
                        }
                    } else if (workingTaskElement.getElementType().equals(ElementType_T.Signature)) {
                        pictureElement.elementType = workingTaskElement.getElementType();
                        pictureElement.path = getTaskElementsImageLink("signature", workingTaskElement.getValue());
                        pictureElement.faIcon = getString(R.string.fa_custom_write);
                        if (!workingTaskElement.getValue().isEmpty()) {
                            if (signatureArray == null) signatureArray = new ArrayList<>();
                            pictureElement.index = signatureArray.size();
                            signatureArray.add(pictureElement);
                        }
                    }
                    // Every visible picture element gets a row, including ones without a value,
                    // and onBindViewHolder greys their icon.
                    sectionItemsArray.add(pictureElement);
                    break;
                }
            }
        }
        return sectionItemsArray;
    }

    /**
     * A task recorded as a reference to another task, meaning it has a non-empty parent task id,
     * first gets the reference header and then resolves the parent's name. Either way the chain
     * ends in getTasksThatReferenceThisTaskByTaskId, which also adds the location and asset rows;
     * the false flag tells that call no header exists yet.
     */
    public void checkForTaskRefs() {
        //Check if task has a refTask or is referenced by a task
        if (!currentTask.getParenTaskId().isEmpty()) {
            //add ref task header
            addTaskReferencesHeader();
            getRefTaskHeaderByTaskId(currentTask.getParenTaskId());
        } else {
            getTasksThatReferenceThisTaskByTaskId(currentTask.getTaskId(), false);
        }
    }

    public void addTaskReferencesHeader() {
        //add section header
        arrayList.add(new SectionHeader(getString(R.string.task_references_title_text), null));
    }

    /**
     * The row carries the parent's definition id so that a tap can open that task through
     * openReferenceTask.
     */
    public void addReferenceTaskItem(String taskName, int refTaskDefId) {
        //add refTask to arrayList
        arrayList.add(new ReferenceElement(getString(R.string.reference_task_title_text), taskName, refTaskDefId));
    }

    /**
     * Example: 3 referencing tasks give the value "3 Task(s)". refTaskDefId -1 marks that the row
     * does not point to a single definition, and onItemClick tells the two reference rows apart by
     * their label.
     */
    public void addReferencedByTasksItem(int numOfTasks) {
        String numOfTasksString = numOfTasks + " Task(s)";
        //add referencing tasks count to arrayList
        arrayList.add(new ReferenceElement(getString(R.string.referenced_by_tasks_title_text), numOfTasksString, -1));
    }

    /**
     * The location is always marked as permitted. Any exception while reading the coordinates or
     * building the map URL is swallowed, and in that case none of the three location rows are
     * added, because they are appended only after the URL is built.
     */
    public void loadTaskLocationItem() {
        try {
            LocationElement locationElement = new LocationElement();
            locationElement.latitude = currentTask.getLatitude();
            locationElement.longitude = currentTask.getLongitude();
            locationElement.staticMapUrl = LocationFunctions.constructWideStaticMapUrl(locationElement.latitude, locationElement.longitude);
            locationElement.hasPermission = true;

            arrayList.add(new SectionHeader(getString(R.string.location_title_text), null));
            arrayList.add(locationElement);
            arrayList.add(new SectionSpacer());
        } catch (Exception e) {
        }
    }

    public void addAssetItem() {
        // The asset row appears only when the screen was opened from a work order and an asset was
        // passed in the arguments.
        if (currentAsset != null && fromWorkOrder) {
            arrayList.add(new SectionHeader(getString(R.string.asset_recorded_against_title_text), null));
            // The asset row carries the id, number, identifier and a photo URL looked up by asset
            // id. The id and number are what a tap uses to open the asset summary.
            AssetItem assetItem = new AssetItem(currentAsset.getAssetId(), currentAsset.getAssetNumber(), currentAsset.getAssetIdentifier(), AssetSummaryClass.getAssetPhotoURLByAssetID(currentAsset.assetId));
            arrayList.add(assetItem);
            arrayList.add(new SectionSpacer());
        }
    }

    /**
     * Creates the adapter only once per RecyclerView. Later calls just post notifyDataSetChanged,
     * so a rebuilt arrayList is redrawn on the UI thread after the current layout pass.
     */
    @Override
    public void initializeAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            // setHasFixedSize tells RecyclerView that adapter changes do not alter the size of the
            // RecyclerView itself.
            recyclerView.setHasFixedSize(true);
            taskElementsAdapter = new TaskElementsViewAdapter(arrayList);
            recyclerView.setAdapter(taskElementsAdapter);
            // Long presses go through ItemClickSupport and are resolved to the row object by
            // position. Returning true consumes the press.
            ItemClickSupport.addTo(recyclerView, R.id.item_long_click_support).setOnItemLongClickListener((recyclerView, position, v) -> {
                Object objInPosition = taskElementsAdapter.getObjectAtPosition(position);
                onItemLongClick(objInPosition, v, position);
                return true;
            });
        } else if (recyclerView != null) {
            // getAdapter is non-null here because the first branch already handled the case of a
            // missing adapter.
            recyclerView.post(() -> recyclerView.getAdapter().notifyDataSetChanged());
        }
        //finalize on-screen display
        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object clickedObject, View view, int position) {
        // Order matters because of the class hierarchy: ReferenceElement and GenericPictureElement
        // both extend GenericTextElement, so they are tested before the GenericTextElement branch.
        // CheckboxElement, also a subclass, has no branch of its own and is handled by the text
        // branch.
        if (clickedObject instanceof ReferenceElement) {
            //show Ref task
            ReferenceElement refElement = (ReferenceElement) clickedObject;
            // Both reference rows are ReferenceElement. The one labelled with the referenced-by
            // title opens the list of referencing tasks, and any other opens the referenced task
            // by its definition id.
            if (refElement.mobileLabel.equals(getString(R.string.referenced_by_tasks_title_text))) {
                //show tasks that reference task
                openTasksThatReferenceThisTask();
            } else {
                //references task
                openReferenceTask(refElement.refTaskDefId);
            }
        } else if (clickedObject instanceof GenericPictureElement) {
            //change based on image type, check for error listed instead of link and forgo preview if found
            GenericPictureElement imView = (GenericPictureElement) clickedObject;
            //check if photo path was successfully given to us by the server
            if (imView.index != -1 && !imView.value.equals("Error")) {
                // Reached only for pictures that joined a gallery, meaning index is not -1, and
                // whose value is not the literal "Error". The gallery for the element's kind opens
                // at the element's own index.
                switch (imView.elementType) {
                    case Photo:
                        //show loaded and paged images
                        showImagesPreview(getString(R.string.task_photos_title_text), imageArray, imView.index);
                        break;
                    case Sketch:
                        //show loaded and paged images
                        showImagesPreview(getString(R.string.task_sketches_title_text), sketchArray, imView.index);
                        break;
                    case Signature:
                        //show loaded and paged images
                        showImagesPreview(getString(R.string.task_signatures_title_text), signatureArray, imView.index);
                        break;
                }
            }
        } else if (clickedObject instanceof GenericTextElement) {
            //show text value
            GenericTextElement genericTextElement = (GenericTextElement) clickedObject;
            // Null or empty values open nothing.
            if (genericTextElement.value != null && !genericTextElement.value.isEmpty()) {
                // A value containing this marker string is treated as an asset reference. Every
                // occurrence of the marker is removed and the remainder is used as the asset id,
                // whose asset number is looked up before the user is asked whether to open that
                // asset's summary. Declining shows the raw value in the text viewer instead.
                if (genericTextElement.value.contains("QR0000ADFAB77")) {
                    String taskQRData = genericTextElement.value;
                    String assetId = taskQRData.replaceAll("QR0000ADFAB77", "");
                    String assetNumber = (String) AssetAsyncFunctions.executeAssetAsync(AssetAsyncFunctions.TYPE_ASSET_ID, assetId);
                    showAlertDialog(getString(R.string.load_asset_title_text), getString(R.string.view_asset_summary_confirmation_msg, assetNumber),
                            getString(R.string.yes_button_text), (dialog, which) -> {
                                NektarURLHandler.showAssetSummary(getChildFragmentManager(), assetId, assetNumber);
                            }, getString(R.string.no_button_text), (dialog, which) -> {
                                showTextDialog(genericTextElement.mobileLabel, genericTextElement.value);
                            });
                } else {
                    //show value in custom dialog
                    showTextDialog(genericTextElement.mobileLabel, genericTextElement.value);
                }
            }
        } else if (clickedObject instanceof LocationElement) {
            //show map preview
            Bundle bundle = new Bundle();
            // The map viewer receives the coordinates and labels from currentTask rather than from
            // the tapped LocationElement, so it always shows the loaded task's position.
            bundle.putString("type", "task");
            bundle.putString("task_id", currentTask.getTaskId());
            bundle.putString("task_name", currentTask.getTaskName());
            bundle.putString("operation_name", currentTask.getOperationName());
            bundle.putString("last_modified", currentTask.getDate());
            bundle.putDouble("latitude", currentTask.getLatitude());
            bundle.putDouble("longitude", currentTask.getLongitude());
            MapViewerDialog mapViewerDialog = MapViewerDialog.newInstance();
            mapViewerDialog.setArguments(bundle);
            mapViewerDialog.show(getChildFragmentManager(), "MapViewerDialog");
        } else if (clickedObject instanceof AssetItem) {
            AssetItem assetItem = (AssetItem) clickedObject;

            // Asset rows ask for confirmation before opening the summary for that asset, and the
            // dialog has no negative action.
            showAlertDialog(getString(R.string.menu_title_asset_summary), getString(R.string.view_asset_summary_confirmation_msg, assetItem.assetNumber),
                    getString(R.string.yes_button_text), (dialog, which) -> NektarURLHandler.showAssetSummary(getChildFragmentManager(), assetItem.assetID, assetItem.assetNumber), null, null);
        }
    }

    /**
     * Unlike onItemClick, the picture branch checks only the value, not the gallery index, and
     * shows just that image in a popup. Text rows, including checkbox and reference rows because
     * they extend GenericTextElement, get a one-item copy menu.
     */
    public void onItemLongClick(Object clickedObject, View view, int position) {
        //show image preview for picture elements or a copy menu for text elements
        if (clickedObject instanceof GenericPictureElement) {
            GenericPictureElement pictureElement = (GenericPictureElement) clickedObject;
            if (pictureElement.value != null && !pictureElement.value.isEmpty() &&
                    (!pictureElement.value.equals("Error"))) {
                showImagePreview(pictureElement.mobileLabel, pictureElement.path);
            }
        } else if (clickedObject instanceof GenericTextElement) {
            // The menu is anchored at the row's value view and opens at its start edge.
            PopupMenu genericTextMenu = new PopupMenu(getContext(), view.findViewById(R.id.value_text_view), Gravity.START);
            genericTextMenu.inflate(R.menu.menu_copy_value);
            genericTextMenu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.copy_value_item) {
                    GenericTextElement genericTextElement = (GenericTextElement) clickedObject;
                    // Copying needs both a label and a value, since the label becomes the clip's
                    // description. Otherwise the menu item is still consumed but nothing is
                    // copied.
                    if (genericTextElement.mobileLabel != null && genericTextElement.value != null) {
                        //get clipboard manager
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        //create a new clip and set it to clipboard manager
                        ClipData clip = ClipData.newPlainText(genericTextElement.mobileLabel, genericTextElement.value);
                        Objects.requireNonNull(clipboard).setPrimaryClip(clip);
                        //show value copied toast
                        String valueCopiedMsg = getString(R.string.value_for_element_copied_msg, genericTextElement.mobileLabel);
                        Toast.makeText(getContext(), valueCopiedMsg, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            });
            genericTextMenu.show();
        }
    }

    /**
     * Opens the text viewer as a child dialog, with the element label as its title.
     */
    public void showTextDialog(String title, String textValue) {
        //show dialog with element label and element value
        Bundle bundle = new Bundle();
        bundle.putString("elementLabel", title);
        bundle.putString("value", textValue);
        TextViewerDialog textViewerDialog = TextViewerDialog.newInstance(bundle);
        textViewerDialog.show(getChildFragmentManager(), "TaskTextViewer");
    }

    /**
     * Needs an attached activity, whose inflater builds the preview layout. The single image is
     * shown in a popup centred over this fragment's view.
     */
    public void showImagePreview(String mobileLabel, String imagePath) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_photo_preview, null);
        ImagePreviewView imagePreviewView = new ImagePreviewView(getContext(), contentView, -1, -1, true);
        imagePreviewView.setPreviewImage(imagePath);
        imagePreviewView.setUpTopToolbar(-1, mobileLabel, null);
        imagePreviewView.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Hands the whole gallery list to PhotoGalleryFragment as parcelables, together with the start
     * position. The dialog's tag is the title, so each picture kind opens under its own tag.
     */
    public void showImagesPreview(String title, ArrayList<GenericPictureElement> imagesArray, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putParcelableArrayList("pictureElements", imagesArray);
        bundle.putInt("preDefinedPosition", index);
        bundle.putBoolean("allowRotate", true);
        PhotoGalleryFragment photoGalleryFragment = new PhotoGalleryFragment();
        photoGalleryFragment.setArguments(bundle);
        photoGalleryFragment.show(getChildFragmentManager(), title);
    }

    /**
     * Returns null for a missing or empty file name, which leaves such picture rows without a
     * path. Otherwise the file kind, the name, the stored access token, the size twice and two
     * false flags are formatted into the image endpoint string resource, and the result is wrapped
     * by the API base string resource.
     */
    public String getTaskElementsImageLink(String elementType, String imageName) {
        if (imageName != null && !imageName.isEmpty()) {
            String imageHeightAndWidth = "500"; //500x500 image size
            // A token that was never stored yields an empty segment in the URL rather than an
            // exception.
            String accessToken = sharedPrefs.getString("Auth_AccessToken", "");
            String tempImagePath = getString(R.string.get_image_get_beta, elementType, imageName, accessToken, imageHeightAndWidth, imageHeightAndWidth, "false", "false");
            return getString(R.string.api_placeholder_beta, tempImagePath);
        }
        return null;
    }

    public boolean userHasEditTaskPermission() {
        return Permission.hasPermissionsForDefId(getString(R.string.edit_task_data_permission_id));
    }

    public boolean userHasEditingPermissionsForAllDefIds() {
        return Permission.hasPermissionsForDefId(getString(R.string.create_edit_all_task_defs_permission_id));
    }

    /**
     * Checks the specific-definition permission against this task's definition id passed as a
     * string value, so currentTask must be loaded.
     */
    public boolean userHasEditingPermissionsForTaskDefId() {
        return Permission.hasPermissionsForValue(String.valueOf(currentTask.getTaskDefId()), getString(R.string.create_edit_specific_task_def_permission_id));
    }

    public boolean userHasDeleteTaskPermission() {
        return Permission.hasPermissionsForDefId(getString(R.string.delete_task_permission_id));
    }

    /**
     * Makes sure the task definition is in the local database before the task is loaded, because
     * getTaskElementDetails copies sections and elements from it. When the definition is cached,
     * elements are fetched right away if asked for. Otherwise the definition is fetched and
     * inserted, and only a successful insert continues the chain.
     */
    private void getTaskDefForId(int taskDefinitionId, boolean getTaskElements) {
        if (TaskDefHeader.getTaskDefByTaskDefId(taskDefinitionId) != null) {
            if (getTaskElements) getTaskElementDetails();
        } else {
            //get taskdefinitions
            String fetchTaskDefinitionUrl = getString(R.string.fetch_task_definition_by_def_id_get_beta, String.valueOf(currentTaskDefID));
            Call<NektarResult> callTaskDefinitions = new TaskService().fetchSingleTaskDefByDefId(fetchTaskDefinitionUrl, taskDefinitionId);
            // The call is enqueued, so the callbacks run later. Retrofit on Android delivers them
            // on the main thread, which is why they can touch views and the list.
            callTaskDefinitions.enqueue(new Callback<NektarResult>() {
                @Override
                public void onResponse(Call<NektarResult> call, Response<NektarResult> response) {
                    NektarResult result = response.body();
                    // A null body or an unsuccessful result ends the chain here with no message.
                    if (result != null) {
                        if (result.isSuccess()) {
                            // Only a successful local insert continues to the element fetch. A
                            // failed insert runs the empty-view check instead.
                            if (TaskService.TaskDatabaseFunctions.insertSingleTaskHeaderResult(result.getValueAsJsonObject(), false)) {
                                if (getTaskElements) getTaskElementDetails();
                            } else checkIfEmptyViewNeeded();
                        }
                    }
                }

                @Override
                public void onFailure(Call<NektarResult> call, Throwable t) {
                    Log.v(TAG, "Failed to get task definitions for taskDefId " + currentTaskDefID);
                    showAlertDialog(getString(R.string.error_text), getString(R.string.error_elements_task_msg));
                }
            });
        }
    }

    /**
     * Downloads the task, rebuilds the local working copy and redraws the list. The task is
     * parsed, earlier working tasks and elements for edit are deleted, the definition's names are
     * copied onto the task and it is inserted. Sections and elements are then copied from the
     * definition, the server's element values are written over them, and buildDataSource reads
     * them back. This is also called after an edit or a new reference task is saved.
     */
    private void getTaskElementDetails() {
        //make call to get task elements details
        String fetchTaskElementsUrl = getString(R.string.fetch_task_details_get_beta, String.valueOf(currentTaskID));
        Call<NektarResult> callTaskHeaders = new TaskService().fetchTaskDetailsByTaskId(fetchTaskElementsUrl, currentTaskID);
        callTaskHeaders.enqueue(new Callback<NektarResult>() {
            @Override
            public void onResponse(Call<NektarResult> call, Response<NektarResult> response) {
                NektarResult result = response.body();
                if (result != null) {
                    if (result.isSuccess()) {
                        //make task from given result
                        JsonObject responseJsonObject = result.getValueAsJsonObject();
                        // serializeNulls only affects writing JSON, so parsing with this Gson
                        // behaves like parsing with a default instance.
                        Gson jsonResultGsonBuilder = new GsonBuilder().serializeNulls().create();
                        // currentTask is replaced before any later check, so even if the following
                        // steps stop early, the menu acts on the newly parsed task.
                        currentTask = jsonResultGsonBuilder.fromJson(responseJsonObject, WorkingTask.class);
                        //reset working tasks before creating new working task
                        WorkingTask.deleteAllWorkingTasksAndElementsForEdit();
                        //get task definition for task header data
                        TaskDefHeader taskDefHeader = TaskDefHeader.getTaskDefByTaskDefId(currentTask.taskDefId);
                        // Without a local definition the task is not inserted and keeps the id
                        // parsed from the JSON, so whether sections are built below depends on
                        // that value.
                        if (taskDefHeader != null) {
                            //setup working task data from the task definition
                            WorkingTaskDao workingTaskDao = WorkingTask.getWorkingTaskDaoInstance();
                            currentTask.setIsForEdit(true); //set for edits rather than evaluation
                            currentTask.setTaskName(taskDefHeader.getTaskName());
                            currentTask.setOperationName(taskDefHeader.getOperationName());
                            currentTask.setTaskDescription(taskDefHeader.getTaskDescription());
                            // parseInt throws NumberFormatException on non-numeric text. The "-1"
                            // defaults give -1 for tasks opened outside a work order.
                            currentTask.setWorkOrderId(Integer.parseInt(workOrderID));
                            currentTask.setLineItemId(Integer.parseInt(lineItemID));

                            //insert saves working task and returns the row id
                            currentTask.id = workingTaskDao.insert(currentTask);
                        }
                        //check if working task was saved and populate wts and wte
                        if (currentTask.getId() >= 0L) {
                            //get wts and wte
                            WorkingTaskSection.createTaskSectionsCopyByTaskDefId(currentTask.getId().intValue(), currentTask.getTaskDefId());
                            // Both copies are keyed by the local row id, which is what
                            // populateWorkingTaskSections and getElementsByTaskId look up later.
                            WorkingTaskElement.createWorkingTaskElementsCopyForEdit(currentTask.getId().intValue(), currentTask.getTaskDefId());

                            //check if elementValues exists
                            if (responseJsonObject.has("ElementValues")) {
                                //convert JsonArray of elementValues to ArrayList of WorkingTaskElement objects
                                Type listType = new TypeToken<Collection<WorkingTaskElement>>() {
                                }.getType();
                                // Server values are matched to the copied elements by elementId.
                                // Example: a value entry with elementId 12 overwrites the value of
                                // the first copied element with elementId 12, and the inner loop
                                // then stops. Entries without a matching element are dropped. The
                                // merge costs values times elements comparisons.
                                JsonArray elementsArray = responseJsonObject.getAsJsonArray("ElementValues");
                                ArrayList<WorkingTaskElement> elementValuesList = jsonResultGsonBuilder.fromJson(elementsArray, listType);

                                // An empty ElementValues array skips the merge and runs the
                                // empty-view check, yet the rows are still built below.
                                if (!elementValuesList.isEmpty()) {
                                    //get elements and replace value text
                                    List<WorkingTaskElement> elementsList = WorkingTaskElement.getElementsByTaskId(currentTask.getId());
                                    //check if screenElement in working task corresponds to element value element
                                    for (WorkingTaskElement elementValue : elementValuesList) {
                                        for (WorkingTaskElement screenElement : elementsList) {
                                            //check if shared id match
                                            if (screenElement.elementId == elementValue.elementId) {
                                                screenElement.setValue(elementValue.getValue());
                                                break; //breaks for screenElement
                                            }
                                        }
                                    }
                                    // All copied elements are written back in one transaction,
                                    // including those that received no new value.
                                    WorkingTaskElement.getWorkingTaskElementDaoInstance().updateInTx(elementsList);
                                } else checkIfEmptyViewNeeded();
                            }
                            //add mapped task elements
                            buildDataSource();
                            // The progress and refresh indicators are cleared only when a load
                            // reaches this point.
                            hideProgressBarLayout();
                            stopRefreshing();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<NektarResult> call, Throwable t) {
                Log.v(TAG, "Failed to get task element details for taskId " + currentTaskID);
                showAlertDialog(getString(R.string.error_text), getString(R.string.error_elements_task_msg));
            }
        });
    }

    //get header of the referenced task
    private void getRefTaskHeaderByTaskId(String refTaskId) {
        // Fetches the parent task's header only to learn its definition id. That definition is
        // then made available locally, fetched and inserted when missing, so its name can be read.
        // processTaskRefStuff finishes the step in both cases.
        String fetchTaskDefinitionByTaskIdUrl = getString(R.string.fetch_task_headers_by_task_id_get_beta, refTaskId);
        Call<NektarResult> callTaskHeaders = new TaskService().fetchTaskHeadersByTaskId(fetchTaskDefinitionByTaskIdUrl, refTaskId);
        callTaskHeaders.enqueue(new Callback<NektarResult>() {
            @Override
            public void onResponse(Call<NektarResult> call, Response<NektarResult> response) {
                NektarResult result = response.body();
                if (result != null) {
                    if (result.isSuccess()) {
                        //make task header from given result
                        JsonObject responseJsonObject = result.getValueAsJsonObject();
                        Gson jsonResultGsonBuilder = new GsonBuilder().serializeNulls().create();
                        //create task def to get taskDefId for refTask
                        TaskDefHeader taskDefHeader = jsonResultGsonBuilder.fromJson(responseJsonObject, TaskDefHeader.class);
                        final int refTaskDefId = taskDefHeader.getTaskDefId();
                        //get task def header name and add to task reference item row
                        TaskDefHeader defHeader = TaskDefHeader.getTaskDefByTaskDefId(refTaskDefId);
                        //check if taskDefHeader was found locally
                        if (defHeader == null) {
                            //get taskdefinitions
                            String fetchTaskDefinitionUrl = getString(R.string.fetch_task_definition_by_def_id_get_beta, String.valueOf(refTaskDefId));
                            Call<NektarResult> callTaskDefinition = new TaskService().fetchSingleTaskDefByDefId(fetchTaskDefinitionUrl, refTaskDefId);
                            callTaskDefinition.enqueue(new Callback<NektarResult>() {
                                @Override
                                public void onResponse(Call<NektarResult> call, Response<NektarResult> response) {
                                    NektarResult defResult = response.body();
                                    // All three conditions must hold. Otherwise the reference row
                                    // and the later referenced-by, location and asset rows are not
                                    // added.
                                    if (defResult != null && defResult.isSuccess()
                                            && TaskService.TaskDatabaseFunctions.insertSingleTaskHeaderResult(defResult.getValueAsJsonObject(), false)) {
                                        processTaskRefStuff(refTaskDefId);
                                    }
                                }

                                @Override
                                public void onFailure(Call<NektarResult> call, Throwable t) {
                                    Log.v(TAG, "Failed to get task header for taskId " + refTaskId);
                                }
                            });
                        } else processTaskRefStuff(refTaskDefId);
                    }
                }
            }

            @Override
            public void onFailure(Call<NektarResult> call, Throwable t) {
                Log.v(TAG, "Failed to get task header for taskId " + refTaskId);
            }

            // Adds the parent row only when the definition can be read locally, then always
            // continues with the referenced-by lookup. It passes true because checkForTaskRefs
            // already added the header.
            private void processTaskRefStuff(int refTaskDefId) {
                TaskDefHeader defHeader = TaskDefHeader.getTaskDefByTaskDefId(refTaskDefId);
                //add refTask
                if (defHeader != null) {
                    //add reference task
                    addReferenceTaskItem(defHeader.getTaskName(), refTaskDefId);
                }
                //check for reference tasks
                getTasksThatReferenceThisTaskByTaskId(currentTask.getTaskId(), true);
            }
        });
    }

    /**
     * Fetches the tasks that name this task as their parent and finishes the V2 build. A non-empty
     * result replaces the local task-references table, adds the header unless one exists and adds
     * the count row. Location and asset rows follow whether or not references were found, and the
     * adapter is notified. A null body, an unsuccessful result or a network failure adds none of
     * these rows.
     */
    private void getTasksThatReferenceThisTaskByTaskId(String taskId, boolean hasTaskRef) {
        //make call to get tasks that reference this task
        String fetchTaskElementsUrl = getString(R.string.fetch_referenced_tasks_by_task_id_t_get_beta, taskId);
        Call<NektarResult> callTaskHeaders = new TaskService().fetchTasksThatReferenceTaskByTaskId(fetchTaskElementsUrl, taskId);
        callTaskHeaders.enqueue(new Callback<NektarResult>() {
            @Override
            public void onResponse(Call<NektarResult> call, Response<NektarResult> response) {
                NektarResult result = response.body();
                if (result != null) {
                    if (result.isSuccess()) {
                        //make task references from given result
                        Gson jsonResultGsonBuilder = new GsonBuilder().serializeNulls().create();
                        Type taskReferencesListType = new TypeToken<Collection<TaskReferences>>() {
                        }.getType();
                        ArrayList<TaskReferences> taskReferencesArrayList = jsonResultGsonBuilder.fromJson(result.getValue(), taskReferencesListType);
                        if (!taskReferencesArrayList.isEmpty()) {
                            //insert all into taskReferences table
                            TaskReferencesDao taskReferencesDao = TaskReferences.getWorkingTaskDaoInstance();
                            //clear taskRef db to insert any new data
                            taskReferencesDao.deleteAll();
                            //insert new data
                            taskReferencesDao.insertInTx(taskReferencesArrayList);
                            //add new ref section header and item if needed
                            if (!hasTaskRef) addTaskReferencesHeader();
                            addReferencedByTasksItem(taskReferencesArrayList.size());
                        }
                        //add task location
                        loadTaskLocationItem();
                        addAssetItem();
                        if (recyclerView != null && taskElementsAdapter != null) {
                            // Posted to the RecyclerView so the notify runs after the current
                            // layout pass. It is skipped when the view or the adapter does not
                            // exist yet.
                            recyclerView.post(() -> taskElementsAdapter.notifyDataSetChanged());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<NektarResult> call, Throwable t) {
                Log.v(TAG, "Failed to get task header for taskId " + taskId);
            }
        });
    }

    /**
     * Shows the progress layout, asks the server to delete the task and hides the progress layout
     * on every outcome. Only a non-null, successful result closes the screen through goBack. Every
     * other case keeps it open and shows the error dialog.
     */
    private void deleteTaskByTaskId(String taskId) {
        //show loading view
        showProgressBarLayout();
        //make call to delete the task
        String deleteTaskURL = getString(R.string.delete_task_by_task_id_delete_beta, taskId);
        Call<NektarResult> callTaskHeaders = new TaskService().deleteTaskByTaskId(deleteTaskURL, taskId);
        callTaskHeaders.enqueue(new Callback<NektarResult>() {
            @Override
            public void onResponse(Call<NektarResult> call, Response<NektarResult> response) {
                NektarResult result = response.body();
                if (result != null) {
                    if (result.isSuccess()) {
                        //log success response message
                        Log.i(TAG, "Task with taskId '" + taskId + "' was deleted successfully The response message is as follows: " + result.getMessage());
                        //show alert dialog that task was successfully deleted
                        showAlertDialog(getString(R.string.success_text), getString(R.string.task_deleted_successfully_msg));
                        //close task view
                        goBack();
                    } else {
                        //log error response message
                        Log.e(TAG, "An error occurred while deleting task with taskId '" + taskId + "' The response message is as follows: " + result.getMessage());
                        //show alert dialog to inform user the task was not deleted and view should not be closed
                        showAlertDialog(getString(R.string.error_text), getString(R.string.task_deleted_error_msg));
                    }
                } else {
                    //log error response message
                    Log.e(TAG, "An error occurred while deleting task with taskId '" + taskId + "' The response message is as follows: null");
                    //show alert dialog to inform user the task was not deleted and view should not be closed
                    showAlertDialog(getString(R.string.error_text), getString(R.string.task_deleted_error_msg));
                }
                //hide progressBar
                hideProgressBarLayout();
            }

            @Override
            public void onFailure(Call<NektarResult> call, Throwable t) {
                Log.e(TAG, "An error occurred while deleting task with taskId '" + taskId + "' The response message is as follows: " + t.getLocalizedMessage(), t);
                //show alert dialog to inform user the task was not deleted and view should not be closed
                showAlertDialog(getString(R.string.error_text), getString(R.string.task_deleted_error_msg));
                //hide loader
                hideProgressBarLayout();
            }
        });
    }

    //custom link text interface implementations
    @Override
    public void onLinkClick(String textValue, int linkType) {
        //0 = mail, 1 = phone, 2 = web
        if (linkType == 0) {
            showEmailLinkDialog(textValue);
        } else if (linkType == 1) {
            showPhoneLinkDialog(textValue);
        } else if (linkType == 2) {
            // Any other linkType value fails all three tests and does nothing.
            showWebLinkDialog(textValue);
        }
    }

    /**
     * Attaches this fragment as the link listener on the cell's caption, and only once, since
     * holders are reused. A layout without that caption view, or any error while attaching, is
     * ignored, and that cell's caption links then open no dialog.
     */
    private void setLinksListenerForView(View captionView) {
        if (captionView != null) {
            try {
                CustomLinkTextView itemCaption = captionView.findViewById(R.id.caption_text_view);
                if (!itemCaption.hasOnClickListener()) {
                    itemCaption.setOnLinkClickListener(this);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Asks for confirmation before handing a mailto: URI to an app chooser. The address itself is
     * the dialog title.
     */
    private void showEmailLinkDialog(String emailAddress) {
        //send to email app
        showAlertDialog(emailAddress, null, getString(R.string.email_title_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent sendMail = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + emailAddress));
                        getContext().startActivity(Intent.createChooser(sendMail, getContext().getString(R.string.email_text)));
                    }
                }, getString(R.string.negative_button_text), null);
    }

    /**
     * Same pattern for phone numbers, using a tel: URI. The button label here is a fixed English
     * string.
     */
    private void showPhoneLinkDialog(String phoneNumber) {
        //send to phone app
        showAlertDialog(phoneNumber, null, "Call",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent sendPhone = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber));
                        startActivity(Intent.createChooser(sendPhone, getContext().getString(R.string.phone_title_text)));
                    }
                }, getString(R.string.negative_button_text), null);
    }

    /**
     * After confirmation, the address is passed to NektarBrowserFragment.openCustomTabsOrFallback.
     * The question title is a fixed English string.
     */
    private void showWebLinkDialog(String webAddress) {
        //open in browser
        showAlertDialog("Open in browser?", webAddress, getString(R.string.yes_button_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NektarBrowserFragment.openCustomTabsOrFallback(getContext(), getChildFragmentManager(), Uri.parse(webAddress), TAG);
                    }
                }, getString(R.string.negative_button_text), null);
    }

    /**
     * Opens the referencing-tasks list through the parent fragment manager, keyed by this task's
     * server id and the current asset.
     */
    private void openTasksThatReferenceThisTask() {
        //show list of tasks that reference this task
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentAsset", currentAsset);
        bundle.putString("taskId", currentTask.getTaskId());
        TaskReferencedFragment taskReferencesFragment = TaskReferencedFragment.newInstance();
        taskReferencesFragment.setArguments(bundle);
        taskReferencesFragment.show(getFragmentManager(), "TaskReferencedFragment");
    }

    /**
     * Opens the parent task in a new TaskElementsFragment as a child dialog, so the referenced
     * task goes through the same loading chain. fromWorkOrder and the work order ids are not
     * passed, so that instance treats its task as not opened from a work order.
     */
    private void openReferenceTask(int referenceTaskDefId) {
        //open refTask
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentAsset", currentAsset);
        bundle.putString("taskID", currentTask.getParenTaskId());
        bundle.putInt("taskDefID", referenceTaskDefId);
        bundle.putInt("createdByUserID", currentTask.getUserId());
        bundle.putString("createdByUsername", currentTask.getUser());
        //open TaskElements fragment
        TaskElementsFragment taskElementsFragment = newInstance();
        taskElementsFragment.setArguments(bundle);
        taskElementsFragment.show(getChildFragmentManager(), "TaskElements");
    }

    /**
     * Starts recording a new task whose parent is this one. When the entry screen reports
     * completion, the task details are reloaded, which rebuilds the reference rows and their
     * count.
     */
    private void openTaskEntry() {
        //open task entry to allow users to submit a new task referencing this task
        Bundle bundle = new Bundle();
        bundle.putString("parentTaskId", currentTask.getTaskId());
        bundle.putBoolean("isRefTask", true);
        TaskEntryFragment taskEntryFragment = TaskEntryFragment.newInstance(bundle);
        taskEntryFragment.setOnOperationDoneListener(new ZenbeNoCollectionFragment.OnOperationDoneListener() {
            @Override
            public void onOperationDone() {
                //new task was submitted, reload task details
                getTaskElementDetails();
            }
        });
        taskEntryFragment.show(getFragmentManager(), "TaskEntryFragment");
    }

    /**
     * Opens the entry screen in edit mode on the local working copy created by
     * getTaskElementDetails, passing its row id and the server task id, with search and save
     * menus. After saving, the details are fetched again so the shown values match the server.
     */
    @SuppressLint("RestrictedApi")
    protected void openTaskEntryForEdit() {
        //open task entry in edit mode for the current task
        Bundle bundle = new Bundle();
        bundle.putInt("id", currentTask.getId().intValue());
        bundle.putString("taskID", currentTask.getTaskId());
        bundle.putBoolean("loadedFromMenu", false);
        bundle.putBoolean("isInEditMode", true);
        TaskEntryFragment taskEntryFragment = TaskEntryFragment.newInstance(bundle);
        taskEntryFragment.setTitleResId(R.string.edit_task_title_text).setMenuResIds(R.menu.menu_search, R.menu.menu_save);
        taskEntryFragment.setOnOperationDoneListener(new ZenbeNoCollectionFragment.OnOperationDoneListener() {
            @Override
            public void onOperationDone() {
                //task was edited, reload task details
                getTaskElementDetails();
            }
        });
        taskEntryFragment.show(getFragmentManager(), "TaskEntryFragment");
    }

    /**
     * Called after a successful delete. Work-order screens go back through the activity. Otherwise
     * the parent must be the asset summary tab controller; if it is missing or of another type,
     * the exception is only printed and the screen stays open.
     */
    private void goBack() {
        try {
            if (fromWorkOrder) {
                requireActivity().onBackPressed();
            } else {
                //pop backstack one fragment
                ((AssetSummaryTabControllerFragment) (Objects.requireNonNull(getParentFragment()))).onTabControllerBackPressed(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Adapter classes
    public class TaskElementsViewAdapter extends RecyclerView.Adapter {

        /**
         * Raw list shared with the fragment's arrayList. Rows are the element classes, section
         * headers, spacers, location and asset items.
         */
        ArrayList mList;

        public TaskElementsViewAdapter(ArrayList list) {
            mList = list;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * The type comes from the first matching instanceof, so subclasses must be tested before
         * GenericTextElement; a ReferenceElement would otherwise get 201. Anything unrecognised
         * falls back to 102 and is drawn as a spacer.
         */
        @Override
        public int getItemViewType(int position) {
            Object obj = mList.get(position);
            int type = 102;
            if (obj instanceof TaskOperationDateRow) type = TYPE_OPERATION_ROW_ITEM;
            else if (obj instanceof SectionHeader) type = 100;
            else if (obj instanceof CheckboxElement) type = 206;
            else if (obj instanceof GenericPictureElement) type = 207;
            else if (obj instanceof ReferenceElement) type = TYPE_REFERENCES_ITEM;
            else if (obj instanceof GenericTextElement) type = 201;
            else if (obj instanceof SectionSpacer) type = 102;
            else if (obj instanceof LocationElement) type = 211;
            else if (obj instanceof AssetItem) type = 16;
            return type;
        }


        public Object getObjectAtPosition(int index) {
            return mList.get(index);
        }

        /**
         * Removes a row without notifying, unlike removeItem, so callers must notify the adapter
         * themselves.
         */
        public Object removeObjectAtPosition(int index) {
            return mList.remove(index);
        }

        /**
         * Inserts into the shared list and animates just that row.
         */
        public void addItem(int index, Object item) {
            mList.add(index, item);
            notifyItemInserted(index);
        }

        /**
         * Removes from the shared list and animates that row's removal.
         */
        public void removeItem(int index) {
            mList.remove(index);
            notifyItemRemoved(index);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every id that getItemViewType can return has a case below, so viewHolder is set for
            // each row the list produces.
            RecyclerView.ViewHolder viewHolder = null;
            View view;
            switch (viewType) {
                // The task header row reuses the section-header cell with a dark background, a
                // white mixed-case title and two smaller grey description lines for the operation
                // name and the date.
                case TYPE_OPERATION_ROW_ITEM: {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                    viewHolder = new SectionHeaderViewHolder<>(view).setHeaderIconAdjustViewBounds(false).setItemViewBackground(R.color.darkGray).setHeaderAllCaps(false)
                            .setHeaderTextColor(ContextCompat.getColor(getContext(), R.color.white)).setHeaderTextSize(16)
                            .setDescriptionVisibility(View.VISIBLE).setDescriptionTextSize(12).setDescriptionTextColor(ContextCompat.getColor(getContext(), R.color.lightGray))
                            .setDescription2Visibility(View.VISIBLE).setDescription2TextSize(12).setDescription2TextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                    break;
                }
                case 100: {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                    // Section headers are shown in all caps and scan their description for links.
                    viewHolder = new SectionHeaderViewHolder<>(view).setHeaderAllCaps(true).findLinksInDescription().setDescriptionTextSize(12);
                    break;
                }
                case 102: {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                    viewHolder = new SectionSpacerViewHolder(view);
                    break;
                }
                case TYPE_REFERENCES_ITEM: {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                    // Reference rows show a blue value and a tap background, with no start icon.
                    viewHolder = new TitleDescDisclosureViewHolder<>(view).setStartIconVisibility(View.GONE);
                    ((TitleDescDisclosureViewHolder) viewHolder).setValueViewTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight))
                            .setItemViewMinHeight(HelperFunctions.dpToPixels(40)).setItemViewBackground(R.drawable.cell_selector);
                    break;
                }
                case 201: {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_value, parent, false);
                    // The caption link listener is attached when the holder is created, so it is
                    // set once per holder rather than on every bind.
                    viewHolder = new TitleDescValueViewHolder<>(view).setItemViewMinHeight(HelperFunctions.dpToPixels(40)).setItemViewBackground(R.drawable.cell_selector);
                    //set link listener for caption links
                    setLinksListenerForView(view);
                    break;
                }
                case 206: {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_checkbox, parent, false);
                    viewHolder = new TitleDescCheckboxViewHolder<>(view).setItemViewMinHeight(HelperFunctions.dpToPixels(40)).setItemViewBackground(R.drawable.cell_selector);
                    setLinksListenerForView(view);
                    break;
                }
                case 207: {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                    // Picture rows reuse the disclosure cell. The end icon is fully opaque and
                    // coloured per row in onBindViewHolder.
                    viewHolder = new TitleDescDisclosureViewHolder(view).setEndIconAlpha(1).setStartIconVisibility(View.GONE)
                            .setItemViewBackground(R.drawable.cell_selector);
                    setLinksListenerForView(view);
                    break;
                }
                case 211: {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.cell_image, parent, false);
                    // The map cell uses view binding and shows the image at full width.
                    CellImageBinding binding = CellImageBinding.bind(view);
                    viewHolder = new ImageViewHolder<>(binding).setupImageFullWidth();
                    break;
                }
                case TYPE_ASSET_ITEM: {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_image, parent, false);
                    // Asset cells hide the value view and size the start photo between 40 and 60
                    // dp.
                    viewHolder = new TitleDescImageViewHolder<>(view).setValueViewVisibility(View.GONE).setStartImageRoundedEdges(0)
                            .setStartImageMinHeight(HelperFunctions.dpToPixels(40)).setStartImageMinWidth(HelperFunctions.dpToPixels(40))
                            .setStartImageMaxHeight(HelperFunctions.dpToPixels(60)).setStartImageMaxWidth(HelperFunctions.dpToPixels(60))
                            .setCaptionViewVisibility(View.VISIBLE).setCaptionView2Visibility(View.GONE);
                    break;
                }
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Binds by the same type id. Each branch casts the holder and the row to the classes
            // that type was created for.
            int type = getItemViewType(position);
            if (type == 100) {
                SectionHeader sectionHeader = (SectionHeader) getObjectAtPosition(position);
                SectionHeaderViewHolder headerViewHolder = ((SectionHeaderViewHolder) holder);
                headerViewHolder.headerLabel.setFormattedText(sectionHeader.getHeaderName()); //default caption
                CustomLinkTextView menuDescriptionView = headerViewHolder.descriptionLabel;
                // A null or empty description hides the description line, so a recycled holder
                // does not keep a previous header's text.
                if (sectionHeader.getHeaderDescription() != null && !sectionHeader.getHeaderDescription().isEmpty()) {
                    menuDescriptionView.gatherLinksForText(sectionHeader.getHeaderDescription());
                    menuDescriptionView.setVisibility(View.VISIBLE);
                } else {
                    menuDescriptionView.setVisibility(View.GONE);
                }
            } else if (type == TYPE_OPERATION_ROW_ITEM) {
                // The header cell's title gets the task name, the first description the operation
                // name and the second the date.
                TaskOperationDateRow operationDateRow = (TaskOperationDateRow) getObjectAtPosition(position);
                SectionHeaderViewHolder headerViewHolder = ((SectionHeaderViewHolder) holder);
                headerViewHolder.headerLabel.setFormattedText(operationDateRow.taskName);//default caption
                TextView operationNameView = headerViewHolder.descriptionLabel;
                operationNameView.setText(operationDateRow.operationName);
                TextView createdDateView = headerViewHolder.descriptionLabel2;
                // createdByUsername comes from the fragment arguments, not from the row. The
                // format "%s (%s)" puts the creator's name in parentheses after the date.
                if (TaskElementsFragment.this.createdByUsername != null) {
                    String createdDateString = String.format("%s (%s)", operationDateRow.taskDate, TaskElementsFragment.this.createdByUsername);
                    createdDateView.setText(createdDateString);
                } else {
                    createdDateView.setText(operationDateRow.taskDate);
                }
                final ImageView userIconImageView = headerViewHolder.headerIcon;
                // A creator id of 0 leaves the icon untouched, so the icon is made visible only
                // for rows with a creator id.
                if (operationDateRow.createdByUserID != 0) {
                    userIconImageView.setVisibility(View.VISIBLE);
                    // Loads the creator's profile picture, with a checkerboard placeholder and a
                    // Font Awesome user glyph on error. On success the background is cleared so it
                    // does not show behind the photo.
                    Picasso.with(getContext().getApplicationContext()).load(MessageFunctions.checkForProfilePicChangesForUserID(operationDateRow.createdByUserID))
                            .placeholder(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                            .error(new TextDrawable(getContext(), userIconImageView.getResources(), getString(R.string.fa_user), 16, R.color.lightGray))
                            .fit().centerInside().into(userIconImageView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    userIconImageView.setBackground(null);
                                }

                                @Override
                                public void onError() {
                                    //do nothing
                                }
                            });
                    // The listener that opens the creator's profile is attached only once per icon
                    // view, since the holder is reused.
                    if (!userIconImageView.hasOnClickListeners()) {
                        userIconImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MenuActivity.userProfileClicked(getChildFragmentManager(), null, String.valueOf(operationDateRow.createdByUserID));
                            }
                        });
                    }
                }
            } else if (type == 206) {
                CheckboxElement item = (CheckboxElement) getObjectAtPosition(position);
                TitleDescCheckboxViewHolder valueViewHolderClass = ((TitleDescCheckboxViewHolder) holder);
                valueViewHolderClass.titleView.setText(item.mobileLabel); //use default settings for now
                CustomLinkTextView itemCaption = valueViewHolderClass.captionView;
                if (item.caption != null && !item.caption.isEmpty()) {
                    itemCaption.gatherLinksForText(item.caption);
                    // Captions go through gatherLinksForText so their links become tappable.
                    // Visibility is set both ways because holders are recycled.
                    if (itemCaption.getVisibility() != View.VISIBLE) itemCaption.setVisibility(View.VISIBLE);
                } else {
                    itemCaption.setVisibility(View.GONE);
                }
                FontAwesomeCheckBox checkboxView = valueViewHolderClass.checkboxView;
                // The checkbox mirrors the recorded checked value and is disabled, keeping the
                // screen read-only.
                checkboxView.setChecked(item.checkedValue);
                checkboxView.setEnabled(false);
            } else if (type == TYPE_REFERENCES_ITEM) {
                // Reference rows are bound through their superclass GenericTextElement, showing
                // only the label and the value.
                GenericTextElement item = (GenericTextElement) getObjectAtPosition(position);
                //set array values based on type
                TitleDescDisclosureViewHolder valueViewHolderClass = ((TitleDescDisclosureViewHolder) holder);
                valueViewHolderClass.titleView.setText(item.mobileLabel);
                valueViewHolderClass.valueView.setText(item.value);
            } else if (type == 201) {
                GenericTextElement item = (GenericTextElement) getObjectAtPosition(position);
                //set array values based on type
                TitleDescValueViewHolder valueViewHolderClass = ((TitleDescValueViewHolder) holder);
                valueViewHolderClass.titleView.setText(item.mobileLabel);
                CustomLinkTextView itemCaption = valueViewHolderClass.captionView;
                if (item.caption != null && !item.caption.isEmpty()) {
                    itemCaption.gatherLinksForText(item.caption);
                    if (itemCaption.getVisibility() != View.VISIBLE) itemCaption.setVisibility(View.VISIBLE);
                } else {
                    itemCaption.setVisibility(View.GONE);
                }
                TextView valueView = valueViewHolderClass.valueView;
                // Null or empty values show the no-data text in grey; recorded values are shown in
                // blue.
                String valueText = getString(R.string.no_data_text);
                int textColor = ContextCompat.getColor(getContext(), R.color.lightGray);
                if (item.value != null && !item.value.isEmpty()) {
                    valueText = item.value;
                    textColor = ContextCompat.getColor(getContext(), R.color.blueHighlight);
                }
                valueView.setTextColor(textColor);
                valueView.setText(valueText);
            } else if (type == 207) {
                GenericPictureElement item = (GenericPictureElement) getObjectAtPosition(position);
                //set array values based on type
                TitleDescDisclosureViewHolder valueViewHolderClass = ((TitleDescDisclosureViewHolder) holder);
                valueViewHolderClass.titleView.setText(item.mobileLabel);
                CustomLinkTextView itemCaption = valueViewHolderClass.captionView;
                if (item.caption != null && !item.caption.isEmpty()) {
                    itemCaption.gatherLinksForText(item.caption);
                    if (itemCaption.getVisibility() != View.VISIBLE) itemCaption.setVisibility(View.VISIBLE);
                } else {
                    itemCaption.setVisibility(View.GONE);
                }
                FontAwesomeTextView endFaIconView = valueViewHolderClass.endFaIconView;
                // The icon is the kind-specific glyph set in populateSectionItemsForSectionId. It
                // is blue only when the value is non-empty and not the literal "Error", the same
                // rule onItemLongClick uses.
                endFaIconView.setText(item.faIcon);
                //check if photo path was successfully given to us by the server
                if (item.value != null && !item.value.isEmpty() && (!item.value.equals("Error"))) {
                    endFaIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                } else {
                    endFaIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                }
            } else if (type == 211) {
                LocationElement item = (LocationElement) getObjectAtPosition(position);
                RoundedImageView imageView = ((ImageViewHolder) holder).getImageView();
                // The static map URL from loadTaskLocationItem is cropped to fill the cell. The
                // checkerboard drawable is shown both while loading and on error.
                Picasso.with(getContext()).load(item.staticMapUrl).fit().centerCrop()
                        .placeholder(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                        .error(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern)).into(imageView);
            } else if (type == TYPE_ASSET_ITEM) {
                AssetItem item = (AssetItem) getObjectAtPosition(position);
                TitleDescImageViewHolder valueViewHolderClass = ((TitleDescImageViewHolder) holder);
                valueViewHolderClass.titleView.setText(item.assetNumber);
                TextView captionView = valueViewHolderClass.captionView;
                // An empty identifier hides the caption line.
                if (!item.assetIdentifier.isEmpty()) {
                    captionView.setText(item.assetIdentifier);
                    captionView.setVisibility(View.VISIBLE);
                } else {
                    captionView.setVisibility(View.GONE);
                }
                RoundedImageView imageView = valueViewHolderClass.startImageView;
                // The photo is requested only when photoData is set, and load errors show the
                // no-photo icon.
                if (item.photoData != null)
                    Picasso.with(getContext()).load(item.photoData).error(R.drawable.icon_no_photo)
                            .placeholder(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                            .fit().centerInside().into(imageView);
            } else if (type == 307) {
                EmptyTextViewHolder valueViewHolderClass = ((EmptyTextViewHolder) holder);
                String sectionRowsMsg = getString(R.string.no_section_rows_msg);
                valueViewHolderClass.emptyTextView.setText(sectionRowsMsg);
            }
        }
    }

    /**
     * Row in the task-references section. refTaskDefId holds the referenced task's definition id,
     * or -1 for the referenced-by count row and for rows built with the three-argument
     * constructor.
     */
    static class ReferenceElement extends GenericTextElement {
        int refTaskDefId = -1;

        public ReferenceElement(String mobileLabel, String value, int refTaskDefId) {
            super(mobileLabel, value);
            this.refTaskDefId = refTaskDefId;
        }

        public ReferenceElement(String mobileLabel, String caption, String value) {
            super(mobileLabel, caption, value);
        }
    }

    /**
     * Data for the top row: task and operation names, the update date and the creator's user id,
     * which decides whether the profile icon appears.
     */
    static class TaskOperationDateRow {
        public String taskName, operationName, taskDate;
        public int createdByUserID;
        public String createdByUsername;

        public TaskOperationDateRow(String taskName, String operationName, String taskDate, int createdByUserID) {
            this.taskName = taskName;
            this.operationName = operationName;
            this.taskDate = taskDate;
            this.createdByUserID = createdByUserID;
        }
    }

    static class CheckboxElement extends GenericTextElement {
        /**
         * Boxed Boolean, set from the working element's checked value.
         */
        public Boolean checkedValue;

        public CheckboxElement(String mobileLabel, String caption, String value, Boolean checkedValue) {
            super(mobileLabel, caption, value);
            this.checkedValue = checkedValue;
        }
    }

    /**
     * Picture row that can travel to PhotoGalleryFragment inside a Bundle. elementType picks the
     * gallery on tap, faIcon the row glyph, path the image URL and index the position in its
     * gallery list, or -1 when the row is in none.
     */
    public static class GenericPictureElement extends GenericTextElement implements Parcelable {

        /**
         * Required by Parcelable so the gallery can rebuild the elements from the Bundle.
         */
        public static final Parcelable.Creator<GenericPictureElement> CREATOR = new Parcelable.Creator<GenericPictureElement>() {
            public GenericPictureElement createFromParcel(Parcel in) {
                return new GenericPictureElement(in);
            }

            public GenericPictureElement[] newArray(int size) {
                return new GenericPictureElement[size];
            }
        };

        public ElementType_T elementType;
        public String faIcon, path;
        public int index = -1;

        private GenericPictureElement(Parcel in) {
            // Starts with null text fields, then reads them back in the order writeToParcel wrote
            // them.
            super(null, null, null);
            readFromParcel(in);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mobileLabel);
            dest.writeString(this.caption);
            dest.writeString(this.value);
            dest.writeString(this.path);
            dest.writeInt(this.index);
        }

        private void readFromParcel(Parcel in) {
            this.mobileLabel = in.readString();
            this.caption = in.readString();
            this.value = in.readString();
            this.path = in.readString();
            this.index = in.readInt();
        }

        public GenericPictureElement(String mobileLabel, String caption, String value, String path, int index) {
            super(mobileLabel, caption, value);
            this.path = path;
            this.index = index;
        }

        public GenericPictureElement(String mobileLabel, String caption, String value, String path, String faIcon, int index) {
            super(mobileLabel, caption, value);
            this.path = path;
            this.faIcon = faIcon;
            this.index = index;
        }
    }

    /**
     * Base row for element values. The two-argument constructor leaves caption null, which the
     * binders treat as having no caption.
     */
    static class GenericTextElement {
        public String mobileLabel;
        public String caption;
        public String value;

        public GenericTextElement(String mobileLabel, String value) {
            this.mobileLabel = mobileLabel;
            this.value = value;
        }

        public GenericTextElement(String mobileLabel, String caption, String value) {
            this.mobileLabel = mobileLabel;
            this.caption = caption;
            this.value = value;
        }
    }
}
