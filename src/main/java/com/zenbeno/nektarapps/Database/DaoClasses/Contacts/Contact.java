/*
 * Holds one synced contact, which Gson fills from JSON and ContactDao stores as a row. Two static
 * queries return stored contacts sorted by name: one filters by company id, the other uses a
 * subquery on the contact-project table to keep only contacts with a given project and contact
 * type. Both go through the ContactDao of the application's current DaoSession.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Contacts;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * A contact from the contacts sync, listed by company or by project role when adding email
 * recipients.
 */
public class Contact {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    /**
     * Server-side contact id, separate from the local row id in the id field; the project subquery
     * matches on this value.
     */
    @SerializedName("ContactID")
    public int contactId;

    /**
     * Gson reads either "ContactName" or "Name" into this field.
     */
    @SerializedName(value = "ContactName", alternate = {"Name"})
    public String contactName;

    @SerializedName("Email")
    public String email;

    @SerializedName("CompanyID")
    public int companyId;

    public Contact(Long id, int contactId, String contactName, String email, int companyId) {
        this.id = id;
        this.contactId = contactId;
        this.contactName = contactName;
        this.email = email;
        this.companyId = companyId;
    }

    public Contact() {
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

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public static ContactDao getContactDaoInstance() {
        return NektarApplication.getDaoSession().getContactDao();
    }

    /**
     * Matches on the stored CompanyID column and sorts by ContactName; when no contact has that
     * company, the list is empty, never null.
     */
    public static List<Contact> getContactsForCompany(int companyId) {
        return getContactDaoInstance().queryBuilder()
                .where(ContactDao.Properties.CompanyId.eq(companyId))
                .orderAsc(ContactDao.Properties.ContactName)
                .list();
    }

    /**
     * Contacts holding the given role (contact type) on the project, per CONTACT_PROJECTS.
     */
    public static List<Contact> getContactsForProjectAndContactType(int projectId, int typeId) {
        // greenDAO aliases the contact table as T in its queries, so T."ContactID" is compared
        // with the ContactID values of rows in ContactProjectDao's table whose ProjectID and
        // ContactTypeID equal projectId and typeId, bound to the two placeholders in that order. A
        // contact is listed once even if several matching rows exist, and the result is empty when
        // none match.
        return getContactDaoInstance().queryBuilder()
                .where(new WhereCondition.StringCondition("T.\"ContactID\" IN (SELECT \"ContactID\" FROM \"" + ContactProjectDao.TABLENAME
                        + "\" WHERE \"ProjectID\" = ? AND \"ContactTypeID\" = ?)", projectId, typeId))
                .orderAsc(ContactDao.Properties.ContactName)
                .list();
    }
}
