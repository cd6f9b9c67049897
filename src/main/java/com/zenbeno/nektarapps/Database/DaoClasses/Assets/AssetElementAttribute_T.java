/*
 * Holds one attribute row of an asset element definition (an attribute id, the owning element
 * definition id, a string value and its attribute type) and offers static lookups over the table.
 * Gson fills the fields from the keys in @SerializedName, and the DAO reads and writes them
 * through the getters and setters. The lookup helpers get the DAO from the application's session
 * and filter by element definition id plus attribute id or type. They take at most one row and
 * turn a missing, empty or unparsable value into a fallback: an empty string, 0, or 30 for the
 * character limit.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.Database.Constants.AttributeTypes;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

public class AssetElementAttribute_T {

    /**
     * Row key. It is null until the row is inserted, and then the DAO writes the new row id back
     * through setId.
     */
    public Long id;

    @SerializedName("AttributeID")
    public int attributeId;

    @SerializedName("ElementDefID")
    public long elementDefId;

    @SerializedName("Value")
    public String value;

    /**
     * Stored as text in the table; the DAO's converter maps it to and from the enum.
     */
    @SerializedName("Type")
    public AttributeTypes.AttributeType type;

    /**
     * Used by the DAO when reading a row; the argument order follows the column order.
     */
    public AssetElementAttribute_T(Long id, int attributeId, long elementDefId, String value,
            AttributeTypes.AttributeType type) {
        this.id = id;
        this.attributeId = attributeId;
        this.elementDefId = elementDefId;
        this.value = value;
        this.type = type;
    }

    public AssetElementAttribute_T() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(int attributeId) {
        this.attributeId = attributeId;
    }

    public long getElementDefId() {
        return elementDefId;
    }

    public void setElementDefId(long elementDefId) {
        this.elementDefId = elementDefId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public AttributeTypes.AttributeType getType() {
        return type;
    }

    public void setType(AttributeTypes.AttributeType type) {
        this.type = type;
    }

    /**
     * Fetches the DAO from the application-wide session on each call, so every helper below needs
     * that session to exist first.
     */
    public static AssetElementAttribute_TDao getAssetElementAttrsDaoInstance() {
        return NektarApplication.getDaoSession().getAssetElementAttribute_TDao();
    }

    /**
     * Counts rows that match both the element definition id and the attribute id; any count above
     * zero gives true, so duplicate rows still answer true.
     */
    public static boolean doesAttributeExistForElementId(long elementId, int attrId) {
        return getAssetElementAttrsDaoInstance().queryBuilder().where(
                AssetElementAttribute_TDao.Properties.ElementDefId.eq(elementId),
                AssetElementAttribute_TDao.Properties.AttributeId.eq(attrId)
        ).count() > 0;
    }

    /**
     * When several rows share the element and type, limit(1) keeps whichever row the query yields
     * first, since no ordering is set. A missing row gives an empty string.
     */
    public static String getAttributeValueForElementId(long elementId, AttributeTypes.AttributeType type) {
        List<AssetElementAttribute_T> result = getAssetElementAttrsDaoInstance().queryBuilder().where(
                        AssetElementAttribute_TDao.Properties.ElementDefId.eq(elementId),
                        AssetElementAttribute_TDao.Properties.Type.eq(type)
                ).limit(1)
                .list();
        return (result == null || result.isEmpty())
                ? ""
                : result.get(0).getValue();
    }

    /**
     * The int element id widens to long for the lookup. An empty value, or one the helper's
     * numeric check rejects, gives 0.
     */
    public static int getIntAttributeValueForElementId(int elementId, AttributeTypes.AttributeType type) {
        String value = getAttributeValueForElementId(elementId, type);
        return value == null || value.isEmpty() || !HelperFunctions.isNumeric(value)
                ? 0
                : Integer.parseInt(value);
    }

    /**
     * The same lookup as the string variant, fixed to the ListItemID type, with the parse guarded
     * by a try: "7" gives 7, while "x7", an empty value or no row gives 0.
     */
    public static int getListIdForElementId(long elementId) {
        List<AssetElementAttribute_T> result = getAssetElementAttrsDaoInstance().queryBuilder().where(
                AssetElementAttribute_TDao.Properties.ElementDefId.eq(elementId),
                AssetElementAttribute_TDao.Properties.Type.eq(AttributeTypes.AttributeType.ListItemID)
        ).limit(1)
                .list();
        if (result == null || result.isEmpty())
            return 0;
        else {
            String val = result.get(0).getValue();

            if (val == null || val.isEmpty()) {
                return 0;
            } else {
                try {
                    return Integer.parseInt(val);
                } catch (Exception ex) {
                    return 0;
                }
            }
        }
    }

    /**
     * Mirrors getListIdForElementId for the MaxCharacters type, but every fallback is 30: no row,
     * an empty value or "abc" all give 30, "12" gives 12, and a stored "0" comes back as 0.
     */
    public static int getMaxCharactersForElementId(long elementId) {
        List<AssetElementAttribute_T> result = getAssetElementAttrsDaoInstance().queryBuilder().where(
                        AssetElementAttribute_TDao.Properties.ElementDefId.eq(elementId),
                        AssetElementAttribute_TDao.Properties.Type.eq(AttributeTypes.AttributeType.MaxCharacters)
                ).limit(1)
                .list();
        if (result == null || result.isEmpty())
            return 30;
        else {
            String val = result.get(0).getValue();

            if (val == null || val.isEmpty()) {
                return 30;
            } else {
                try {
                    return Integer.parseInt(val);
                } catch (Exception ex) {
                    return 30;
                }
            }
        }
    }

    /**
     * Counts every attribute row, across all elements.
     */
    public static long getAssetElementAttrCount() {
        return getAssetElementAttrsDaoInstance().count();
    }
}
