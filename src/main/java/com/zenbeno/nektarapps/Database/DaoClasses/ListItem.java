/*
 * Holds one list entry both as a Gson-deserialized object, whose JSON keys come from
 * @SerializedName, and as a greenDAO row in LIST_ITEMS written and read by ListItemDao. Entries
 * link through group numbers: a parent's ChildGroupID names the group, and its children are the
 * rows whose GroupID equals it. The static helpers reach the DAO through the application's
 * DaoSession and resolve children with one SQL subquery.
 */
package com.zenbeno.nektarapps.Database.DaoClasses;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class ListItem {

    /**
     * The local _id key is null until insert, when ListItemDao.updateKeyAfterInsert fills it in.
     * It is distinct from listItemId, which is the field the queries below match on.
     */
    public Long id;

    @SerializedName("ListItemID")
    public int listItemId = -1;

    @SerializedName("Name")
    public String name;

    /**
     * -1 means the item has no child group, and the subqueries below skip parent rows with that
     * value.
     */
    @SerializedName("ChildGroupID")
    public int childGroupId;

    @SerializedName("GroupID")
    public int groupId;

    @SerializedName("ListType")
    public int listType;

    @SerializedName("ClientID")
    public int clientId;

    @SerializedName("LastModified")
    public String lastModified;

    @SerializedName("IsReferenced")
    public boolean isReferenced;

    @SerializedName("IsRoot")
    public boolean isRoot;

    /**
     * ListItemDao.readEntity calls this constructor, passing values in column order 0 to 9.
     */
    public ListItem(Long id, int listItemId, String name, int childGroupId,
            int groupId, int listType, int clientId, String lastModified,
            boolean isReferenced, boolean isRoot) {
        this.id = id;
        this.listItemId = listItemId;
        this.name = name;
        this.childGroupId = childGroupId;
        this.groupId = groupId;
        this.listType = listType;
        this.clientId = clientId;
        this.lastModified = lastModified;
        this.isReferenced = isReferenced;
        this.isRoot = isRoot;
    }

    public ListItem() {
    }

    public ListItem(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public ListItem(String name) {
        this.name = name;
    }

    public ListItem(int listItemId, String name) {
        this.listItemId = listItemId;
        this.name = name;
    }

    public ListItem(String name, int listType) {
        this.name = name;
        this.listType = listType;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getListItemId() {
        return this.listItemId;
    }

    public void setListItemId(int listItemId) {
        this.listItemId = listItemId;
    }

    /**
     * Never returns null, which lets ListItemDao bind the NOT NULL Name column directly, even
     * though the field itself may be null.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChildGroupId() {
        return this.childGroupId;
    }

    public void setChildGroupId(int childGroupId) {
        this.childGroupId = childGroupId;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getListType() {
        return this.listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public int getClientId() {
        return this.clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getLastModified() {
        return this.lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public boolean getIsReferenced() {
        return this.isReferenced;
    }

    public void setIsReferenced(boolean isReferenced) {
        this.isReferenced = isReferenced;
    }

    public boolean getIsRoot() {
        return this.isRoot;
    }

    public void setIsRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }

    /**
     * The DAO is fetched from NektarApplication's session on every call, so that session must
     * exist before any helper below runs.
     */
    public static ListItemDao getListItemDaoInstance() {
        return NektarApplication.getDaoSession().getListItemDao();
    }


    /**
     * ===============================================================================
     * =======================   Get ListItems By Group ID   =======================
     * ===============================================================================
     */
    public static List<ListItem> getListItemsByListId(int listItemId) {
        // The inner SELECT finds the first row with this ListItemID and a real child group, for
        // example item 5 with ChildGroupID 12. The outer filter then returns every row whose
        // GroupID is 12, sorted by name ignoring case. When no such parent exists the subquery
        // yields NULL, GroupID = NULL matches nothing, and the list is empty.
        return getListItemDaoInstance()
                .queryBuilder()
                .where(new WhereCondition.StringCondition("GroupID = (SELECT ChildGroupID FROM LIST_ITEMS WHERE ListItemID = " +
                                String.valueOf(listItemId) +
                                " AND ChildGroupID != -1" +
                                " LIMIT 1)"))
                .orderAsc(ListItemDao.Properties.Name)
                .stringOrderCollation("COLLATE NOCASE")
                .build()
                .list();
    }

    /**
     * ===============================================================================
     * ===========   Get The Only Child ListItem Of A ListItem, Or Null   ===========
     * ===============================================================================
     */
    public static ListItem getAutofillListItem(int listItemId) {

        List<ListItem> itemList = getListItemDaoInstance()
                .queryBuilder()
                .where(new WhereCondition.StringCondition("GroupID = (SELECT ChildGroupID FROM LIST_ITEMS WHERE ListItemID = " +
                                String.valueOf(listItemId) +
                                " AND ChildGroupID != -1 LIMIT 1)"))
                .orderAsc(ListItemDao.Properties.Name)
                .stringOrderCollation("COLLATE NOCASE")
                .build()
                .list();

        // A single child is returned; zero children and two or more both give null.
        if (itemList.size() == 1)
            return itemList.get(0);

        return null;
    }

    /**
     * ==============================================================================
     * =====================   Get ListItem Count   ===================
     * ===============================================================================
     */
    public static long getListItemCount() {
        return getListItemDaoInstance()
                .count();
    }

    /**
     * Returns the row whose own ListItemID equals the argument, or null if there is none. The
     * query has no ordering, so among duplicate ListItemIDs the row returned is whichever SQLite
     * yields first.
     */
    public static ListItem getChildListItemByListId(int listItemId) {

        List<ListItem> itemList = getListItemDaoInstance()
                .queryBuilder()
                .where(ListItemDao.Properties.ListItemId.eq(listItemId))
                .limit(1)
                .list();

        if (!itemList.isEmpty())
            return itemList.get(0);

        return null;
    }
}
