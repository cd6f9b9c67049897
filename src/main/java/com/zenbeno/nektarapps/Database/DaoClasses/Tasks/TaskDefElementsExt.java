/*
 * Holds one attribute of a task definition element as an id, an element id, an attribute id, a
 * string value and an attribute type, and offers static lookups that query TaskDefElementsExtDao
 * through the application's DAO session. Each lookup filters by element id together with an
 * attribute id or an attribute type, then either counts the matches or takes the first one. The
 * typed helpers parse the string value into an int. They fall back to a fixed default (0, or 30
 * for maximum characters) when no row exists or the value is empty or cannot be parsed.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.Database.Constants.AttributeTypes;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

public class TaskDefElementsExt {

    /**
     * Null until the row is inserted.
     */
    public Long id;
    /**
     * Not-null value.
     */
    @SerializedName(value = "ElementDefID", alternate = "ElementID")
    public long elementId;
    /**
     * Not-null value.
     */
    @SerializedName("AttributeID")
    public int attributeId;
    /**
     * Stored as text whatever the type; the getter below returns "" in place of null.
     */
    @SerializedName(value = "Value", alternate = "AttributeValue")
    public String attributeValue;
    @SerializedName("Type")
    public AttributeTypes.AttributeType type;


    /**
     * Full constructor; the no-argument one below leaves every field at its default, with id,
     * attributeValue and type null.
     */
    public TaskDefElementsExt(Long id, long elementId, int attributeId, String attributeValue, AttributeTypes.AttributeType type) {
        this.id = id;
        this.elementId = elementId;
        this.attributeId = attributeId;
        this.attributeValue = attributeValue;
        this.type = type;
    }

    public TaskDefElementsExt() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Not-null value.
     */
    public long getElementId() {
        return elementId;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    /**
     * Not-null value.
     */
    public int getAttributeId() {
        return attributeId;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setAttributeId(int attributeId) {
        this.attributeId = attributeId;
    }


    public String getAttributeValue() {
        // Callers never see null, e.g. a row with no value returns "".
        return attributeValue == null ? "" : attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public AttributeTypes.AttributeType getType() {
        return type;
    }

    public void setType(AttributeTypes.AttributeType type) {
        this.type = type;
    }

    /**
     * Long overload next to the int one above; a call with an int argument picks the int version,
     * which widens into the same field.
     */
    public void setElementId(long elementId) {
        this.elementId = elementId;
    }

    public static TaskDefElementsExtDao getTaskDefElementsExtDaoInstance() {
        // Every static lookup below goes through this, so NektarApplication.getDaoSession() must
        // be ready before any of them runs.
        return NektarApplication.getDaoSession().getTaskDefElementsExtDao();
    }

    public static boolean doesAttributeExistForElementId(int elementId, int attributeId) {
        TaskDefElementsExtDao dao = getTaskDefElementsExtDaoInstance();
        // True when at least one row has both this element id and this attribute id; duplicate
        // rows still count as existing.
        return dao.queryBuilder()
                .where(TaskDefElementsExtDao.Properties.ElementId.eq(elementId),
                        TaskDefElementsExtDao.Properties.AttributeId.eq(attributeId)).count() > 0;
    }

    public static String getAttributeValueForElementId(int elementId, AttributeTypes.AttributeType type) {
        TaskDefElementsExtDao dao = getTaskDefElementsExtDaoInstance();
        // limit(1) with no ordering returns one matching row; when several share the element id
        // and type, the query does not fix which one.
        List<TaskDefElementsExt> list = dao.queryBuilder()
                .where(TaskDefElementsExtDao.Properties.ElementId.eq(elementId),
                        TaskDefElementsExtDao.Properties.Type.eq(type)).limit(1).list();
        if (list != null && !list.isEmpty())
            return list.get(0).getAttributeValue();

        // No matching row gives "", the same result as a row whose value is null.
        return "";
    }

    public static int getIntAttributeValueForElementId(int elementId, AttributeTypes.AttributeType type) {
        String value = getAttributeValueForElementId(elementId, type);
        // Parses only when HelperFunctions.isNumeric accepts the value; otherwise the result is 0,
        // including for the "" returned when no row exists.
        if (HelperFunctions.isNumeric(value))
            return Integer.parseInt(value);
        else
            return 0;
    }

    public static int getListIdForElementId(int elementId) {
        TaskDefElementsExtDao dao = getTaskDefElementsExtDaoInstance();
        List<TaskDefElementsExt> list = dao.queryBuilder()
                .where(TaskDefElementsExtDao.Properties.ElementId.eq(elementId),
                        TaskDefElementsExtDao.Properties.Type.eq(AttributeTypes.AttributeType.ListItemID)).limit(1).list();

        // A value of "12" gives 12; no row, "" or text such as "abc" gives 0.
        if (list != null && !list.isEmpty()) {
            String value = list.get(0).getAttributeValue();
            if(value != null && !value.isEmpty()) {
                try {
                    // A NumberFormatException from text such as "12a" or from a number outside the
                    // int range is caught and becomes 0.
                    return Integer.parseInt(value);
                } catch (Exception e) {
                    return 0;
                }
            }
        }

        return 0;
    }

    public static int getMaxCharactersForElementId(int elementId) {
        TaskDefElementsExtDao dao = getTaskDefElementsExtDaoInstance();
        List<TaskDefElementsExt> list = dao.queryBuilder()
            .where(TaskDefElementsExtDao.Properties.ElementId.eq(elementId),
                    TaskDefElementsExtDao.Properties.Type.eq(AttributeTypes.AttributeType.MaxCharacters)).limit(1).list();

        // Same lookup as getListIdForElementId but for MaxCharacters, with 30 as the fallback:
        // "50" gives 50, while no row, "" or "fifty" gives 30.
        if (list != null && !list.isEmpty()) {
            String value = list.get(0).getAttributeValue();
            if(value != null && !value.isEmpty()) {
                try {
                    return Integer.parseInt(value);
                } catch (Exception e) {
                    return 30;
                }
            }
        }

        return 30;
    }

}
