/*
 * Holds one contact role as Gson reads it from JSON and as ContactTypeDao stores it in
 * CONTACT_TYPES. It also offers a query that lists the roles used on a project by checking
 * CONTACT_PROJECTS.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Contacts;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * A contact role, such as the roles contacts hold on a project.
 */
public class ContactType {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    /**
     * Gson reads the value from whichever of these keys the JSON carries and writes it back under
     * ContactTypeID.
     */
    @SerializedName(value = "ContactTypeID", alternate = {"TypeID"})
    public int typeId;

    @SerializedName(value = "ContactTypeName", alternate = {"TypeName", "Name"})
    public String typeName;

    public ContactType(Long id, int typeId, String typeName) {
        this.id = id;
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public ContactType() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public static ContactTypeDao getContactTypeDaoInstance() {
        return NektarApplication.getDaoSession().getContactTypeDao();
    }

    /**
     * The roles that at least one contact holds on the project, per CONTACT_PROJECTS.
     */
    public static List<ContactType> getContactsForProjectAndContactType(int projectId) {
        // T is the alias greenDAO gives the queried table, and projectId is bound to the ?
        // placeholder. For project 5 with links of type 2, 2 and 9, the CONTACT_TYPES rows for 2
        // and 9 each come back once, sorted by name, because IN tests membership rather than
        // joining.
        return getContactTypeDaoInstance().queryBuilder()
                .where(new WhereCondition.StringCondition("T.\"ContactTypeID\" IN (SELECT \"ContactTypeID\" FROM \"" + ContactProjectDao.TABLENAME
                        + "\" WHERE \"ProjectID\" = ?)", projectId))
                .orderAsc(ContactTypeDao.Properties.TypeName)
                .list();
    }
}
