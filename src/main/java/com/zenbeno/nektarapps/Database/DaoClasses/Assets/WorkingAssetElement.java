/*
 * Holds one editable field of an asset being worked on, mapped from JSON through Gson keys and to
 * the WORKING_ASSET_ELEMENTS table through a greenDAO DAO taken from the application's session.
 * The static methods build a scratch set of these rows for an asset, then read, update, reorder,
 * clear and validate them. The rows can come from the asset element list, from the element
 * definitions of an asset type, or from another asset's rows. Both createWorkingAssetElementsCopy
 * overloads and clearAllAssetValues first empty the whole working tables. Several methods write
 * through raw SQL and then detach cached entities so later loads reread the database. Repeated
 * child rows of a field are kept next to their parent by shifting the ElementOrder column on
 * insert and delete.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import android.database.Cursor;
import android.util.SparseIntArray;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.Database.Constants.AttributeTypes;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public class WorkingAssetElement
{
    /**
     * Primary key; every constructor except the full one leaves it null, so rows built here get
     * their key when the DAO inserts them.
     */
    public Long id;

    /**
     * Id of the working asset that owns this row; most queries below filter on it. Starts at -1
     * until a constructor or setter assigns it.
     */
    @SerializedName("ParentAssetID")
    public long parentAssetId = -1L;

    @SerializedName("ElementDefID")
    public long elementDefId = -1L;

    @SerializedName("AssetDefID")
    public int assetDefId;

    @SerializedName("SectionDefID")
    public long sectionDefId;

    /**
     * Gson reads this from "Name" or the alternate "ColumnName" key and writes it as "Name"; the
     * other fields with alternates follow the same pattern.
     */
    @SerializedName(alternate = {"ColumnName"}, value = "Name")
    public String name = "";

    @SerializedName("Alias")
    public String alias = "";

    @SerializedName(alternate = {"ColumnCaption"}, value = "Caption")
    public String caption = "";

    /**
     * Defaults to TextBox, while getType reports CheckBox when the field is null. The raw SQL
     * below compares stored type names as strings, such as 'CheckBox' or 'Numeric'.
     */
    @SerializedName(alternate = {"ColumnType","ElementType"}, value = "Type")
    public ElementTypes.ElementType_T type = ElementTypes.ElementType_T.TextBox;

    /**
     * Position among the asset's rows, stored as ElementOrder. Child rows are inserted at order +
     * 1 and the later rows shift, and getWorkingAssetElementsWithOrder skips rows whose order is
     * -1.
     */
    @SerializedName(alternate = {"ElementOrder", "ColumnOrder"}, value = "Order")
    public int order;

    @SerializedName("Rows")
    public int rows = 0;

    @SerializedName("Mandatory")
    public boolean isMandatory = false;

    @SerializedName("ReadOnly")
    public boolean isReadOnly = false;

    @SerializedName("Visible")
    public boolean isVisible = true;

    /**
     * Accepts "Value", "DataValue" or "DefaultValue" from JSON. The definition copy SQL writes '1'
     * or '0' for CheckBox rows, and isMandatoryRequirementsSatisfied counts null, "0", "" or
     * "false" as unchecked.
     */
    @SerializedName(alternate = { "DataValue", "DefaultValue" }, value = "Value")
    public String value = "";

    /**
     * autoClearElements rewrites only rows that have this set.
     */
    @SerializedName("AutoClear")
    public boolean shouldAutoClear = false;

    /**
     * Kept as text; child rows get a formatted date-time stamp, while the SQL copies carry the
     * source row's value.
     */
    @SerializedName("LastModified")
    public String lastModified = "";

    /**
     * -1 by default, and the definition copy query also writes -1. The element-list copy and the
     * edit copy take it from the source row instead.
     */
    @SerializedName("ListItemID")
    public int listItemId = -1;

    /**
     * insertWorkingAssetChildElement sets this on the extra rows it creates; every SQL copy writes
     * 0.
     */
    @SerializedName("IsChild")
    public boolean isChild = false;

    /**
     * getEditedElements returns only rows that have this set; the SQL copies reset it to 0.
     */
    @SerializedName("WasEdited")
    public boolean wasEdited = false;

    /**
     * Changed only through the full constructor, its setter and updateWorkingAssetElements; the
     * SQL copies write 0.
     */
    @SerializedName("WasUserEdited")
    public boolean wasUserEdited = false;

    /**
     * Sets the same defaults as the field initializers, leaving id null and assetDefId,
     * sectionDefId and order at 0.
     */
    public WorkingAssetElement()
    {
        this.parentAssetId = -1L;
        this.elementDefId = -1L;
        this.name = "";
        this.caption = "";
        this.type = ElementTypes.ElementType_T.TextBox;
        this.rows = 0;
        this.isMandatory = false;
        this.isReadOnly = false;
        this.isVisible = true;
        this.value = "";
        this.shouldAutoClear = false;
        this.lastModified = "";
        this.alias = "";
        this.listItemId = -1;
        this.isChild = false;
        this.wasEdited = false;
        this.wasUserEdited = false;
    }

    /**
     * Sets every column, including the key, and applies no defaults.
     */
    public WorkingAssetElement(Long id, long parentAssetId, long elementDefId,
            int assetDefId, long sectionDefId, String name, String alias,
            String caption, ElementTypes.ElementType_T type, int order, int rows,
            boolean isMandatory, boolean isReadOnly, boolean isVisible,
            String value, boolean shouldAutoClear, String lastModified,
            int listItemId, boolean isChild, boolean wasEdited,
            boolean wasUserEdited)
    {
        this.id = id;
        this.parentAssetId = parentAssetId;
        this.elementDefId = elementDefId;
        this.assetDefId = assetDefId;
        this.sectionDefId = sectionDefId;
        this.name = name;
        this.alias = alias;
        this.caption = caption;
        this.type = type;
        this.order = order;
        this.rows = rows;
        this.isMandatory = isMandatory;
        this.isReadOnly = isReadOnly;
        this.isVisible = isVisible;
        this.value = value;
        this.shouldAutoClear = shouldAutoClear;
        this.lastModified = lastModified;
        this.listItemId = listItemId;
        this.isChild = isChild;
        this.wasEdited = wasEdited;
        this.wasUserEdited = wasUserEdited;
    }

    /**
     * Leaves id null, rows at 0, listItemId at -1, and isChild and wasUserEdited false.
     */
    public WorkingAssetElement(long parentAssetId, long elementDefId, int assetDefId, long sectionDefId, String name, String alias,
                               String caption,  ElementTypes.ElementType_T type, int order, boolean isMandatory,
                               boolean isReadOnly, boolean isVisible, String value, boolean shouldAutoClear,
                               String lastModified, boolean wasEdited)
    {
        this.parentAssetId = parentAssetId;
        this.elementDefId = elementDefId;
        this.assetDefId = assetDefId;
        this.sectionDefId = sectionDefId;
        this.name = name;
        this.alias = alias;
        this.caption = caption;
        this.type = type;
        this.order = order;
        this.isMandatory = isMandatory;
        this.isReadOnly = isReadOnly;
        this.isVisible = isVisible;
        this.value =value;
        this.shouldAutoClear = shouldAutoClear;
        this.lastModified = lastModified;
        this.wasEdited = wasEdited;
    }

    /**
     * Like the previous constructor but also takes rows, listItemId and isChild;
     * insertWorkingAssetChildElement uses it to clone a row. wasUserEdited stays false.
     */
    public WorkingAssetElement(long parentAssetId, long elementDefId, int assetDefId, long sectionDefId, String name, String alias,
                               String caption,  ElementTypes.ElementType_T type, int order, int rows, boolean isMandatory,
                               boolean isReadOnly, boolean isVisible, String value, boolean shouldAutoClear,
                               String lastModified, int listItemId, boolean isChild, boolean wasEdited)
    {
        this.parentAssetId = parentAssetId;
        this.elementDefId = elementDefId;
        this.assetDefId = assetDefId;
        this.sectionDefId = sectionDefId;
        this.name = name;
        this.alias = alias;
        this.caption = caption;
        this.type = type;
        this.order = order;
        this.rows = rows;
        this.isMandatory = isMandatory;
        this.isReadOnly = isReadOnly;
        this.isVisible = isVisible;
        this.value = value;
        this.shouldAutoClear = shouldAutoClear;
        this.lastModified = lastModified;
        this.listItemId = listItemId;
        this.isChild = isChild;
        this.wasEdited = wasEdited;
    }

    /**
     * Used by the element-list copy. elementDefId stays -1, assetDefId and sectionDefId stay 0,
     * and the flags keep their defaults: visible, not mandatory, not read-only and no auto clear.
     */
    public WorkingAssetElement(long parentAssetId, String name, String caption, String alias, ElementTypes.ElementType_T type, int order, int rows, String value,
                               int listItemId, boolean isChild, boolean wasEdited)
    {
        this.parentAssetId = parentAssetId;
        this.name = name;
        this.caption = caption;
        this.alias = alias;
        this.type = type;
        this.order = order;
        this.rows = rows;
        this.value = value;
        this.listItemId = listItemId;
        this.isChild = isChild;
        this.wasEdited = wasEdited;
    }


    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public long getParentAssetId()
    {
        return parentAssetId;
    }

    public void setParentAssetId(long parentAssetId)
    {
        this.parentAssetId = parentAssetId;
    }

    public long getElementDefId() {
        return elementDefId;
    }

    public void setElementDefId(long elementDefId) {
        this.elementDefId = elementDefId;
    }

    public int getAssetDefId()
    {
        return assetDefId;
    }

    public void setAssetDefId(int assetDefId) {
        this.assetDefId = assetDefId;
    }

    public long getSectionDefId()
    {
        return sectionDefId;
    }

    public void setSectionDefId(long sectionDefId) {
        this.sectionDefId = sectionDefId;
    }

    /**
     * Turns a null name into ""; getAlias and getValue do the same for their fields.
     */
    public String getName()
    {
        return (null == name) ? "" : name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAlias() {
        return (null == alias) ? "" : alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * A null caption gives "". A non-empty one goes through HtmlUtils.convertToSupportedTags on
     * each call, so the stored caption stays unconverted.
     */
    public String getCaption()
    {
        if (null == caption) {
            return "";
        } else if (!caption.isEmpty()) {
            return HtmlUtils.convertToSupportedTags(caption);
        }
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * A null type reads as CheckBox here, not TextBox as the field default.
     */
    public ElementTypes.ElementType_T getType()
    {
        return (null == type) ? ElementTypes.ElementType_T.CheckBox : type;
    }

    public void setType(ElementTypes.ElementType_T type)
    {
        this.type = type;
    }

    public int getOrder()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public int getRows()
    {
        return rows;
    }

    public void setRows(int rows)
    {
        this.rows = rows;
    }

    public boolean getIsMandatory()
    {
        return isMandatory;
    }

    public void setIsMandatory(boolean mandatory)
    {
        isMandatory = mandatory;
    }

    public boolean getIsReadOnly()
    {
        return isReadOnly;
    }

    public void setIsReadOnly(boolean readOnly)
    {
        isReadOnly = readOnly;
    }

    public boolean getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean visible) {
        isVisible = visible;
    }

    public String getValue()
    {
        return (null == value) ? "" : value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public boolean getShouldAutoClear() { return shouldAutoClear; }

    public void setShouldAutoClear(boolean shouldAutoClear) { this.shouldAutoClear = shouldAutoClear; }

    /**
     * Unlike the string getters above, this returns null as is.
     */
    public String getLastModified()
    {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public int getListItemId() {
        return listItemId;
    }

    public void setListItemId(int listItemId) {
        this.listItemId = listItemId;
    }

    public boolean getIsChild() {
        return isChild;
    }

    public void setIsChild(boolean child) {
        isChild = child;
    }

    public boolean getWasEdited() {
        return wasEdited;
    }

    public void setWasEdited(boolean wasEdited) {
        this.wasEdited = wasEdited;
    }


    public boolean getWasUserEdited() {
        return wasUserEdited;
    }

    public void setWasUserEdited(boolean wasUserEdited) {
        this.wasUserEdited = wasUserEdited;
    }

    /**
     * Every static method below reaches the table through the DAO from the application's
     * DaoSession.
     */
    public static WorkingAssetElementDao getWorkingAssetElementDaoInstance()
    {
        return NektarApplication.getDaoSession().getWorkingAssetElementDao();
    }

    /**
     * Empties the whole working element and working element object tables, not only this asset's
     * rows. It then builds one row per AssetElements record under assetId, inserts them in one
     * transaction and reads them back ordered by Order, so the returned list carries database
     * keys.
     */
    public static List<WorkingAssetElement> createWorkingAssetElementsCopy(long assetId)
    {
        WorkingAssetElementDao workingAssetElementDao = WorkingAssetElement.getWorkingAssetElementDaoInstance();
        workingAssetElementDao.deleteAll();
        workingAssetElementDao.detachAll();

        WorkingAssetElementObjectDao workingAssetElementObjectDao = WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance();
        workingAssetElementObjectDao.deleteAll();
        workingAssetElementObjectDao.detachAll();

        List<AssetElements> assetElementsList = AssetElements.getAssetElementDaoInstance().queryBuilder().list();

        if(assetElementsList != null)
        {
            List<WorkingAssetElement> workingAssetElements = new ArrayList<>();

            for (AssetElements currAssetElement : assetElementsList)
            {
                // The column caption is passed for both caption and alias. Definition ids stay at
                // their defaults, and each row starts unedited and not a child.
                WorkingAssetElement workingAssetElement = new WorkingAssetElement(assetId, currAssetElement.columnName,
                        currAssetElement.columnCaption, currAssetElement.columnCaption, ElementTypes.getElementType(currAssetElement.columnType),
                        currAssetElement.columnOrder, currAssetElement.rows, currAssetElement.getDefaultValue(),
                        currAssetElement.listItemID, false, false);

                workingAssetElements.add(workingAssetElement);
            }

            WorkingAssetElement.getWorkingAssetElementDaoInstance().insertInTx(workingAssetElements);
        }

        return WorkingAssetElement.getWorkingAssetElements(assetId);
    }

    /**
     * When either id is 0, nothing is cleared or copied and the current rows for assetId are
     * returned. Otherwise the working element, extension and object tables are emptied. A single
     * INSERT ... SELECT then copies every element definition of assetDefId under assetId, with
     * default values worked out in SQL.
     */
    public static List<WorkingAssetElement> createWorkingAssetElementsCopy(long assetId, long assetDefId)
    {
        if((assetId != 0) && (assetDefId != 0))
        {
            WorkingAssetElementDao workingAssetElementDao = WorkingAssetElement.getWorkingAssetElementDaoInstance();
            workingAssetElementDao.deleteAll();
            workingAssetElementDao.detachAll();

            WorkingAssetElementExtDao workingAssetElementExtDao = WorkingAssetElementExt.getWorkingAssetExtDaoInstance();
            workingAssetElementExtDao.deleteAll();
            workingAssetElementExtDao.detachAll();

            WorkingAssetElementObjectDao workingAssetElementObjectDao = WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance();
            workingAssetElementObjectDao.deleteAll();
            workingAssetElementObjectDao.detachAll();

            String insertCopyQueryString = getWorkingAssetCopyQueryString();
            // Bind order must match the placeholders in getWorkingAssetCopyQueryString: the new
            // ParentAssetID, today's date for Date defaults, the current time for Time defaults,
            // then the definition id filter.
            WorkingAssetElement.getWorkingAssetElementDaoInstance().getDatabase().execSQL(insertCopyQueryString, new Object[]{assetId, DateTimeNow.getDateToday(),
                    DateTimeNow.getTimeNow(), assetDefId});
        }

        return WorkingAssetElement.getWorkingAssetElements(assetId);
    }

    /**
     * Rebuilds the working rows exactly as the two-argument createWorkingAssetElementsCopy does,
     * which puts every value back to its default, but returns nothing.
     */
    public static void clearAllAssetValues(long assetId, long assetDefId)
    {
        if((assetId != 0) && (assetDefId != 0))
        {
            WorkingAssetElementDao workingAssetElementDao = WorkingAssetElement.getWorkingAssetElementDaoInstance();
            workingAssetElementDao.deleteAll();
            workingAssetElementDao.detachAll();

            WorkingAssetElementExtDao workingAssetElementExtDao = WorkingAssetElementExt.getWorkingAssetExtDaoInstance();
            workingAssetElementExtDao.deleteAll();
            workingAssetElementExtDao.detachAll();

            WorkingAssetElementObjectDao workingAssetElementObjectDao = WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance();
            workingAssetElementObjectDao.deleteAll();
            workingAssetElementObjectDao.detachAll();

            String insertCopyQueryString = getWorkingAssetCopyQueryString();
            WorkingAssetElement.getWorkingAssetElementDaoInstance().getDatabase().execSQL(insertCopyQueryString, new Object[]{assetId, DateTimeNow.getDateToday(),
                    DateTimeNow.getTimeNow(), assetDefId});

            // The raw INSERT bypasses greenDAO's entity cache, so detaching makes later loads read
            // the rebuilt rows from the database.
            WorkingAssetElement.getWorkingAssetElementDaoInstance().detachAll();
        }
    }

    /**
     * Copies every row whose ParentAssetID is assetId into new rows owned by parentAssetId,
     * keeping the stored order, type and value. Rows is written as 0, and IsChild, WasEdited and
     * WasUserEdited as 0. The source rows stay in place, and no working table is cleared first.
     */
    public static void createWorkingAssetTElementsCopyForEdit(long assetId, long parentAssetId)
    {
        String insertCopyQueryString = "INSERT INTO WORKING_ASSET_ELEMENTS " +
                "(ParentAssetID, Caption, ElementDefID, ElementOrder, Type, Value, Mandatory, Name, Alias, ReadOnly, " +
                "Visible, AutoClear, AssetDefID, SectionDefID, Rows, LastModified, ListItemID, IsChild, WasEdited, WasUserEdited) " +
                "SELECT ?," + "ELEMENTS.Caption,ELEMENTS.ElementDefID,ELEMENTS.ElementOrder,ELEMENTS.Type,ELEMENTS.Value, ELEMENTS.Mandatory,ELEMENTS.Name,ELEMENTS.Alias,"
                + "ELEMENTS.ReadOnly,ELEMENTS.Visible,ELEMENTS.AutoClear,ELEMENTS.AssetDefID,ELEMENTS.SectionDefID,0,ELEMENTS.LastModified,ELEMENTS.ListItemID,0,0,0 " +
                "FROM WORKING_ASSET_ELEMENTS AS ELEMENTS WHERE ELEMENTS.ParentAssetID = ?";

        // The first value fills the new ParentAssetID and the second is the source filter.
        WorkingAssetElement.getWorkingAssetElementDaoInstance().getDatabase().execSQL(insertCopyQueryString, new Object[]{parentAssetId, assetId});

    }

    /**
     * Copies assetId's rows under parentAssetId, taking ElementOrder, Type and ListItemID from the
     * ASSET_ELEMENTS row whose ColumnName matches the row's Name, so rows with no matching name
     * are not copied. Value is read back from assetId's row with the same name. An ASSET_TYPE row
     * instead takes the value of assetId's TYPE_LEVEL_1 row. When names repeat, the scalar
     * subquery yields just one of them.
     */
    public static void createWorkingAssetElementsCopyForEdit(long assetId, long parentAssetId)
    {
        String insertCopyQueryString = "INSERT INTO WORKING_ASSET_ELEMENTS " +
                "(ParentAssetID, Caption, ElementDefID, ElementOrder, Type, Value, Mandatory, Name, Alias, ReadOnly, " +
                "Visible, AutoClear, AssetDefID, SectionDefID, Rows, LastModified, ListItemID, IsChild, WasEdited, WasUserEdited) " +
                "SELECT ?,WORKING_ELEMENTS.Caption,WORKING_ELEMENTS.ElementDefID,ASSET_ELEMENTS.ColumnOrder,ASSET_ELEMENTS.ColumnType," +

                "CASE WHEN WORKING_ELEMENTS.Name = 'ASSET_TYPE' THEN " +
                "(SELECT CURR_ASSET_DETAILS.Value FROM WORKING_ASSET_ELEMENTS AS CURR_ASSET_DETAILS WHERE " +
                "CURR_ASSET_DETAILS.ParentAssetID = ? AND CURR_ASSET_DETAILS.Name = 'TYPE_LEVEL_1') " +
                "ELSE " +
                "(SELECT CURR_ASSET_DETAILS.Value FROM WORKING_ASSET_ELEMENTS AS CURR_ASSET_DETAILS WHERE " +
                "CURR_ASSET_DETAILS.ParentAssetID = ? AND CURR_ASSET_DETAILS.Name = WORKING_ELEMENTS.Name) " +
                "END AS Value," +

                "WORKING_ELEMENTS.Mandatory,WORKING_ELEMENTS.Name,WORKING_ELEMENTS.Alias,"
                + "WORKING_ELEMENTS.ReadOnly,WORKING_ELEMENTS.Visible,WORKING_ELEMENTS.AutoClear,WORKING_ELEMENTS.AssetDefID,WORKING_ELEMENTS.SectionDefID,0,WORKING_ELEMENTS.LastModified,ASSET_ELEMENTS.ListItemID,0,0,0 "
                + "FROM WORKING_ASSET_ELEMENTS AS WORKING_ELEMENTS, ASSET_ELEMENTS AS ASSET_ELEMENTS " +
                "WHERE WORKING_ELEMENTS.ParentAssetID = ? AND WORKING_ELEMENTS.Name = ASSET_ELEMENTS.ColumnName";

        // Placeholders in order are the new owner, the asset read for ASSET_TYPE, the asset read
        // for other values, and the source filter; the last three are all assetId.
        WorkingAssetElement.getWorkingAssetElementDaoInstance().getDatabase().execSQL(insertCopyQueryString, new Object[]{parentAssetId, assetId,
                assetId, assetId});
    }

    /**
     * Returns all rows of one asset in ascending Order; an asset with no rows gives an empty list.
     */
    public static List<WorkingAssetElement> getWorkingAssetElements(long parentAssetId)
    {
        return WorkingAssetElement.getWorkingAssetElementDaoInstance().queryBuilder()
                .where(WorkingAssetElementDao.Properties.ParentAssetId.eq(parentAssetId))
                .orderAsc(WorkingAssetElementDao.Properties.Order).list();
    }

    /**
     * Same as getWorkingAssetElements but drops rows whose Order is -1.
     */
    public static List<WorkingAssetElement> getWorkingAssetElementsWithOrder(long parentAssetId)
    {
        return WorkingAssetElement.getWorkingAssetElementDaoInstance().queryBuilder()
                .where(WorkingAssetElementDao.Properties.ParentAssetId.eq(parentAssetId),
                        WorkingAssetElementDao.Properties.Order.notEq(-1))
                .orderAsc(WorkingAssetElementDao.Properties.Order).list();
    }

    /**
     * sectionId is an int matched against the long SectionDefId column.
     */
    public static List<WorkingAssetElement> getElementsForSection(long parentAssetId, int sectionId) {

        return WorkingAssetElement.getWorkingAssetElementDaoInstance().queryBuilder()
                .where(WorkingAssetElementDao.Properties.ParentAssetId.eq(parentAssetId),
                        WorkingAssetElementDao.Properties.SectionDefId.eq(sectionId))
                .orderAsc(WorkingAssetElementDao.Properties.Order).list();
    }

    /**
     * Returns only rows flagged wasEdited, in ascending Order.
     */
    public static List<WorkingAssetElement> getEditedElements(long parentAssetId) {
        return WorkingAssetElement.getWorkingAssetElementDaoInstance().queryBuilder()
                .where(WorkingAssetElementDao.Properties.ParentAssetId.eq(parentAssetId),
                        WorkingAssetElementDao.Properties.WasEdited.eq(true))
                .orderAsc(WorkingAssetElementDao.Properties.Order).list();
    }

    /**
     * Reads the Value of the asset's SPATIAL row, with IFNULL turning a NULL value into "". Only
     * the first matching row is read, "" is also returned when no row exists, and the cursor is
     * closed on both paths.
     */
    public static String getAssetSpatialValue(long parentAssetId)
    {
        String spatialQueryString = "SELECT IFNULL(Value, '') FROM WORKING_ASSET_ELEMENTS" +
                " WHERE ParentAssetID = ? AND NAME = 'SPATIAL'";
        // rawQuery takes string arguments, so the id is passed as text.
        Cursor spatialValueCursor = WorkingAssetElement.getWorkingAssetElementDaoInstance().getDatabase().rawQuery(spatialQueryString, new String[] {String.valueOf(parentAssetId)});

        if (spatialValueCursor.moveToFirst())
        {
            String spatialValue = spatialValueCursor.getString(0);
            spatialValueCursor.close();
            return spatialValue;
        }

        spatialValueCursor.close();
        return "";
    }

    /**
     * Loads by primary key, with the int widened to long, overwrites the value and both edit
     * flags, and writes the entity back. An unknown id changes nothing.
     */
    public static void updateWorkingAssetElements(int workElementId, String value, boolean wasEdited, boolean wasUserEdited)
    {
        WorkingAssetElementDao workingAssetElementsDao = WorkingAssetElement.getWorkingAssetElementDaoInstance();
        WorkingAssetElement workingAssetElementToSave = workingAssetElementsDao.load((long) workElementId);

        if (workingAssetElementToSave != null) {
            workingAssetElementToSave.value = value;
            workingAssetElementToSave.wasEdited = wasEdited;
            workingAssetElementToSave.wasUserEdited = wasUserEdited;
            workingAssetElementsDao.update(workingAssetElementToSave);
        }
    }

    /**
     * Finds the working asset for serverKey through WorkingAsset.getWorkingAsset, then that
     * asset's rows with the given ElementDefID and Name. Only the first match gets newValue and
     * its edit flags are left as they were; a missing asset or no match leaves the table
     * unchanged.
     */
    public static void updatedCurrentAssetValueAfterEdit(String serverKey, long parentId, String childListAssetName, String newValue) {

        WorkingAsset currentEditAsset = WorkingAsset.getWorkingAsset(serverKey, true, false, false);

        if (currentEditAsset != null) {
            WorkingAssetElementDao workingElementDao = WorkingAssetElement.getWorkingAssetElementDaoInstance();
            List<WorkingAssetElement> currentEditAssetElements = workingElementDao.queryBuilder()
                    .where(WorkingAssetElementDao.Properties.ParentAssetId.eq(currentEditAsset.id),
                            WorkingAssetElementDao.Properties.ElementDefId.eq(parentId),
                            WorkingAssetElementDao.Properties.Name.eq(childListAssetName))
                    .list();

            if ((currentEditAssetElements != null) && (!currentEditAssetElements.isEmpty())) {
                WorkingAssetElement currentEditAssetElement = currentEditAssetElements.get(0);
                currentEditAssetElement.setValue(newValue);
                workingElementDao.update(currentEditAssetElement);
            }
        }
    }

    /**
     * Inserts a child copy right after the row whose key is parentElementId; that row must exist,
     * since its fields are read directly. Every row of parentAssetId with a larger order first
     * moves up by one: with the parent at 5 and rows at 6 and 7, those become 7 and 8 and the new
     * row takes 6. The copy belongs to the loaded row's own ParentAssetID, so the shift and the
     * insert should name the same asset.
     */
    public static WorkingAssetElement insertWorkingAssetChildElement(long parentAssetId, int listItemId, long parentElementId,
                                                                     String value, boolean wasEdited) {

        WorkingAssetElementDao workingAssetElementsDao = WorkingAssetElement.getWorkingAssetElementDaoInstance();
        WorkingAssetElement workingElement = workingAssetElementsDao.load(parentElementId);

        // Adjust the order next to the one getting inserted ...
        workingAssetElementsDao.getDatabase().execSQL("UPDATE WORKING_ASSET_ELEMENTS" +
                " SET ElementOrder = ElementOrder + 1 WHERE ElementOrder > ? AND ParentAssetID = ?",
                new Object[]{workingElement.order, parentAssetId});

        // Now insert the actual value at the proper slot ...
        WorkingAssetElement variableElement = new WorkingAssetElement(workingElement.parentAssetId, workingElement.elementDefId,
                workingElement.assetDefId,workingElement.sectionDefId, workingElement.name,
                workingElement.alias, workingElement.caption, workingElement.type, workingElement.order + 1, workingElement.rows, workingElement.isMandatory,
                workingElement.isReadOnly, workingElement.isVisible, value, workingElement.shouldAutoClear,
                DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(), listItemId, true, wasEdited);

        // A non-negative row id returns the inserted entity; otherwise the result is null.
        long index = workingAssetElementsDao.insert(variableElement);
        if (index >= 0) {
            return variableElement;
        }
        return null;
    }

    /**
     * Deletes every row of parentAssetId that has a larger Order and the same Name as the row
     * whose key is parentElementId, which covers the child copies made by
     * insertWorkingAssetChildElement since they share that name. The row itself stays and must
     * exist. Returns how many rows were removed.
     */
    public static int deleteWorkingAssetChildElements(long parentAssetId, long parentElementId) {

        WorkingAssetElementDao workingAssetElementsDao = WorkingAssetElement.getWorkingAssetElementDaoInstance();
        WorkingAssetElement currentAssetElement = workingAssetElementsDao.load(parentElementId);

        List<WorkingAssetElement> assetElementToDelete = workingAssetElementsDao.queryBuilder()
                .where(WorkingAssetElementDao.Properties.Name.eq(currentAssetElement.name),
                        WorkingAssetElementDao.Properties.Order.gt(currentAssetElement.order),
                        WorkingAssetElementDao.Properties.ParentAssetId.eq(parentAssetId)).list();

        workingAssetElementsDao.deleteInTx(assetElementToDelete);
        workingAssetElementsDao.detachAll();

        // Closes the gap left by the deleted rows. With the parent at 3, children at 4 and 5 and
        // the next field at 6, two rows go and 6 becomes 4. Skipped when nothing was deleted.
        if (!assetElementToDelete.isEmpty()) {

            // Adjust the order to fill the void as the next one is now in current one's slot ...
            workingAssetElementsDao.getDatabase().execSQL("UPDATE WORKING_ASSET_ELEMENTS" +
                            " SET ElementOrder = ElementOrder - ? WHERE ElementOrder > ? AND ParentAssetID = ?",
                    new Object[]{assetElementToDelete.size(), currentAssetElement.order, parentAssetId});
        }

        return assetElementToDelete.size();
    }

    /**
     * Walks down the chain of elements whose ParentElementID attribute points at deletedId,
     * limited to the asset's working rows. Each match has its Value cleared, is recorded in the
     * returned array and gets an extension entry. That entry is newSelectedItemId for direct
     * children of deletedId and -1 deeper down. The walk ends when a level finds nothing or the id
     * to search is not positive.
     */
    public static SparseIntArray resetUpdateExternalListValues(long parentAssetId, int deletedId, int newSelectedItemId)
    {
        int selectedItemId = newSelectedItemId;

        Database workingAssetCompletionTaskElementsDatabase = getWorkingAssetElementDaoInstance().getDatabase();
        int searchId = deletedId;
        SparseIntArray elementsToUpdate = new SparseIntArray();

        while(searchId > 0)
        {
            String query = "SELECT EXT_DEF.ElementDefID, EXT_DEF.Value FROM ASSET_ELEMENT_ATTRIBUTES AS EXT_DEF INNER JOIN "
                    + "WORKING_ASSET_ELEMENTS AS WORK_ELEM ON EXT_DEF.Type = ? AND EXT_DEF.Value = ? AND EXT_DEF.ElementDefID = WORK_ELEM.ElementDefID AND "
                    + "WORK_ELEM.ParentAssetID = ?";
            Cursor fetchedElementsCursor = workingAssetCompletionTaskElementsDatabase.rawQuery(query, new String [] {AttributeTypes.AttributeType.ParentElementID.name(),
                    String.valueOf(searchId), String.valueOf(parentAssetId)});

            if(fetchedElementsCursor.moveToFirst()) {

                do
                {
                    // searchId is overwritten on every row, so when several elements share a
                    // parent only the last one returned is followed. Example: deletedId 10 with
                    // child 20, whose child is 30. Element 20 is cleared and gets
                    // newSelectedItemId, 30 is cleared and gets -1, the search under 30 finds
                    // nothing, and the array holds 20 and 30.
                    searchId = fetchedElementsCursor.getInt(0);

                    String fetchedValue = fetchedElementsCursor.getString(1);

                    workingAssetCompletionTaskElementsDatabase.execSQL("UPDATE WORKING_ASSET_ELEMENTS SET Value = '' WHERE ElementDefID = ? AND ParentAssetID = ?",
                            new String[] {String.valueOf(searchId), String.valueOf(parentAssetId)});

                    // Key and value are both the element definition id, and an id reached twice is
                    // stored once because SparseIntArray replaces an existing key.
                    elementsToUpdate.append(searchId, searchId);

                    if(fetchedValue.equals(String.valueOf(deletedId))) {
                        WorkingAssetElementExt.insertOrUpdateExt(parentAssetId,searchId,selectedItemId);
                    }
                    else
                    {
                        WorkingAssetElementExt.insertOrUpdateExt(parentAssetId,searchId,-1);
                    }

                } while (fetchedElementsCursor.moveToNext());
            }
            else
            {
                searchId = -1;
            }

            fetchedElementsCursor.close();
        }

        // The UPDATEs ran as raw SQL, so cached entities are detached to make later loads see the
        // cleared values.
        WorkingAssetElement.getWorkingAssetElementDaoInstance().detachAll();

        return elementsToUpdate;
    }

    /**
     * Removes every row of one asset in a single transaction and leaves other assets' rows alone.
     */
    public static void deleteWorkingAssetElementsForAssetId(long parentAssetId)
    {
        WorkingAssetElementDao workingAssetElementDao = WorkingAssetElement.getWorkingAssetElementDaoInstance();

        List<WorkingAssetElement> workingAssetElements = workingAssetElementDao.queryBuilder().where(
                WorkingAssetElementDao.Properties.ParentAssetId.eq(parentAssetId)).list();

        workingAssetElementDao.deleteInTx(workingAssetElements);
        workingAssetElementDao.detachAll();
    }

    // Resets value to default of element data field based on its type & value of auto clear field ...
    public static void autoClearElements(long parentAssetId) {

        // Only rows of parentAssetId with AutoClear = 1 change. A CheckBox gets '1' when its
        // attribute row with AttributeID 9 has value '1', otherwise '0', and Numeric, Slider,
        // TextBox and List take their AttributeID 9 value or "". Date and Time get today's date or
        // the current time only when their AttributeID 10 or 18 row has value 1. Any other type
        // becomes "".
        String autoClearElementsQueryString = "UPDATE WORKING_ASSET_ELEMENTS" +
                " SET Value = CASE Type" +
                " WHEN 'CheckBox' THEN (SELECT IFNULL((SELECT '1' FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_ATTR_CB" +
                " WHERE ASSET_DEF_ATTR_CB.ElementDefID = WORKING_ASSET_ELEMENTS.ElementDefID AND ASSET_DEF_ATTR_CB.Value = '1' AND ASSET_DEF_ATTR_CB.AttributeID = 9), '0'))" +
                " WHEN 'Numeric' THEN (SELECT IFNULL((SELECT IFNULL(Value, '') FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_ATTR_NB" +
                " WHERE ASSET_DEF_ATTR_NB.ElementDefID = WORKING_ASSET_ELEMENTS.ElementDefID AND ASSET_DEF_ATTR_NB.AttributeID = 9), '')) "+
                " WHEN 'Slider' THEN (SELECT IFNULL((SELECT IFNULL(Value, '') FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_ATTR_SLD" +
                " WHERE ASSET_DEF_ATTR_SLD.ElementDefID = WORKING_ASSET_ELEMENTS.ElementDefID AND ASSET_DEF_ATTR_SLD.AttributeID = 9), ''))" +
                " WHEN 'TextBox' THEN (SELECT IFNULL((SELECT IFNULL(Value, '') FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_ATTR_TB" +
                " WHERE ASSET_DEF_ATTR_TB.ElementDefID = WORKING_ASSET_ELEMENTS.ElementDefID AND ASSET_DEF_ATTR_TB.AttributeID = 9), ''))" +
                " WHEN 'List' THEN (SELECT IFNULL((SELECT IFNULL(Value, '') FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_ATTR_LB" +
                " WHERE ASSET_DEF_ATTR_LB.ElementDefID = WORKING_ASSET_ELEMENTS.ElementDefID AND ASSET_DEF_ATTR_LB.AttributeID = 9), ''))" +
                " WHEN 'Date' THEN (SELECT IFNULL((SELECT ? AS Value FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_ATTR_DTE" +
                " WHERE ASSET_DEF_ATTR_DTE.ElementDefID = WORKING_ASSET_ELEMENTS.ElementDefID AND ASSET_DEF_ATTR_DTE.AttributeID = 10 AND ASSET_DEF_ATTR_DTE.Value = 1), ''))" +
                " WHEN 'Time' THEN (SELECT IFNULL((SELECT ? AS Value FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_ATTR_TME" +
                " WHERE ASSET_DEF_ATTR_TME.ElementDefID = WORKING_ASSET_ELEMENTS.ElementDefID AND ASSET_DEF_ATTR_TME.AttributeID = 18 AND ASSET_DEF_ATTR_TME.Value = 1), ''))" +
                " ELSE ''" +
                " END" +
                " WHERE WORKING_ASSET_ELEMENTS.ParentAssetID = ? AND WORKING_ASSET_ELEMENTS.AutoClear = 1";

        // The three values fill the Date placeholder, the Time placeholder and the owner filter,
        // in the order they appear in the SQL.
        WorkingAssetElement.getWorkingAssetElementDaoInstance().getDatabase().execSQL(autoClearElementsQueryString, new Object[]{
                DateTimeNow.getDateToday(), DateTimeNow.getTimeNow(), parentAssetId});

        // Detaches because the UPDATE bypassed the entity cache.
        WorkingAssetElement.getWorkingAssetElementDaoInstance().detachAll();
    }

    /**
     * Counts the asset's mandatory rows that are still empty and returns true only when there are
     * none. A CheckBox row is empty when its value is null, "0", "", "false" or the boolean false,
     * and any other type when it is null or "". The where conditions and the whereOr group are
     * joined with AND. So a mandatory TextBox holding "abc" and a mandatory CheckBox holding "1"
     * give a count of 0 and true.
     */
    public static boolean isMandatoryRequirementsSatisfied(long parentAssetId)
    {
        WorkingAssetElementDao workingAssetElementDao = WorkingAssetElement.getWorkingAssetElementDaoInstance();

        QueryBuilder<WorkingAssetElement> queryBuilder = workingAssetElementDao.queryBuilder();

        long count = queryBuilder.where(WorkingAssetElementDao.Properties.ParentAssetId.eq(parentAssetId),
                WorkingAssetElementDao.Properties.IsMandatory.eq(true)).whereOr(
                        queryBuilder.and(WorkingAssetElementDao.Properties.Type.eq(ElementTypes.ElementType_T.CheckBox),
                                queryBuilder.or(WorkingAssetElementDao.Properties.Value.isNull(),
                                WorkingAssetElementDao.Properties.Value.in("0", "", false, "false"))),
                        queryBuilder.and(WorkingAssetElementDao.Properties.Type.notEq(ElementTypes.ElementType_T.CheckBox),
                                queryBuilder.or(WorkingAssetElementDao.Properties.Value.isNull(),
                                WorkingAssetElementDao.Properties.Value.eq("")))).count();

        return (count == 0);
    }

    // HELPER FUNCTIONS
    private static String getWorkingAssetCopyQueryString()
    {
        // Returns the INSERT ... SELECT that copies every element definition of one asset
        // definition into the working table. Its four placeholders are the new owner, today's
        // date, the current time and the definition id. A CheckBox gets '1' if a DefaultValue
        // attribute is '1', else '0', and Numeric, Slider, TextBox and List take their
        // DefaultValue or ''. For Date and Time, ORDER BY Type DESC ranks DefaultValueToday or
        // DefaultValueNow first. A flag of 1 yields the bound date or time, and without a flag row
        // the DefaultValue is used. Rows is 0, ListItemID -1 and the three flags 0.
        return "INSERT INTO WORKING_ASSET_ELEMENTS " +
                "(ParentAssetID, Caption, ElementDefID, ElementOrder, Type, Value, Mandatory, Name, Alias, ReadOnly, " +
                "Visible, AutoClear, AssetDefID, SectionDefID, Rows, LastModified, ListItemID, IsChild, WasEdited, WasUserEdited) " +
                "SELECT ?," + "ELEMENTS.Caption,ELEMENTS.ElementDefID,ELEMENTS.ElementOrder,ELEMENTS.Type," +
                "CASE ELEMENTS.Type" +
                " WHEN 'CheckBox' THEN (SELECT IFNULL((SELECT '1' FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_EXT_CB" +
                " WHERE ASSET_DEF_EXT_CB.ElementDefID = ELEMENTS.ElementDefID AND ASSET_DEF_EXT_CB.Value = '1' AND ASSET_DEF_EXT_CB.Type = 'DefaultValue'), '0'))" +
                " WHEN 'Numeric' THEN (SELECT IFNULL((SELECT IFNULL(Value, '') FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_EXT_NB" +
                " WHERE ASSET_DEF_EXT_NB.ElementDefID = ELEMENTS.ElementDefID AND ASSET_DEF_EXT_NB.Type = 'DefaultValue'), '')) "+
                " WHEN 'Slider' THEN (SELECT IFNULL((SELECT IFNULL(Value, '') FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_EXT_SLD" +
                " WHERE ASSET_DEF_EXT_SLD.ElementDefID = ELEMENTS.ElementDefID AND ASSET_DEF_EXT_SLD.Type = 'DefaultValue'), ''))" +
                " WHEN 'TextBox' THEN (SELECT IFNULL((SELECT IFNULL(Value, '') FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_EXT_TB" +
                " WHERE ASSET_DEF_EXT_TB.ElementDefID = ELEMENTS.ElementDefID AND ASSET_DEF_EXT_TB.Type = 'DefaultValue'), ''))" +
                " WHEN 'List' THEN (SELECT IFNULL((SELECT IFNULL(Value, '') FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_EXT_LB" +
                " WHERE ASSET_DEF_EXT_LB.ElementDefID = ELEMENTS.ElementDefID AND ASSET_DEF_EXT_LB.Type = 'DefaultValue'), ''))" +
                " WHEN 'Date' THEN (SELECT" +
                " IFNULL((SELECT CASE WHEN ASSET_DEF_EXT_DTE.Type = 'DefaultValue' THEN ASSET_DEF_EXT_DTE.Value WHEN ASSET_DEF_EXT_DTE.Type = 'DefaultValueToday' AND ASSET_DEF_EXT_DTE.Value = 1 THEN ? END AS Value FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_EXT_DTE" +
                " WHERE ASSET_DEF_EXT_DTE.ElementDefID = ELEMENTS.ElementDefID AND ASSET_DEF_EXT_DTE.Type IN ('DefaultValue', 'DefaultValueToday') AND ASSET_DEF_EXT_DTE.Value NOT IN (0, '') ORDER BY ASSET_DEF_EXT_DTE.Type DESC" +
                " LIMIT 1), '')) WHEN 'Time' THEN (SELECT IFNULL((SELECT CASE WHEN ASSET_DEF_EXT_TME.Type = 'DefaultValue' THEN ASSET_DEF_EXT_TME.Value WHEN ASSET_DEF_EXT_TME.Type = 'DefaultValueNow' AND ASSET_DEF_EXT_TME.Value = 1 THEN ? END AS Value FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_EXT_TME" +
                " WHERE ASSET_DEF_EXT_TME.ElementDefID = ELEMENTS.ElementDefID AND ASSET_DEF_EXT_TME.Type IN ('DefaultValue', 'DefaultValueNow') AND ASSET_DEF_EXT_TME.Value NOT IN (0, '') ORDER BY ASSET_DEF_EXT_TME.Type DESC" +
                " LIMIT 1), '')) ELSE ''" +
                " END AS Value, " +

                "ELEMENTS.Mandatory,ELEMENTS.Name,ELEMENTS.Alias,"
                + "ELEMENTS.ReadOnly,ELEMENTS.Visible,ELEMENTS.AutoClear,ELEMENTS.AssetDefID,ELEMENTS.SectionDefID,0,ELEMENTS.LastModified,-1,0,0,0 "
                + "FROM ASSET_ELEMENT_DEFINITION_T AS ELEMENTS WHERE ELEMENTS.AssetDefID = ?";
    }
}
