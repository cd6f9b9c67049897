/*
 * WorkingTask is one task record that is stored in the WORKING_TASKS table through a DAO, read
 * from JSON by Gson under the names in its SerializedName annotations, and passed between Android
 * components as a Parcelable. Its static helpers pick rows by combinations of sentinel values and
 * flags. A workOrderId and lineItemId of -1 with every flag false marks a plain task; count -1
 * versus count above -1 splits the header queries. Insert helpers copy name, operation and
 * description from a TaskDefHeader template and store the key the DAO returns. Delete helpers
 * return the removed rows so their sections, elements, extension items and objects can then be
 * removed by task id.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Extends NektarBaseClass and implements Parcelable; writeToParcel and the Parcel constructor must
 * list the same fields in the same order.
 */
public class WorkingTask extends NektarBaseClass implements Parcelable {
    /**
     * Boxed so it can be null before the first insert; it has no SerializedName, and the insert
     * helpers set it from the DAO's returned key.
     */
    public Long id;

    /**
     * -1 is the default for a task not yet tied to a task definition.
     */
    @SerializedName("TaskDefID")
    public int taskDefId = -1;

    @SerializedName("TaskID")
    public String taskId = "";

    @SerializedName("TaskName")
    public String taskName = "";

    /**
     * Gson reads any of the listed names into this field but writes only the first.
     */
    @SerializedName(value = "OperationName", alternate = {"TaskOperation"})
    public String operationName = "";

    @SerializedName("TaskDescription")
    public String taskDescription = "";

    @SerializedName("AssetID")
    public String taskAssetId = "";

    @SerializedName("AssetIdentifier")
    public String assetIdentifier = "";

    @SerializedName("AssetNumber")
    public String assetNumber = "";

    @SerializedName("NotificationComment")
    public String notificationComment = "";

    /**
     * -1 means no work order; every non-work-order query filters on this value together with
     * lineItemId.
     */
    @SerializedName("WorkOrderID")
    public int workOrderId = -1;

    /**
     * Like workOrderId, -1 means the task belongs to no work order line item.
     */
    @SerializedName(value = "LineItemID", alternate = {"WorkOrderLineItemID"})
    public int lineItemId = -1;

    /**
     * The header queries split rows on this field: a count above -1 is a header row, exactly -1 is
     * a header-date row.
     */
    @SerializedName(value = "Count", alternate = {"OccurrenceCount"})
    public int count = -1;

    /**
     * Defaults to 0; the insert helpers fill it from a device location or from the values passed
     * in.
     */
    @SerializedName("Latitude")
    public double latitude = 0;

    @SerializedName("Longitude")
    public double longitude = 0;

    /**
     * Any of three JSON names maps here; getUser returns it as stored, so it can be null.
     */
    @SerializedName(value = "User", alternate = {"LastUser", "UserName"})
    public String user = "";

    @SerializedName("UserID")
    public int userId = -1;

    @SerializedName(value = "Date", alternate = {"Created", "CreatedDate"})
    public String date = "";

    @SerializedName(value = "UpdateDate", alternate = {"LastOccurrence", "LastModified"})
    public String updateDate = "";

    @SerializedName("IsCurrentTask")
    public boolean isCurrentTask = false;

    @SerializedName("IsForEdit")
    public boolean isForEdit = false;

    @SerializedName("IsCached")
    public boolean isCached = false;

    @SerializedName("IsTaskRef")
    public boolean isTaskRef = false;

    /**
     * Set together with isTaskRef by the task-reference constructor and insert helper.
     */
    @SerializedName("ParentTaskID")
    public String parenTaskId = "";

    /**
     * Groups cached tasks; getAllCachedTasksByCachedId and
     * deleteCachedWorkingTasksAndElementsByCachedId select on it together with isCached.
     */
    @SerializedName("CachedID")
    public long cachedId = -1;

    @SerializedName("Message")
    public String message = "";

    /**
     * Leaves every field at its declared default, which Gson and the DAO rely on when they build
     * instances.
     */
    public WorkingTask() {
    }

    /**
     * Sets the template and location fields only; taskId, user, date and the other strings keep
     * their "" defaults, and id stays null until insert.
     */
    public WorkingTask(int taskDefId, String taskName, String operationName, String taskDescription,
                       String notificationComment, int workOrderId, int lineItemId, double latitude, double longitude, boolean isCurrentTask) {
        this.taskDefId = taskDefId;
        this.taskName = taskName;
        this.operationName = operationName;
        this.taskDescription = taskDescription;
        this.notificationComment = notificationComment;
        this.workOrderId = workOrderId;
        this.lineItemId = lineItemId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isCurrentTask = isCurrentTask;
    }

