/*
 * Carries one referencing task as Gson reads it from the server and as TaskReferencesDao stores
 * it. The static helpers reach that DAO through the application's shared DaoSession and read the
 * whole table back.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.ArrayList;

/**
 * A task that references the task being viewed, as returned by the referenced tasks request.
 * The table holds the list of the last task viewed.
 */
public class TaskReferences {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    /**
     * Kept as a string, unlike taskDefId and userId, which are ints.
     */
    @SerializedName("TaskID")
    public String taskId;

    @SerializedName("TaskDefID")
    public int taskDefId;

    @SerializedName("TaskName")
    public String taskName;

    @SerializedName(value = "OperationName", alternate = {"TaskOperation"})
    public String operationName;

    /**
     * Gson fills this from CreatedDate, Date or Created. The value is kept as the server's text
     * and never parsed here.
     */
    @SerializedName(value = "CreatedDate", alternate = {"Date", "Created"})
    public String createdDate;

    /**
     * A primitive double, so a missing Latitude in the JSON leaves 0.0, which is then stored as a
     * real value in a NOT NULL column; the same holds for longitude.
     */
    @SerializedName("Latitude")
    public double latitude;

    @SerializedName("Longitude")
    public double longitude;

    @SerializedName("UserID")
    public int userId;

    /**
     * Read from either UserName or User.
     */
    @SerializedName(value = "UserName", alternate = {"User"})
    public String userName;

    /**
     * Argument order matches the table's column order, which is how TaskReferencesDao.readEntity
     * passes cursor values.
     */
    public TaskReferences(Long id, String taskId, int taskDefId, String taskName, String operationName, String createdDate, double latitude, double longitude, int userId, String userName) {
        this.id = id;
        this.taskId = taskId;
        this.taskDefId = taskDefId;
        this.taskName = taskName;
        this.operationName = operationName;
        this.createdDate = createdDate;
        this.latitude = latitude;
        this.longitude = longitude;
        this.userId = userId;
        this.userName = userName;
    }

    public TaskReferences() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTaskDefId() {
        return taskDefId;
    }

    public void setTaskDefId(int taskDefId) {
        this.taskDefId = taskDefId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the TaskReferencesDao of the application's shared DaoSession, looking it up again on
     * each call.
     */
    public static TaskReferencesDao getWorkingTaskDaoInstance() {
        return NektarApplication.getDaoSession().getTaskReferencesDao();
    }

    public static ArrayList<TaskReferences> getAllTaskReferences() {
        // Copies loadAll's result into a new ArrayList. No ordering is requested, so rows come
        // back in whatever order SQLite returns them, and an empty table gives an empty list.
        return new ArrayList<>(getWorkingTaskDaoInstance().loadAll());
    }
}
