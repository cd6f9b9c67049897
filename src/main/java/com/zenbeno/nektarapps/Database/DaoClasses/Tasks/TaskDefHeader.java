/*
 * Holds one task definition header, filled either by Gson from JSON through the SerializedName
 * keys or by TaskDefHeaderDao from the TASK_DEFINITION_HEADERS table. Once the DAO attaches it
 * through __setDaoSession, it can load its sections lazily and delete, refresh or update itself
 * through the stored DAO. Static helpers query through the application-wide DAO session to list
 * operation names, list the tasks of one operation filtered by the user's permissions, and look up
 * a header by task definition id. Other helpers check permissions through Permission, using ids
 * taken from string resources.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoSession;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class TaskDefHeader {

    /**
     * Local row key; it stays null until SQLite assigns it on insert.
     */
    public Long id;
    @SerializedName("TaskDefID")
    public int taskDefId;
    @SerializedName("ClientID")
    public int clientId;

    @SerializedName("TaskName")
    public String taskName;
    @SerializedName("TaskDescription")
    public String taskDescription;
    /**
     * Gson fills this field from either the "TaskOperation" key or the "OperationName" key.
     */
    @SerializedName(value = "TaskOperation", alternate = {"OperationName"})
    public String operationName;

    @SerializedName("LocationUpdate")
    public boolean shouldUpdateLocation;
    @SerializedName("AutoClear")
    public boolean shouldAutoClear;
    @SerializedName("ActiveFlag")
    public boolean isActive;
    @SerializedName("TransferFlag")
    public boolean isTransferable;
    @SerializedName("LastModified")
    public String lastModified;

    /**
     * Gson sets this directly when the JSON has "Sections"; while it is null, getSections loads it
     * from the database.
     */
    @SerializedName("Sections")
    public List<TaskDefSections> sections;


    /**
     * Called by TaskDefHeaderDao.readEntity with arguments in column order; sections stay null so
     * they load lazily.
     */
    public TaskDefHeader(Long id, int taskDefId, int clientId, String taskName, String taskDescription,
            String operationName, boolean shouldUpdateLocation, boolean shouldAutoClear, boolean isActive,
            boolean isTransferable, String lastModified) {
        this.id = id;
        this.taskDefId = taskDefId;
        this.clientId = clientId;
        this.taskName = taskName;
        this.taskDescription = taskDescription;
        this.operationName = operationName;
        this.shouldUpdateLocation = shouldUpdateLocation;
        this.shouldAutoClear = shouldAutoClear;
        this.isActive = isActive;
        this.isTransferable = isTransferable;
        this.lastModified = lastModified;
    }



    public TaskDefHeader() {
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
    public void setTaskDefId(int taskId) {
        this.taskDefId = taskId;
    }
    public int getClientId() {
        return clientId;
    }
    public void setClientId(int clientId) {
        this.clientId = clientId;
    }
    public String getTaskName() {
        // Null becomes "", which is what the DAO then binds into the NOT NULL TaskName column.
        if(taskName == null) {
            return "";
        }
        return taskName;
    }
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
    /**
     * Null or empty yields "". Any other text passes through HtmlUtils.convertToSupportedTags, and
     * because the DAO binds this getter's result, the converted markup is what gets stored.
     */
    public String getTaskDescription() {
        if(taskDescription == null)
            return "";
        // reduce the markup to tags the text view supports
        return (taskDescription != null && !taskDescription.isEmpty()) ?
                HtmlUtils.convertToSupportedTags(taskDescription) : "";
    }
    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }
    public String getOperationName() {
        // Null becomes "", the value the DAO binds into the NOT NULL OperationName column.
        if(operationName == null)
            return "";
        return operationName;
    }
    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }
    public boolean getShouldUpdateLocation() {
        return shouldUpdateLocation;
    }
    public void setShouldUpdateLocation(boolean shouldUpdateLocation) {
        this.shouldUpdateLocation = shouldUpdateLocation;
    }
    public boolean getShouldAutoClear() {
        return shouldAutoClear;
    }
    public void setShouldAutoClear(boolean shouldAutoClear) {
        this.shouldAutoClear = shouldAutoClear;
    }
    public boolean getIsActive() {
        return isActive;
    }
    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
    public boolean getIsTransferable() {
        return isTransferable;
    }
    public void setIsTransferable(boolean isTransferable) {
        this.isTransferable = isTransferable;
    }
    public String getLastModified() {
        return lastModified;
    }
    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<TaskDefSections> getSections() {
        // The database query runs outside the lock. If two threads race, both query, but only the
        // first result is kept. A DaoException is thrown when no session is attached, for example
        // on a Gson-built instance whose sections are null.
        if (sections == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaskDefSectionsDao targetDao = daoSession.getTaskDefSectionsDao();
            List<TaskDefSections> sectionsNew = targetDao._queryTaskDefHeader_Sections(id);
            synchronized (this) {
                if (sections == null) {
                    sections = sectionsNew;
                }
            }
        }
        return sections;
    }
    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSections() {
        // The next getSections call queries again; lists already handed to callers are not
        // changed.
        sections = null;
    }
    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only through __setDaoSession, so an instance the DAO has not attached
        // throws here. refresh and update behave the same way.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }
    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }
    /**
     * transient keeps Gson from writing or reading these fields, so JSON never carries a session.
     */
    private transient TaskDefHeaderDao myDao;
    private transient DaoSession daoSession;


    public static TaskDefHeaderDao getTaskDefHeaderDaoInstance() {
        return NektarApplication.getDaoSession().getTaskDefHeaderDao();
    }

    /**
     * Returns a list of all distinct task operation names.
     * @return list of all distinct task operation names.
     */
    public static List<ListItem> getAllTaskOperationNames() {
        // GROUP BY OperationName yields one row per operation name, sorted by name. The _id and
        // TaskDefID in each row come from one header of that group, picked by SQLite.
        Cursor cursor = getTaskDefHeaderDaoInstance().getDatabase().rawQuery("SELECT DISTINCT _id, TaskDefID, OperationName FROM " +
                        TaskDefHeaderDao.TABLENAME + " GROUP BY " +
                        TaskDefHeaderDao.Properties.OperationName.columnName + " ORDER BY " + TaskDefHeaderDao.Properties.OperationName.columnName
                , null);
        // An empty table gives null rather than an empty list, so callers must check for null; the
        // cursor is closed on both paths.
        if(cursor.moveToFirst()) {
            List<ListItem> taskOpNames = new ArrayList<>();
            do {
                // Indexes 0, 1 and 2 follow the select list: _id, TaskDefID, OperationName.
                taskOpNames.add(new ListItem(cursor.getLong(0), cursor.getInt(1), cursor.getString(2),
                        0, -1, -1, 0, "", false, true));
            } while(cursor.moveToNext());
            cursor.close();
            return taskOpNames;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns a list of all tasks for the supplied operation name.
     * @param operationName the task operations name.
     * @return list of all tasks for the supplied operation name.
     */
    public static List<ListItem> getAllTaskNamesForOperation(Context context, String operationName) {
        // Exact match on OperationName, sorted by TaskName ascending.
        List<TaskDefHeader> taskDefHeaders = getTaskDefHeaderDaoInstance().queryBuilder().where(TaskDefHeaderDao.Properties.OperationName.eq(operationName))
                .orderAsc(TaskDefHeaderDao.Properties.TaskName).list();
        // Returns null when no header has this operation. If headers exist but the user may edit
        // none of them, the result is an empty list instead.
        if(taskDefHeaders != null &&!taskDefHeaders.isEmpty()) {
            List<ListItem> taskList = new ArrayList<>();
            for(TaskDefHeader taskDefHeader : taskDefHeaders) {
                // A user with the all-definitions permission sees every task. Otherwise each task
                // definition id, as a string, is checked against the specific-definition
                // permission.
                if (userHasEditingPermissionsForAllDefIds(context) || userHasEditingPermissionsForTaskDefId
                        (context, String.valueOf(taskDefHeader.getTaskDefId()))) {
                    taskList.add(new ListItem(taskDefHeader.id, taskDefHeader.taskDefId, taskDefHeader.getTaskName(), 0, -1, -1,
                            0, "", false, true));
                }
            }
            return taskList;
        }
        return null;
    }

    /**
     * Retrieves the task based on the defined task id.
     * @param taskDefId the task def id.
     * @return the task.
     */
    public static TaskDefHeader getTaskDefByTaskDefId(int taskDefId) {
        // limit(1) keeps only the first match because TaskDefID carries no unique constraint; the
        // result is null when nothing matches.
        List<TaskDefHeader> taskDefHeaders = getTaskDefHeaderDaoInstance().queryBuilder().where(TaskDefHeaderDao.Properties.TaskDefId.eq(taskDefId)).limit(1).list();
        if(!taskDefHeaders.isEmpty()) {
            return taskDefHeaders.get(0);
        }
        return null;
    }

    /**
     * Retrieves the count of task definitions in the database.
     * @return the count of task definitions in the database.
     */
    public static long getTaskDefCount() {
        return getTaskDefHeaderDaoInstance().count();
    }

    /**
     * Checks if the current task should auto clear on submission or not.
     * @param taskDefId the task def id to obtain information about.
     * @return true if the current task should auto clear on submission, false if not.
     */
    public static boolean shouldAutoClear(int taskDefId) {
        TaskDefHeader taskDefHeader = getTaskDefByTaskDefId(taskDefId);
        // A missing definition counts as not auto-clearing.
        return taskDefHeader != null && taskDefHeader.getShouldAutoClear();
    }

    public static boolean userHasEditTaskPermission(Context context) {
        return Permission.hasPermissionsForDefId(context.getString(R.string.edit_task_data_permission_id));
    }

    public static boolean userHasEditingPermissionsForAllDefIds(Context context) {
        return Permission.hasPermissionsForDefId(context.getString(R.string.create_edit_all_task_defs_permission_id));
    }

    public static boolean userHasEditingPermissionsForTaskDefId(Context context, String taskDefId) {
        return Permission.hasPermissionsForValue(taskDefId, context.getString(R.string.create_edit_specific_task_def_permission_id));
    }

    public static boolean userHasDeleteTaskPermission(Context context) {
        return Permission.hasPermissionsForDefId(context.getString(R.string.delete_task_permission_id));
    }

    /**
     * Called by TaskDefHeaderDao.attachEntity. A null session also clears myDao, so delete,
     * refresh, update and getSections then throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTaskDefHeaderDao() : null;
    }

}