    /**
     * Same as the ten-argument form, plus the isForEdit flag used by insertWorkingTaskWithGPS.
     */
    public WorkingTask(int taskDefId, String taskName, String operationName, String taskDescription,
                       String notificationComment, int workOrderId, int lineItemId, double latitude, double longitude, boolean isCurrentTask, boolean isForEdit) {
        this.taskDefId = taskDefId;
        this.taskName = taskName;
        this.operationName = operationName;
        this.taskDescription = taskDescription;
        this.notificationComment = notificationComment;
        this.workOrderId = workOrderId;
        this.lineItemId = lineItemId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isCurrentTask = isCurrentTask;
        this.isForEdit = isForEdit;
    }

    /**
     * Builds a task reference; insertWorkingTaskForTaskRef passes true for isTaskRef with the
     * parent's task id.
     */
    public WorkingTask(int taskDefId, String taskName, String operationName, String taskDescription,
                       String notificationComment, int workOrderId, int lineItemId, double latitude,
                       double longitude, boolean isCurrentTask, boolean isTaskRef, String parenTaskId) {
        this.taskDefId = taskDefId;
        this.taskName = taskName;
        this.operationName = operationName;
        this.taskDescription = taskDescription;
        this.notificationComment = notificationComment;
        this.workOrderId = workOrderId;
        this.lineItemId = lineItemId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isCurrentTask = isCurrentTask;
        this.isTaskRef = isTaskRef;
        this.parenTaskId = parenTaskId;
    }

    /**
     * Sets every field except id, assetIdentifier, assetNumber, isTaskRef and parenTaskId, which
     * keep their defaults.
     */
    public WorkingTask(int taskDefId, String taskId, String taskAssetId, String taskName,
                       String operationName, String taskDescription, String notificationComment, int workOrderId, int lineItemId,
                       int count, double latitude, double longitude, String user, int userId, String date, String updateDate, boolean isCurrentTask,
                       boolean isForEdit, boolean isCached, long cachedId, String message) {
        this.taskDefId = taskDefId;
        this.taskId = taskId;
        this.taskAssetId = taskAssetId;
        this.taskName = taskName;
        this.operationName = operationName;
        this.taskDescription = taskDescription;
        this.notificationComment = notificationComment;
        this.workOrderId = workOrderId;
        this.lineItemId = lineItemId;
        this.count = count;
        this.latitude = latitude;
        this.longitude = longitude;
        this.user = user;
        this.userId = userId;
        this.date = date;
        this.updateDate = updateDate;
        this.isCurrentTask = isCurrentTask;
        this.isForEdit = isForEdit;
        this.isCached = isCached;
        this.cachedId = cachedId;
        this.message = message;
    }

