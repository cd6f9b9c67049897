/*
 * Stores one saved payload per task element: a timestamp string and a byte array, tied to a parent
 * task id and a task element id. The static helpers fetch the greenDAO DAO from the application's
 * DaoSession on every call. They run lookups, an insert-or-replace and deletes against the
 * WORKING_TASK_ELEMENT_OBJECTS table. Because that table makes ParentTaskElementID unique, each
 * task element holds at most one stored row.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class WorkingTaskElementObject {

/**
 * Each SerializedName value matches the column name the DAO uses for the same field, so JSON keys
 * and table columns share one name.
 */
@SerializedName("ParentTaskElementID")
public long taskElementId;

@SerializedName("ParentTaskID")
public long taskId;

@SerializedName("Timestamp")
public String timestamp;

@SerializedName("Data")
public byte[] data;

/**
 * Has no SerializedName, so Gson uses the key "id". It stays null until the row is inserted, and
 * then the DAO writes the generated row id back into it.
 */
public Long id;

public WorkingTaskElementObject(Long id, long taskId, long taskElementId, String timeStamp, byte[] data) {
        this.id = id;
        this.taskId = taskId;
        this.taskElementId = taskElementId;
        this.timestamp = timeStamp;
        this.data = data;
        }

/**
 * Leaves id null, so an insert lets SQLite assign the AUTOINCREMENT key.
 */
public WorkingTaskElementObject(long taskId, long taskElementId, String timeStamp, byte[] data) {
        this.taskId = taskId;
        this.taskElementId = taskElementId;
        this.timestamp = timeStamp;
        this.data = data;
        }

public WorkingTaskElementObject() {
        }





public Long getId() {
        return id;
        }

public void setId(Long id) {
        this.id = id;
        }
public long getTaskId() {
        return taskId;
        }

public void setTaskId(long taskId) {
        this.taskId = taskId;
        }

public long getTaskElementId() {
        return taskElementId;
        }

public void setTaskElementId(long taskElementId) {
        this.taskElementId = taskElementId;
        }

public String getTimestamp() {
        return timestamp;
        }

public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        }

public byte[] getData() {
        return data;
        }

public void setData(byte[] data) {
        this.data = data;
        }





/**
 * Nothing is cached here; the session is read from the application each time.
 */
public static WorkingTaskElementObjectDao getWorkingTaskElementObjectDaoInstance() {
        return NektarApplication.getDaoSession().getWorkingTaskElementObjectDao();
        }


/**
 * loadByRowId looks up by SQLite rowid, which for this table's INTEGER PRIMARY KEY column is the
 * _id value.
 */
public static WorkingTaskElementObject getObjectById(int id) {
        WorkingTaskElementObjectDao myDao = getWorkingTaskElementObjectDaoInstance();
        return myDao.loadByRowId(id);
        }

/**
 * Both conditions must hold. Since ParentTaskElementID is unique, limit(1) never drops a second
 * match. Returns null when no row fits.
 */
public static WorkingTaskElementObject getObjectByTaskElementId(int taskId, int taskElementId) {
        WorkingTaskElementObjectDao myDao = getWorkingTaskElementObjectDaoInstance();
        QueryBuilder<WorkingTaskElementObject> qb = myDao.queryBuilder();
        List<WorkingTaskElementObject> listOfObjects = qb.where(WorkingTaskElementObjectDao.Properties.TaskId.eq(taskId),
        WorkingTaskElementObjectDao.Properties.TaskElementId.eq(taskElementId)).limit(1).list();
        if (listOfObjects != null && !listOfObjects.isEmpty()) {
        return listOfObjects.get(0);
        }
        return null;
        }

/**
 * The query has no ordering, so rows come back in the database's order. The list is empty when the
 * task has no stored objects.
 */
public static List<WorkingTaskElementObject> getObjectsByTaskId(long taskId) {
        WorkingTaskElementObjectDao myDao = getWorkingTaskElementObjectDaoInstance();
        QueryBuilder<WorkingTaskElementObject> qb = myDao.queryBuilder();
        List<WorkingTaskElementObject> listOfObjects = qb.where(WorkingTaskElementObjectDao.Properties.TaskId.eq(taskId)).list();

        return listOfObjects;
        }



/**
 * If another row already holds the same ParentTaskElementID, the unique constraint makes SQLite
 * replace it, so saving an element twice keeps one row. Returns the row id of the inserted row.
 */
public static Long insertTaskElementObject(WorkingTaskElementObject taskElementObject) {
        return getWorkingTaskElementObjectDaoInstance().insertOrReplace(taskElementObject);
        }


/**
 * Matches on the element id alone, whatever task it belongs to. detachAll empties the DAO's
 * identity cache so later loads read from the database again.
 */
public static void deleteObjectForTaskElementId(int taskElementId) {
        WorkingTaskElementObjectDao myDao = getWorkingTaskElementObjectDaoInstance();
        //Delete data
        QueryBuilder<WorkingTaskElementObject> qb = myDao.queryBuilder();
        List<WorkingTaskElementObject> listOfObjects = qb.where(WorkingTaskElementObjectDao.Properties.TaskElementId.eq(taskElementId)).limit(1).list();
        if (listOfObjects != null && !listOfObjects.isEmpty()) {
        WorkingTaskElementObject foundObject = listOfObjects.get(0);

        myDao.delete(foundObject);
        myDao.detachAll();
        }
        }

/**
 * deleteInTx removes every row of the task in one transaction; an empty list deletes nothing.
 */
public static void deleteObjectForTaskId(int taskId) {
        WorkingTaskElementObjectDao myDao = getWorkingTaskElementObjectDaoInstance();
        //Delete data
        QueryBuilder<WorkingTaskElementObject> qb = myDao.queryBuilder();
        List<WorkingTaskElementObject> listOfObjects = qb.where(WorkingTaskElementObjectDao.Properties.TaskId.eq(taskId)).list();
        if (listOfObjects != null) {

        myDao.deleteInTx(listOfObjects);
        myDao.detachAll();
        }
        }



        }
