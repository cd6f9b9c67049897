/*
 * Holds one row of WORKING_TASK_ELEMENTS_EXTENDED, which links a working task id and a task
 * element id to a list item id, and offers static helpers that read and write those rows through
 * the WorkingTaskElementExtDao taken from the application's DaoSession. Gson maps the fields to
 * the JSON keys ParentTaskID, ParentTaskElementID and ListItemID. Lookups go by the pair of task
 * id and element id; when no row is found, the helpers either insert one or fall back to the list
 * id that TaskDefElementsExt gives for the element. Rows for one task can also be rewritten with
 * raw SQL or deleted together.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

public class WorkingTaskElementExt {
    /**
     * Null until the row is inserted, after which the DAO writes the assigned row id back here.
     */
    public Long id;

    @SerializedName("ParentTaskID")
    public long taskId;

    @SerializedName("ParentTaskElementID")
    public long taskElementId;

    @SerializedName("ListItemID")
    public int listItemId;

    public WorkingTaskElementExt(Long id, long taskId, long taskElementId, int listItemId) {
        this.id = id;
        this.taskId = taskId;
        this.taskElementId = taskElementId;
        this.listItemId = listItemId;
    }

    /**
     * Leaves id null, so inserting this object creates a new row with a fresh key.
     */
    public WorkingTaskElementExt(long taskId, long taskElementId, int listItemId) {
        this.taskId = taskId;
        this.taskElementId = taskElementId;
        this.listItemId = listItemId;
    }

    public WorkingTaskElementExt() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTaskId() {
        return this.taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getTaskElementId() {
        return this.taskElementId;
    }

    public void setTaskElementId(long taskElementId) {
        this.taskElementId = taskElementId;
    }

    /**
     * Returns the same field as getListItemId.
     */
    public int getExtListItemId() {
        return this.listItemId;
    }

    public void setListItemId(int listItemId) {
        this.listItemId = listItemId;
    }

    public int getListItemId() {
        return this.listItemId;
    }

    /**
     * Fetched from the application's DaoSession on every call, so every helper here works against
     * that one session.
     */
    public static WorkingTaskElementExtDao getWorkingTaskExtDaoInstance() {
        return NektarApplication.getDaoSession().getWorkingTaskElementExtDao();
    }

    /**
     * Inserts a default extended row (list item -1) into db if none exists yet
     * @param taskId
     * @param elementId
     * @param listItemId - not used, -1 is always stored
     */
    public static void insertExtIfNotExist(int taskId, int elementId, int listItemId) {
        WorkingTaskElementExtDao dao = getWorkingTaskExtDaoInstance();

        // Counts rows with this task id and element id; the int arguments are compared against the
        // long columns ParentTaskID and ParentTaskElementID.
        long isCreated = dao.queryBuilder()
                .where(WorkingTaskElementExtDao.Properties.TaskId.eq(taskId),
                        WorkingTaskElementExtDao.Properties.TaskElementId.eq(elementId))
                .count();

        // A count of zero means no row yet, so exactly one is added; an existing row is left
        // unchanged.
        if (isCreated <= 0) {
            dao.insert(new WorkingTaskElementExt(taskId, elementId, -1));
        }
    }

    public static void insertOrUpdateExt(int taskId, int elementId, int listItemId) {
        WorkingTaskElementExtDao dao = getWorkingTaskExtDaoInstance();
        // When a row exists it keeps its id and only ListItemID changes; otherwise a new row is
        // inserted with the given list item id.
        WorkingTaskElementExt existedExt = getExtItem(taskId, elementId);

        if (existedExt != null) {
            existedExt.setListItemId(listItemId);
            dao.update(existedExt);
        } else {
            dao.insert(new WorkingTaskElementExt(taskId, elementId, listItemId));
        }
    }

    public static void insertOrUpdateExt(int taskId, int elementId) {
        WorkingTaskElementExtDao dao = getWorkingTaskExtDaoInstance();

        WorkingTaskElementExt existedExt = getExtItem(taskId, elementId);
        // Looked up before the existence check, so both the update and the insert store the list
        // id the task definition gives for this element.
        int listId = TaskDefElementsExt.getListIdForElementId(elementId);

        if (existedExt != null) {
            existedExt.setListItemId(listId);
            dao.update(existedExt);
        } else {
            dao.insert(new WorkingTaskElementExt(taskId, elementId, listId));
        }
    }

    public static WorkingTaskElementExt getExtItem(int taskId, int taskElementId) {
        WorkingTaskElementExtDao dao = getWorkingTaskExtDaoInstance();

        // limit(1) means that if several rows share the pair (the table has no unique constraint
        // on it), only the first one returned is used; no match gives null.
        List<WorkingTaskElementExt> existedExt = dao.queryBuilder()
                .where(WorkingTaskElementExtDao.Properties.TaskId.eq(taskId), WorkingTaskElementExtDao.Properties.TaskElementId.eq(taskElementId))
                .limit(1)
                .list();

        if (!existedExt.isEmpty()) {
            return existedExt.get(0);
        }

        return null;
    }


    public static int getExtListItemId(int taskId, int taskElementId) {
        WorkingTaskElementExtDao dao = getWorkingTaskExtDaoInstance();

        List<WorkingTaskElementExt> existedExt = dao.queryBuilder()
                .where(WorkingTaskElementExtDao.Properties.TaskId.eq(taskId), WorkingTaskElementExtDao.Properties.TaskElementId.eq(taskElementId))
                .limit(1)
                .list();

        if (!existedExt.isEmpty()) {
            int res = existedExt.get(0).getListItemId();
            return res;
        }

        // With no stored row, the list id defined for the element in TaskDefElementsExt is
        // returned instead.
        return TaskDefElementsExt.getListIdForElementId(taskElementId);
    }

    public static void updateListElements(int taskId, int elementId, int listId) {
        WorkingTaskElementExtDao dao = getWorkingTaskExtDaoInstance();

        // The subquery finds the ElementID of a TASK_DEFINITION_ELEMENTS_EXTENDED row whose
        // AttributeID and AttributeValue both equal elementId. Rows of taskId whose
        // ParentTaskElementID equals that ElementID then get ListItemID set to listId. For
        // example, updateListElements(7, 12, 3) binds "3", "12", "12", "7". If the subquery
        // matches nothing it yields NULL, so nothing is updated.
        dao.getDatabase()
                .execSQL("UPDATE WORKING_TASK_ELEMENTS_EXTENDED SET ListItemID = ? WHERE " +
                        "ParentTaskElementID = " +
                            "(SELECT EXT_DEF.ElementID " +
                            "FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS EXT_DEF WHERE AttributeID = ? AND AttributeValue = ?) " +
                        "AND ParentTaskID = ?",
                        new String[]{String.valueOf(listId), String.valueOf(elementId), String.valueOf(elementId), String.valueOf(taskId)});
    }

    public static void deleteExtListItemsByTaskId(int workingTaskId) {
        WorkingTaskElementExtDao dao = getWorkingTaskExtDaoInstance();

        List<WorkingTaskElementExt> extItems = dao
                .queryBuilder()
                .where(WorkingTaskElementExtDao.Properties.TaskId.eq(workingTaskId))
                .list();

        // An empty result still reaches deleteInTx, which then deletes nothing.
        if (extItems != null) {
            dao.deleteInTx(extItems);
            // After the rows are deleted in one transaction, every cached entity of this DAO is
            // dropped from its identity scope, so deleted objects are not served from memory
            // later.
            dao.detachAll();
        }
    }
}
