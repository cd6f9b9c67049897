/*
 * Holds one asset element, filled either from JSON through the Gson field names or from
 * ASSET_ELEMENTS rows by AssetElementsDao. Only id and the fields taken by the full constructor
 * are persisted; parentAssetId, wasEdited and isChild are not among the columns the DAO reads or
 * writes. The two static helpers reach the DAO through the application-wide DaoSession.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

public class AssetElements {
    /**
     * Remains null until AssetElementsDao writes back the rowid after an insert.
     */
    public Long id;
    public String parentAssetId;
    /**
     * Gson maps the JSON key ColumnName onto this field; each annotated field below works the same
     * way.
     */
    @SerializedName("ColumnName")
    public String columnName;
    @SerializedName("ColumnCaption")
    public String columnCaption;
    @SerializedName("ColumnType")
    public String columnType;
    @SerializedName("ColumnOrder")
    public int columnOrder;
    @SerializedName("Rows")
    public int rows;
    @SerializedName("DefaultValue")
    public String defaultValue;
    @SerializedName("LastModified")
    public String lastModified;
    @SerializedName("ListItemID")
    public int listItemID;
    /**
     * No table column backs these flags, so their values are lost when an element is reloaded from
     * the database.
     */
    public boolean wasEdited;
    public boolean isChild;

    public AssetElements(Long id, String columnName, String columnCaption, String columnType, int columnOrder, int rows, String defaultValue, String lastModified, int listItemID) {
        this.id = id;
        this.columnName = columnName;
        this.columnCaption = columnCaption;
        this.columnType = columnType;
        this.columnOrder = columnOrder;
        this.rows = rows;
        this.defaultValue = defaultValue;
        this.lastModified = lastModified;
        this.listItemID = listItemID;
    }

    /**
     * Gson uses a no-argument constructor when one exists, and fields it does not find in the JSON
     * keep their defaults.
     */
    public AssetElements() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnCaption() {
        return columnCaption;
    }

    public void setColumnCaption(String columnCaption) {
        this.columnCaption = columnCaption;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public int getColumnOrder() {
        return columnOrder;
    }

    public void setColumnOrder(int columnOrder) {
        this.columnOrder = columnOrder;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public String getDefaultValue() {
        // Never returns null: a missing default becomes an empty string, which satisfies the DAO's
        // bindString and the NOT NULL DefaultValue column.
        return defaultValue == null ? "" : defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public int getListItemID() {
        return listItemID;
    }

    public void setListItemID(int listItemID) {
        this.listItemID = listItemID;
    }

    public static AssetElementsDao getAssetElementDaoInstance() {
        // Works only after NektarApplication's DaoSession has been set up.
        return NektarApplication.getDaoSession().getAssetElementsDao();
    }

    public static long getAssetElementsCount() {
        // Returns the number of rows in ASSET_ELEMENTS as counted by the DAO.
        return getAssetElementDaoInstance().count();
    }
}
