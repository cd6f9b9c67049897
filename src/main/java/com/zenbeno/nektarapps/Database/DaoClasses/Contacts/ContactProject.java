/*
 * Holds one CONTACT_PROJECTS row, read from JSON by Gson through the SerializedName keys and
 * stored by ContactProjectDao, which fills it through the constructor or the setters. Each row
 * pairs a ContactID, a ProjectID and a ContactTypeID, so ContactType's project query can find
 * which roles appear on a project.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Contacts;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

/**
 * Links a contact to a project in one role (contact type).
 */
public class ContactProject {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    @SerializedName("ContactID")
    public int contactId;

    @SerializedName("ProjectID")
    public int projectId;

    @SerializedName("ContactTypeID")
    public int contactTypeId;

    public ContactProject(Long id, int contactId, int projectId, int contactTypeId) {
        this.id = id;
        this.contactId = contactId;
        this.projectId = projectId;
        this.contactTypeId = contactTypeId;
    }

    public ContactProject() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getContactTypeId() {
        return contactTypeId;
    }

    public void setContactTypeId(int contactTypeId) {
        this.contactTypeId = contactTypeId;
    }

    /**
     * Looks up the DAO in the application's DaoSession on each call, so the session must be set up
     * before this is used.
     */
    public static ContactProjectDao getContactProjectDaoInstance() {
        return NektarApplication.getDaoSession().getContactProjectDao();
    }
}
