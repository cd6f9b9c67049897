/*
 * Holds one contact company, which Gson fills from JSON and ContactCompanyDao stores as a row. Two
 * static helpers read companies back: all of them sorted by name, or the name for one server
 * company id, where "" stands for an unknown company or a company with no stored name.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Contacts;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

/**
 * A company that contacts belong to.
 */
public class ContactCompany {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    /**
     * Server-side company id, separate from the local row id; Contact.companyId refers to this
     * value.
     */
    @SerializedName("CompanyID")
    public int companyId;

    /**
     * Gson reads either "CompanyName" or "Name" into this field.
     */
    @SerializedName(value = "CompanyName", alternate = {"Name"})
    public String companyName;

    public ContactCompany(Long id, int companyId, String companyName) {
        this.id = id;
        this.companyId = companyId;
        this.companyName = companyName;
    }

    public ContactCompany() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public static ContactCompanyDao getContactCompanyDaoInstance() {
        return NektarApplication.getDaoSession().getContactCompanyDao();
    }

    public static List<ContactCompany> getAllContactCompaniesList() {
        // Returns every stored company sorted by CompanyName, or an empty list when none are
        // stored.
        return getContactCompanyDaoInstance().queryBuilder()
                .orderAsc(ContactCompanyDao.Properties.CompanyName)
                .list();
    }

    /**
     * The company's name, or "" when no company with that id is stored.
     */
    public static String getContactCompanyNameForCompanyId(int companyId) {
        // limit(1) means that if several rows share a CompanyID, only the first row the query
        // returns is used.
        List<ContactCompany> companies = getContactCompanyDaoInstance().queryBuilder()
                .where(ContactCompanyDao.Properties.CompanyId.eq(companyId))
                .limit(1)
                .list();

        // Both cases, no matching row and a row whose name is null, give "", so callers can show
        // the result without a null check.
        return companies.isEmpty() || companies.get(0).companyName == null ? "" : companies.get(0).companyName;
    }
}
