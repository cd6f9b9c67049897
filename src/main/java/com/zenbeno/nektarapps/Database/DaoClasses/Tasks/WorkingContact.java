/*
 * Holds one email recipient of a task as a greenDAO entity that Gson can also fill from server
 * JSON, and offers static helpers that go through the application's DaoSession. Contacts are read
 * and deleted by their parent task id through WorkingContactDao. Equality on name and email alone
 * lets collections of contacts drop repeats regardless of row id or task.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * An email recipient chosen for a working task (or for an info email). Two contacts are equal
 * when name and email match, which keeps a contact from being added twice.
 */
public class WorkingContact implements Serializable {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    /**
     * The JSON key and the table column share the name ParentTaskID, so a contact parsed from the
     * server can be inserted without renaming.
     */
    @SerializedName("ParentTaskID")
    public Long taskId;

    @SerializedName("Name")
    public String name;

    @SerializedName("Email")
    public String email;

    @SerializedName("Company")
    public String company;

    @SerializedName("ImageURL")
    public String imageUrl;

    public WorkingContact(Long id, Long taskId, String name, String email, String company, String imageUrl) {
        this.id = id;
        this.taskId = taskId;
        this.name = name;
        this.email = email;
        this.company = company;
        this.imageUrl = imageUrl;
    }

    /**
     * Leaves id null, so inserting the result lets the table assign the next row id.
     */
    public WorkingContact(Long taskId, String name, String email, String company, String imageUrl) {
        this(null, taskId, name, email, company, imageUrl);
    }

    public WorkingContact() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Ignores id, taskId, company and imageUrl, so the same person on two tasks compares equal;
     * two contacts whose name and email are both null are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WorkingContact)) {
            return false;
        }
        WorkingContact other = (WorkingContact) o;
        return Objects.equals(name, other.name) && Objects.equals(email, other.email);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, email);
    }

    public static WorkingContactDao getWorkingContactDaoInstance() {
        return NektarApplication.getDaoSession().getWorkingContactDao();
    }

    /**
     * Gives an empty list when the task has no contacts; the int id is compared against the Long
     * column value.
     */
    public static List<WorkingContact> getAllContactsForTask(int taskId) {
        return getWorkingContactDaoInstance().queryBuilder()
                .where(WorkingContactDao.Properties.TaskId.eq(taskId))
                .list();
    }

    public static void deleteContactsForTask(int taskId) {
        WorkingContactDao dao = getWorkingContactDaoInstance();
        // Deletes the task's rows in one transaction; detachAll then empties the DAO's identity
        // scope so no cached entity of a deleted row is handed out later.
        dao.deleteInTx(getAllContactsForTask(taskId));
        dao.detachAll();
    }
}