    // isTaskRef and parenTaskId are applied along with the other fields
    public WorkingTask(int taskDefId, String taskId, String taskAssetId, String taskName,
                       String operationName, String taskDescription, String notificationComment, int workOrderId, int lineItemId,
                       int count, double latitude, double longitude, String user, int userId, String date, String updateDate, boolean isCurrentTask,
                       boolean isForEdit, boolean isCached, boolean isTaskRef, String parenTaskId, long cachedId, String message) {
        this.isTaskRef = isTaskRef;
        this.parenTaskId = parenTaskId;
        this.taskDefId = taskDefId;
        this.taskId = taskId;
        this.taskAssetId = taskAssetId;
        this.taskName = taskName;
        this.operationName = operationName;
        this.taskDescription = taskDescription;
        this.notificationComment = notificationComment;
        this.workOrderId = workOrderId;
        this.lineItemId = lineItemId;
        this.count = count;
        this.latitude = latitude;
        this.longitude = longitude;
        this.user = user;
        this.userId = userId;
        this.date = date;
        this.updateDate = updateDate;
        this.isCurrentTask = isCurrentTask;
        this.isForEdit = isForEdit;
        this.isCached = isCached;
        this.cachedId = cachedId;
        this.message = message;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a leading 0 byte means id was
     * null, so no long follows it.
     */
    protected WorkingTask(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        taskDefId = in.readInt();
        taskId = in.readString();
        taskName = in.readString();
        operationName = in.readString();
        taskDescription = in.readString();
        taskAssetId = in.readString();
        assetIdentifier = in.readString();
        assetNumber = in.readString();
        notificationComment = in.readString();
        workOrderId = in.readInt();
        lineItemId = in.readInt();
        count = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        user = in.readString();
        userId = in.readInt();
        date = in.readString();
        updateDate = in.readString();
        isCurrentTask = in.readByte() != 0;
        isForEdit = in.readByte() != 0;
        isCached = in.readByte() != 0;
        isTaskRef = in.readByte() != 0;
        parenTaskId = in.readString();
        cachedId = in.readLong();
        message = in.readString();
    }

    /**
     * Sets every field including id, so the object can be built from a stored row with its key.
     */
    public WorkingTask(Long id, int taskDefId, String taskId, String taskName, String operationName, String taskDescription,
                       String taskAssetId, String assetIdentifier, String assetNumber, String notificationComment, int workOrderId, int lineItemId, int count, double latitude, double longitude,
                       String user, int userId, String date, String updateDate, boolean isCurrentTask, boolean isForEdit, boolean isCached, boolean isTaskRef,
                       String parenTaskId, long cachedId, String message) {
        this.id = id;
        this.taskDefId = taskDefId;
        this.taskId = taskId;
        this.taskName = taskName;
        this.operationName = operationName;
        this.taskDescription = taskDescription;
        this.taskAssetId = taskAssetId;
        this.assetIdentifier = assetIdentifier;
        this.assetNumber = assetNumber;
        this.notificationComment = notificationComment;
        this.workOrderId = workOrderId;
        this.lineItemId = lineItemId;
        this.count = count;
        this.latitude = latitude;
        this.longitude = longitude;
        this.user = user;
        this.userId = userId;
        this.date = date;
        this.updateDate = updateDate;
        this.isCurrentTask = isCurrentTask;
        this.isForEdit = isForEdit;
        this.isCached = isCached;
        this.isTaskRef = isTaskRef;
        this.parenTaskId = parenTaskId;
        this.cachedId = cachedId;
        this.message = message;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTaskDefId() {
        return taskDefId;
    }

    public void setTaskDefId(int taskDefId) {
        this.taskDefId = taskDefId;
    }

    public String getTaskName() {
        // Null turns into "", so callers never get null even after a setter stored null.
        return taskName != null ? taskName : "";
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    @Nonnull
    public String getOperationName() {
        return operationName != null ? operationName : "";
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getTaskDescription() {
        // Null or empty gives ""; otherwise the text passes through
        // HtmlUtils.convertToSupportedTags on every call, and the field itself stays raw.
        return (taskDescription != null && !taskDescription.isEmpty()) ? HtmlUtils.convertToSupportedTags(taskDescription) : "";
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public String getNotificationComment() {
        return notificationComment != null ? notificationComment : "";
    }

    public void setNotificationComment(String notificationComment) {
        this.notificationComment = notificationComment;
    }

    public int getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(int workOrderId) {
        this.workOrderId = workOrderId;
    }

    public int getLineItemId() {
        return lineItemId;
    }

    public void setLineItemId(int lineItemId) {
        this.lineItemId = lineItemId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean getIsCurrentTask() {
        return isCurrentTask;
    }

    public void setIsCurrentTask(boolean isCurrentTask) {
        this.isCurrentTask = isCurrentTask;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUser() {
        // Returned as stored; it may be null when JSON or a setter supplied null.
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getDate() {
        // Returned as stored and may be null.
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTaskAssetId() {
        // Null turns into "".
        return taskAssetId != null ? taskAssetId : "";
    }

    public void setTaskAssetId(String taskAssetId) {
        this.taskAssetId = taskAssetId;
    }

    public boolean getIsForEdit() {
        return isForEdit;
    }

    public void setIsForEdit(boolean isForEdit) {
        this.isForEdit = isForEdit;
    }

    public String getTaskId() {
        // Null turns into "".
        return taskId != null ? taskId : "";
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUpdateDate() {
        // Returned as stored and may be null.
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public boolean getIsCached() {
        return isCached;
    }

    public void setIsCached(boolean isCached) {
        this.isCached = isCached;
    }

    public long getCachedId() {
        return cachedId;
    }

    public void setCachedId(long cachedId) {
        this.cachedId = cachedId;
    }

    public String getMessage() {
        // Null turns into "".
        return message != null ? message : "";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getIsTaskRef() {
        return isTaskRef;
    }

    public void setIsTaskRef(boolean isTaskRef) {
        this.isTaskRef = isTaskRef;
    }

    public String getParenTaskId() {
        // Null turns into "".
        return parenTaskId != null ? parenTaskId : "";
    }

    public void setParenTaskId(String parenTaskId) {
        this.parenTaskId = parenTaskId;
    }

    public String getAssetIdentifier() {
        // Returned as stored and may be null.
        return assetIdentifier;
    }

    public void setAssetIdentifier(String assetIdentifier) {
        this.assetIdentifier = assetIdentifier;
    }

    public String getAssetNumber() {
        // Returned as stored and may be null.
        return assetNumber;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public static WorkingTaskDao getWorkingTaskDaoInstance() {
        // Fetched from the application's DAO session on each call; every static helper below goes
        // through it.
        return NektarApplication.getDaoSession().getWorkingTaskDao();
    }

    public static List<WorkingTask> getAllNonWorkOrderWorkingTasks() {
        // Selects plain tasks: no work order (-1), no line item (-1), and not current, not for
        // edit, not cached and not a task reference. For example, a row with workOrderId 12, or
        // one with isCached true, is left out. Rows come back ordered by id ascending.
        return getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.WorkOrderId.eq(-1),
                WorkingTaskDao.Properties.LineItemId.eq(-1),
                WorkingTaskDao.Properties.IsCurrentTask.eq(false),
                WorkingTaskDao.Properties.IsForEdit.eq(false),
                WorkingTaskDao.Properties.IsCached.eq(false),
                WorkingTaskDao.Properties.IsTaskRef.eq(false)
        ).orderAsc(WorkingTaskDao.Properties.Id).list();
    }

    public static long getAllNonWorkOrderWorkingTasksCount() {
        // Counts the same rows that getAllNonWorkOrderWorkingTasks lists, so both helpers see the
        // same set.
        return getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.WorkOrderId.eq(-1),
                WorkingTaskDao.Properties.LineItemId.eq(-1),
                WorkingTaskDao.Properties.IsCurrentTask.eq(false),
                WorkingTaskDao.Properties.IsForEdit.eq(false),
                WorkingTaskDao.Properties.IsCached.eq(false),
                WorkingTaskDao.Properties.IsTaskRef.eq(false)
        ).count();
    }

    public static List<WorkingTask> getAllCachedTasksByCachedId(long cachedId) {
        // Needs both isCached true and the given group key, ordered by id.
        return getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.IsCached.eq(true),
                WorkingTaskDao.Properties.CachedId.eq(cachedId)
        ).orderAsc(WorkingTaskDao.Properties.Id).list();
    }

    public static List<WorkingTask> getAllCachedTasks() {
        // Returns every cached row in id order, whatever its cachedId.
        return getWorkingTaskDaoInstance().queryBuilder().where(WorkingTaskDao.Properties.IsCached.eq(true)).orderAsc(WorkingTaskDao.Properties.Id).list();
    }

    public static WorkingTask getWorkingTaskById(int workingTaskId, boolean toEdit) {
        // Loads by primary key after widening the int id to long.
        return getWorkingTaskDaoInstance().load((long) workingTaskId);
    }

    public static List<WorkingTask> getWorkingTaskByIdAsArray(int workingTaskId, boolean idForEdit) {
        // Filters on the same id that load uses as its key, returned as a list.
        return getWorkingTaskDaoInstance().queryBuilder()
                .where(WorkingTaskDao.Properties.Id.eq(workingTaskId))
                .orderAsc(WorkingTaskDao.Properties.Id)
                .list();
    }

    public static List<WorkingTask> getCurrentWorkingTaskHeaders(boolean isCurrentTask) {
        // Header rows have count above -1; a row with count 3 appears here, and one with count -1
        // goes to getCurrentWorkingTaskHeaderDates. Rows with isForEdit true are always left out.
        return getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.IsCurrentTask.eq(isCurrentTask),
                WorkingTaskDao.Properties.IsForEdit.eq(false),
                WorkingTaskDao.Properties.Count.gt(-1)
        ).list();
    }

    public static List<WorkingTask> getCurrentWorkingTaskHeaderDates(boolean isCurrentTask) {
        // The counterpart to getCurrentWorkingTaskHeaders: only rows with count exactly -1 and
        // isForEdit false.
        return getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.IsCurrentTask.eq(isCurrentTask),
                WorkingTaskDao.Properties.IsForEdit.eq(false),
                WorkingTaskDao.Properties.Count.eq(-1)
        ).list();
    }

    public static List<WorkingTask> getWorkingTaskByTaskDefAndAssetId(boolean isCurrentTask,
                                                                      int taskDefId,
                                                                      String assetId) {
        // Narrows the header-date set (count -1, not for edit) to one task definition and asset
        // id.
        return getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.IsCurrentTask.eq(isCurrentTask),
                WorkingTaskDao.Properties.IsForEdit.eq(false),
                WorkingTaskDao.Properties.TaskDefId.eq(taskDefId),
                WorkingTaskDao.Properties.TaskAssetId.eq(assetId),
                WorkingTaskDao.Properties.Count.eq(-1)
        ).list();
    }

    public static boolean checkWorkingTaskExistenceByTaskDefId(int taskDefId) {
        // Checks only the definition id, no work order or line item, and not current; unlike
        // getAllNonWorkOrderWorkingTasks it does not filter on isForEdit, isCached or isTaskRef.
        return getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.TaskDefId.eq(taskDefId),
                WorkingTaskDao.Properties.WorkOrderId.eq(-1),
                WorkingTaskDao.Properties.LineItemId.eq(-1),
                WorkingTaskDao.Properties.IsCurrentTask.eq(false)
        ).count() > 0;
    }

    public static WorkingTask insertWorkingTask(int taskDefId, boolean isCurrentTask) {
        // Returns null and inserts nothing when no template exists for the definition id;
        // processWorkingTaskSyncStuff checks for that null.
        TaskDefHeader taskDef = TaskDefHeader.getTaskDefByTaskDefId(taskDefId);

        if (taskDef == null) {
            return null;
        }

        // The location comes from MenuActivity.getNullLocation, not the device location used by
        // insertWorkingTaskForWorkOrder.
        Location nullLocation = MenuActivity.getNullLocation();

        // Copies the template through its getters, so the description stored is the
        // HtmlUtils-converted one. The comment is "" and the work order and line item are -1.
        WorkingTask workingTask = new WorkingTask(
                taskDefId, taskDef.getTaskName(), taskDef.getOperationName(), taskDef.getTaskDescription(), "", -1, -1, nullLocation.getLatitude(), nullLocation.getLongitude(), isCurrentTask
        );

        // insert returns the new row key, which is written back so the caller's object carries its
        // id.
        workingTask.setId(getWorkingTaskDaoInstance().insert(workingTask));

        return workingTask;
    }

    public static WorkingTask insertWorkingTaskForTaskRef(int taskDefId, boolean isCurrentTask, String parentTaskId) {
        // Unlike insertWorkingTask, there is no null check on the template here.
        TaskDefHeader taskDef = TaskDefHeader.getTaskDefByTaskDefId(taskDefId);

        Location nullLocation = MenuActivity.getNullLocation();

        // Reads the template's fields directly, and passes true for isTaskRef with the given
        // parent task id.
        WorkingTask workingTask = new WorkingTask(
                taskDefId, taskDef.taskName, taskDef.operationName, taskDef.taskDescription, "", -1, -1, nullLocation.getLatitude(),
                nullLocation.getLongitude(), isCurrentTask, true, parentTaskId
        );

        workingTask.setId(getWorkingTaskDaoInstance().insert(workingTask));

        return workingTask;
    }

    public static WorkingTask insertWorkingTaskForWorkOrder(int taskDefId, boolean isCurrentTask, int workOrderId,
                                                            int workOrderLineItemId) {
        // Used for work-order tasks: the work order and line item ids are stored as given instead
        // of -1.
        TaskDefHeader taskDef = TaskDefHeader.getTaskDefByTaskDefId(taskDefId);

        // Uses the location from MenuActivity.getCurrentLocation.
        Location currentLocation = MenuActivity.getCurrentLocation();
        WorkingTask workingTask = new WorkingTask(
                taskDefId, taskDef.taskName, taskDef.operationName, taskDef.taskDescription, "", workOrderId,
                workOrderLineItemId, currentLocation.getLatitude(), currentLocation.getLongitude(), isCurrentTask
        );

        workingTask.setId(getWorkingTaskDaoInstance().insert(workingTask));

        return workingTask;
    }

    public static WorkingTask insertWorkingTaskWithGPS(int taskDefId, boolean isCurrentTask,
                                                       double latitude, double longitude, boolean isForEdit) {
        // The caller supplies the coordinates, and the isForEdit flag is stored as given.
        TaskDefHeader taskDef = TaskDefHeader.getTaskDefByTaskDefId(taskDefId);

        // No work order or line item (-1 each); the comment starts as "".
        WorkingTask workingTask = new WorkingTask(
                taskDefId, taskDef.taskName, taskDef.operationName, taskDef.taskDescription, "", -1, -1,
                latitude, longitude, isCurrentTask, isForEdit
        );

        workingTask.setId(getWorkingTaskDaoInstance().insert(workingTask));

        return workingTask;
    }

    public static void updateWorkingTaskComment(long taskId, String notificationComment) {
        // Changes only the NotificationComment column of the row whose _id matches, using bound
        // parameters.
        WorkingTaskDao workingTaskDao = getWorkingTaskDaoInstance();
        workingTaskDao.getDatabase().execSQL("UPDATE WORKING_TASKS SET NotificationComment = ? WHERE _id = ?", new Object[]{notificationComment, taskId});
    }

    public static void updateWorkingTaskLocation(long taskId, double latitude, double longitude) {
        // Changes only the Latitude and Longitude columns of the row whose _id matches.
        WorkingTaskDao workingTaskDao = getWorkingTaskDaoInstance();
        workingTaskDao.getDatabase().execSQL("UPDATE WORKING_TASKS SET Latitude = ?, Longitude = ? WHERE _id = ?", new Object[]{latitude, longitude, taskId});
    }

    public static void deleteAllWorkingTasks() {
        // Removes every row, whatever its flags; child sections and elements are not touched here.
        WorkingTaskDao workingTaskDao = getWorkingTaskDaoInstance();
        workingTaskDao.deleteAll();
        workingTaskDao.detachAll();
    }

    public static long deleteWorkingTaskById(Integer workingTaskId) {
        WorkingTaskDao workingTaskDao = getWorkingTaskDaoInstance();

        // Unboxes the Integer and widens it to the long key.
        long id = workingTaskId.longValue();
        workingTaskDao.deleteByKey(id);
        workingTaskDao.detachAll();

        // Returns the count of all rows left in the table, not only those like the deleted one;
        // with 5 rows and a valid id the result is 4.
        return workingTaskDao.count();
    }

    public static List<WorkingTask> deleteAllCurrentWorkingTasks() {
        WorkingTaskDao workingTaskDao = getWorkingTaskDaoInstance();

        // Fetches the rows first so the same list can be deleted and then returned to the caller
        // for cascading.
        List<WorkingTask> workingTasks = workingTaskDao.queryBuilder().where(WorkingTaskDao.Properties.IsCurrentTask.eq(true)).list();

        // Deletes the fetched entities in one transaction; the returned objects still carry their
        // ids afterwards.
        workingTaskDao.deleteInTx(workingTasks);
        workingTaskDao.detachAll();

        return workingTasks;
    }
    public static List<WorkingTask> deleteAllCurrentWorkingTasksWithoutCount() {
        WorkingTaskDao workingTaskDao = getWorkingTaskDaoInstance();

        // Deletes only current tasks whose count is -1; current rows with a count above -1 stay.
        List<WorkingTask> workingTasks = workingTaskDao.queryBuilder().where(WorkingTaskDao.Properties.IsCurrentTask.eq(true),WorkingTaskDao.Properties.Count.eq(-1)).list();

        workingTaskDao.deleteInTx(workingTasks);
        workingTaskDao.detachAll();

        return workingTasks;
    }

    public static List<WorkingTask> deleteAllCachedWorkingTasks() {
        WorkingTaskDao workingTaskDao = getWorkingTaskDaoInstance();

        // Selects every cached row, whatever its cachedId.
        List<WorkingTask> workingTasks = workingTaskDao.queryBuilder().where(WorkingTaskDao.Properties.IsCached.eq(true)).list();

        workingTaskDao.deleteInTx(workingTasks);
        workingTaskDao.detachAll();

        return workingTasks;
    }

    public static List<WorkingTask> deleteAllTasksForEdit() {
        WorkingTaskDao workingTaskDao = getWorkingTaskDaoInstance();

        // Selects every row with isForEdit true, whatever its other flags.
        List<WorkingTask> workingTasks = workingTaskDao.queryBuilder().where(WorkingTaskDao.Properties.IsForEdit.eq(true)).list();

        workingTaskDao.deleteInTx(workingTasks);
        workingTaskDao.detachAll();

        return workingTasks;
    }

    public static long getNonWorkOrderWorkingTasksCount() {
        // Same filter as getAllNonWorkOrderWorkingTasksCount except isTaskRef, so task-reference
        // rows are counted here too.
        return getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.WorkOrderId.eq(-1),
                WorkingTaskDao.Properties.LineItemId.eq(-1),
                WorkingTaskDao.Properties.IsCurrentTask.eq(false),
                WorkingTaskDao.Properties.IsForEdit.eq(false),
                WorkingTaskDao.Properties.IsCached.eq(false)
        ).count();
    }

    // Composite Deletion Functions
    public static void deleteAllWorkingTasksAndElementsForEdit() {
        // Deletes the task rows first, then uses the ids kept in the returned list to remove the
        // child records of each one.
        List<WorkingTask> workingTasks = deleteAllTasksForEdit();

        for (WorkingTask workingTask : workingTasks) {
            // Each id is cut to int because the child helpers take int task ids.
            WorkingTaskSection.deleteWorkingTaskSectionsByTaskId(workingTask.getId().intValue());
            WorkingTaskElement.deleteWorkingTaskElementByTaskId(workingTask.getId().intValue());
            WorkingTaskElementExt.deleteExtListItemsByTaskId(workingTask.getId().intValue());
            WorkingTaskElementObject.deleteObjectForTaskId(workingTask.getId().intValue());
        }
    }

    public static void deleteAllCurrentWorkingTasksAndElements() {
        // Same cascade as deleteAllWorkingTasksAndElementsForEdit, applied to every task with
        // isCurrentTask true.
        List<WorkingTask> workingTasks = deleteAllCurrentWorkingTasks();

        for (WorkingTask workingTask : workingTasks) {
            WorkingTaskSection.deleteWorkingTaskSectionsByTaskId(workingTask.getId().intValue());
            WorkingTaskElement.deleteWorkingTaskElementByTaskId(workingTask.getId().intValue());
            WorkingTaskElementExt.deleteExtListItemsByTaskId(workingTask.getId().intValue());
            WorkingTaskElementObject.deleteObjectForTaskId(workingTask.getId().intValue());
        }
    }

    public static void deleteCachedWorkingTasksAndElements() {
        // Same cascade, applied to all cached tasks in every cache group.
        List<WorkingTask> workingTasks = deleteAllCachedWorkingTasks();

        for (WorkingTask workingTask : workingTasks) {
            WorkingTaskSection.deleteWorkingTaskSectionsByTaskId(workingTask.getId().intValue());
            WorkingTaskElement.deleteWorkingTaskElementByTaskId(workingTask.getId().intValue());
            WorkingTaskElementExt.deleteExtListItemsByTaskId(workingTask.getId().intValue());
            WorkingTaskElementObject.deleteObjectForTaskId(workingTask.getId().intValue());
        }
    }

    /**
     * Deletes cached tasks of this cache group and clears their sections, elements, extension
     * items and objects.
     */
    public static void deleteCachedWorkingTasksAndElementsByCachedId(long cachedId) {
        // Inline form of the list-then-delete pattern, limited to one cache group.
        List<WorkingTask> workingTasks = getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.CachedId.eq(cachedId),
                WorkingTaskDao.Properties.IsCached.eq(true)
        ).list();

        getWorkingTaskDaoInstance().deleteInTx(workingTasks);
        getWorkingTaskDaoInstance().detachAll();

        // Children are removed after the parent rows, using the ids kept in the list.
        for (WorkingTask workingTask : workingTasks) {
            WorkingTaskSection.deleteWorkingTaskSectionsByTaskId(workingTask.getId().intValue());
            WorkingTaskElement.deleteWorkingTaskElementByTaskId(workingTask.getId().intValue());
            WorkingTaskElementExt.deleteExtListItemsByTaskId(workingTask.getId().intValue());
            WorkingTaskElementObject.deleteObjectForTaskId(workingTask.getId().intValue());
        }
    }


    public static void deleteWorkingTasksAndElementsByTaskId(long taskId) {
        // The long id is cut to int for deleteWorkingTaskById and for each child helper.
        deleteWorkingTaskById((int) taskId);
        WorkingTaskSection.deleteWorkingTaskSectionsByTaskId((int) taskId);
        WorkingTaskElement.deleteWorkingTaskElementByTaskId((int) taskId);
        WorkingTaskElementExt.deleteExtListItemsByTaskId((int) taskId);
        WorkingTaskElementObject.deleteObjectForTaskId((int) taskId);
    }

    public static void deleteAllCurrentWorkingTasksAndElementsWithoutCount() {
        // Cascades only for current tasks whose count is -1, matching
        // deleteAllCurrentWorkingTasksWithoutCount.
        List<WorkingTask> workingTasks = deleteAllCurrentWorkingTasksWithoutCount();

        for (WorkingTask workingTask : workingTasks) {
            WorkingTaskSection.deleteWorkingTaskSectionsByTaskId(workingTask.getId().intValue());
            WorkingTaskElement.deleteWorkingTaskElementByTaskId(workingTask.getId().intValue());
            WorkingTaskElementExt.deleteExtListItemsByTaskId(workingTask.getId().intValue());
            WorkingTaskElementObject.deleteObjectForTaskId(workingTask.getId().intValue());
        }
    }

    //region Utility
    public boolean shouldAutoClear() {
        // Delegates to TaskDefHeader using this task's definition id.
        return TaskDefHeader.shouldAutoClear(getTaskDefId());
    }
    //endregion

    public static boolean isMandatoryRequirementsSatisfied() {
        // Checks the same plain-task set that the sync step copies.
        List<WorkingTask> workingTasks = getAllNonWorkOrderWorkingTasks();

        // every task is checked, even after one has failed
        boolean allRequirementsSatisfied = true;
        for (WorkingTask task : workingTasks) {
            allRequirementsSatisfied &= WorkingTaskElement.isMandatoryRequirementsSatisfied(task.getId().intValue());
        }

        return allRequirementsSatisfied;
    }

    public boolean isMandatoryRequirementsSatisfiedForWorkingTask() {
        // Checks only this task's elements; id must already be set by an insert or a load.
        return WorkingTaskElement.isMandatoryRequirementsSatisfied(this.getId().intValue());
    }

    public static void processWorkingTaskSyncStuff() {
        // Returns early when there are no plain tasks, so neither the list query nor any insert
        // runs.
        if (WorkingTask.getAllNonWorkOrderWorkingTasksCount() == 0) {
            return;
        }

        // The list is read before any insert, so the new copies, which also match the plain-task
        // filter, are not in it and are not deleted below.
        List<WorkingTask> workingTasks = WorkingTask.getAllNonWorkOrderWorkingTasks();

        for (WorkingTask oldWorkingTask : workingTasks) {
            // Creates a fresh plain task from the same definition with a new id and the null
            // location; the old comment and coordinates are not carried over.
            WorkingTask newWorkingTask = WorkingTask.insertWorkingTask(oldWorkingTask.getTaskDefId(), false);

            // A null result means the template is gone; no sections or elements are copied for
            // that task, but the old row is still deleted below.
            if (newWorkingTask != null) {
                // Sections and elements are copied from the old task id to the new one, both keyed
                // by the definition id.
                WorkingTaskSection.createTaskSectionsCopyByTaskDefId(oldWorkingTask.getId().intValue(), newWorkingTask.getId().intValue(), oldWorkingTask.getTaskDefId());
                WorkingTaskElement.createWorkingTaskElementsCopy(oldWorkingTask.getId().intValue(), newWorkingTask.getId().intValue(), oldWorkingTask.getTaskDefId());
            }
        }

        // Removes the old task rows in one transaction once all copies exist.
        WorkingTask.getWorkingTaskDaoInstance().deleteInTx(workingTasks);
    }

    @Override
    public int describeContents() {
        // No special object kinds such as file descriptors are written, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte before id lets the reader restore null; 0 means absent and 1 means a
        // long follows.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        // The field order from here on must stay the same as in the Parcel constructor, or values
        // will be read into the wrong fields.
        dest.writeInt(taskDefId);
        dest.writeString(taskId);
        dest.writeString(taskName);
        dest.writeString(operationName);
        dest.writeString(taskDescription);
        dest.writeString(taskAssetId);
        dest.writeString(assetIdentifier);
        dest.writeString(assetNumber);
        dest.writeString(notificationComment);
        dest.writeInt(workOrderId);
        dest.writeInt(lineItemId);
        dest.writeInt(count);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(user);
        dest.writeInt(userId);
        dest.writeString(date);
        dest.writeString(updateDate);
        // Booleans are written as single bytes, 1 for true and 0 for false, and read back as
        // nonzero for true.
        dest.writeByte((byte) (isCurrentTask ? 1 : 0));
        dest.writeByte((byte) (isForEdit ? 1 : 0));
        dest.writeByte((byte) (isCached ? 1 : 0));
        dest.writeByte((byte) (isTaskRef ? 1 : 0));
        dest.writeString(parenTaskId);
        dest.writeLong(cachedId);
        dest.writeString(message);
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<WorkingTask> CREATOR = new Creator<WorkingTask>() {
        @Override
        public WorkingTask createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which reads the fields back in write
            // order.
            return new WorkingTask(in);
        }

        @Override
        public WorkingTask[] newArray(int size) {
            return new WorkingTask[size];
        }
    };
}
