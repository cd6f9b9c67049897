/*
 * Holds one field of a working task, which is a copy of a task-definition element plus the value
 * entered for it, as a greenDAO entity that Gson can also read and write under the JSON keys in
 * the annotations. The static methods manage these rows one task at a time. The copy methods fill
 * a task's rows from TASK_DEFINITION_ELEMENTS with raw INSERT…SELECT statements, taking default
 * values from TASK_DEFINITION_ELEMENTS_EXTENDED. The query methods read the rows back, mostly
 * ordered by ElementOrder, and the update, reset and auto-clear methods rewrite values in place.
 * Most raw SQL writes are followed by detachAll, so that entities the DAO has already cached are
 * not reused with stale values. Extended list items and element objects for the same task are
 * deleted or re-parented together with the element rows.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.Database.Constants.AttributeTypes;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The public fields are mirrored by getters and setters. The getters for caption, value and mobile
 * label turn null into an empty string, but the fields themselves can still hold null, for example
 * after the three-argument copy writes a NULL Value.
 */
public class WorkingTaskElement {
    /**
     * Row key used by updateWorkingTaskElement to find a single row; it has no JSON key
     * annotation.
     */
    public Long id;

    /**
     * Id of the working task this row belongs to; every static query here filters on it.
     */
    @SerializedName("ParentTaskID")
    public long parentTaskId;

    @SerializedName("TaskID")
    public String taskId;

    @SerializedName("Caption")
    public String caption = "";

    /**
     * Definition element id; it is matched against TASK_DEFINITION_ELEMENTS_EXTENDED.ElementID and
     * is also read from JSON under the key ElementDefID.
     */
    @SerializedName(value = "ElementID", alternate = {"ElementDefID"})
    public int elementId;

    @SerializedName("ElementOrder")
    public int elementOrder;

    /**
     * The SQL in this class compares the stored type with text such as 'CheckBox' and 'Date', so
     * the type must be stored by name for the defaulting CASE branches to match.
     */
    @SerializedName("ElementType")
    public ElementTypes.ElementType_T elementType = ElementTypes.ElementType_T.TextBox;

    /**
     * Value text for every element type; checkboxes use '1' or '0', and getCheckedValue also
     * accepts "true".
     */
    @SerializedName(value = "Value", alternate = {"DataValue"})
    public String value = "";

    @SerializedName("Mandatory")
    public boolean isMandatory = false;

    @SerializedName("MobileLabel")
    public String mobileLabel = "";

    @SerializedName("ReadOnly")
    public boolean isReadOnly = false;

    @SerializedName("Visible")
    public boolean isVisible = true;

    @SerializedName("AutoClear")
    public boolean shouldAutoClear = false;

    @SerializedName("TaskDefID")
    public int taskDefId;

    @SerializedName("SectionID")
    public long sectionId;

    /**
     * WasEdited is set by updateWorkingTaskElement and resetUpdateExternalListValues, and
     * getEditedElements selects on it; WasUserEdited is kept as a separate flag.
     */
    @SerializedName("WasEdited")
    public boolean wasEdited = false;

    @SerializedName("WasUserEdited")
    public boolean wasUserEdited = false;

    public WorkingTaskElement() {
    }

    /**
     * Builds a row without a key, so id stays null and wasUserEdited keeps its default of false.
     */
    public WorkingTaskElement(long parentTaskId, String taskId, String caption, int elementId, int elementOrder, ElementTypes.ElementType_T elementType,
                              String value, boolean isMandatory, String mobileLabel, boolean isReadOnly, boolean isVisible, boolean shouldAutoClear,
                              int taskDefId, long sectionId, boolean wasEdited) {

        this.parentTaskId = parentTaskId;
        this.taskId = taskId;
        this.caption = caption;
        this.elementId = elementId;
        this.elementOrder = elementOrder;
        this.elementType = elementType;
        this.value = value;
        this.isMandatory = isMandatory;
        this.mobileLabel = mobileLabel;
        this.isReadOnly = isReadOnly;
        this.isVisible = isVisible;
        this.shouldAutoClear = shouldAutoClear;
        this.taskDefId = taskDefId;
        this.sectionId = sectionId;
        this.wasEdited = wasEdited;
    }

    /**
     * Full constructor that sets every column, including the key.
     */
    public WorkingTaskElement(Long id, long parentTaskId, String taskId, String caption, int elementId, int elementOrder, ElementTypes.ElementType_T elementType,
                              String value, boolean isMandatory, String mobileLabel, boolean isReadOnly, boolean isVisible, boolean shouldAutoClear,
                              int taskDefId, long sectionId, boolean wasEdited, boolean wasUserEdited) {

        this.id = id;
        this.parentTaskId = parentTaskId;
        this.taskId = taskId;
        this.caption = caption;
        this.elementId = elementId;
        this.elementOrder = elementOrder;
        this.elementType = elementType;
        this.value = value;
        this.isMandatory = isMandatory;
        this.mobileLabel = mobileLabel;
        this.isReadOnly = isReadOnly;
        this.isVisible = isVisible;
        this.shouldAutoClear = shouldAutoClear;
        this.taskDefId = taskDefId;
        this.sectionId = sectionId;
        this.wasEdited = wasEdited;
        this.wasUserEdited = wasUserEdited;
    }

    /**
     * Looked up again from the application-wide session on each call, and every query in this
     * class goes through it.
     */
    public static WorkingTaskElementDao getWorkingTaskElementDaoInstance() {
        return NektarApplication.getDaoSession().getWorkingTaskElementDao();
    }

    //Getters and setters
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getParentTaskId() {
        return this.parentTaskId;
    }

    public void setParentTaskId(long parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Returns "" rather than null, so callers can concatenate or compare the caption without a
     * null check.
     */
    public String getCaption() {
        return this.caption == null ? "" : this.caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getElementId() {
        return this.elementId;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public int getElementOrder() {
        return this.elementOrder;
    }

    public void setElementOrder(int elementOrder) {
        this.elementOrder = elementOrder;
    }

    public ElementTypes.ElementType_T getElementType() {
        return this.elementType;
    }

    public void setElementType(ElementTypes.ElementType_T elementType) {
        this.elementType = elementType;
    }

    public String getValue() {
        return this.value == null ? "" : this.value;
    }

    /**
     * True only for "1" or "true" in any letter case; null, "", "0", "yes" and any other text all
     * give false.
     */
    public boolean getCheckedValue() {
        return value != null && !value.isEmpty() && (value.equalsIgnoreCase("true") || value.equals("1"));
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean getIsMandatory() {
        return this.isMandatory;
    }

    public void setIsMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    public String getMobileLabel() {
        return this.mobileLabel == null ? "" : this.mobileLabel;
    }

    public void setMobileLabel(String mobileLabel) {
        this.mobileLabel = mobileLabel;
    }

    public boolean getIsReadOnly() {
        return this.isReadOnly;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public boolean getIsVisible() {
        return this.isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean getShouldAutoClear() {
        return this.shouldAutoClear;
    }

    public void setShouldAutoClear(boolean shouldAutoClear) {
        this.shouldAutoClear = shouldAutoClear;
    }

    public int getTaskDefId() {
        return this.taskDefId;
    }

    public void setTaskDefId(int taskDefId) {
        this.taskDefId = taskDefId;
    }

    public long getSectionId() {
        return this.sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public boolean getWasEdited() {
        return this.wasEdited;
    }

    public void setWasEdited(boolean wasEdited) {
        this.wasEdited = wasEdited;
    }

    public boolean getWasUserEdited() {
        return this.wasUserEdited;
    }

    public void setWasUserEdited(boolean wasUserEdited) {
        this.wasUserEdited = wasUserEdited;
    }

    //Static Queries
    public static void createWorkingTaskElementsCopy(int workingTaskId, int taskDefId) {
        // A zero id for either argument makes the whole call a no-op, so nothing is deleted and
        // nothing is inserted.
        if (taskDefId != 0 && workingTaskId != 0) {
            // Clears any earlier rows for this task first, so that calling this twice does not
            // leave duplicate elements; the extended list items and objects tied to the task are
            // cleared as well.
            deleteWorkingTaskElementByTaskId(workingTaskId);
            WorkingTaskElementExt.deleteExtListItemsByTaskId(workingTaskId);
            WorkingTaskElementObject.deleteObjectForTaskId(workingTaskId);

            // Inserts one row per definition element with TaskDefID = taskDefId, each under
            // ParentTaskID = workingTaskId. The Value is chosen by element type: CheckBox gets '1'
            // if a DefaultValue attribute equal to '1' exists and '0' otherwise. Numeric, Slider,
            // TextBox and List get their DefaultValue attribute, or '' if none exists. For Date
            // and Time, ORDER BY Type DESC ranks 'DefaultValueToday' or 'DefaultValueNow' above
            // 'DefaultValue', so a today/now flag of 1 yields the current date or time. Otherwise
            // the stored default is used, and a flag row holding some other nonzero value yields
            // NULL, which becomes ''. Both edit flags start at '0'. The bound parameters follow
            // placeholder order: task id, date, time, definition id.
            getWorkingTaskElementDaoInstance().getDatabase().execSQL(
                    "INSERT INTO WORKING_TASK_ELEMENTS (" +
                            "ParentTaskID, " +
                            "Caption, " +
                            "ElementID, " +
                            "ElementOrder, " +
                            "ElementType, " +
                            "Value, " +
                            "Mandatory, " +
                            "MobileLabel, " +
                            "ReadOnly, " +
                            "Visible, " +
                            "AutoClear, " +
                            "TaskDefID, " +
                            "SectionID, " +
                            "WasEdited, " +
                            "WasUserEdited) " +
                            "SELECT " +
                            "?," +
                            "ELEMENTS.Caption," +
                            "ELEMENTS.ElementID," +
                            "ELEMENTS.ElementOrder," +
                            "ELEMENTS.ElementType," +
                            "CASE ELEMENTS.ElementType " +
                            "WHEN 'CheckBox' THEN (SELECT IFNULL((SELECT '1' FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_CB WHERE TASK_DEF_EXT_CB.ElementID = ELEMENTS.ElementID AND TASK_DEF_EXT_CB.AttributeValue = '1' AND TASK_DEF_EXT_CB.Type = 'DefaultValue'), '0')) " +
                            "WHEN 'Numeric' THEN (SELECT IFNULL((SELECT IFNULL(AttributeValue, '') FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_NB WHERE TASK_DEF_EXT_NB.ElementID = ELEMENTS.ElementID AND TASK_DEF_EXT_NB.Type = 'DefaultValue'), ''))  " +
                            "WHEN 'Slider' THEN (SELECT IFNULL((SELECT IFNULL(AttributeValue, '') FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_SLD WHERE TASK_DEF_EXT_SLD.ElementID = ELEMENTS.ElementID AND TASK_DEF_EXT_SLD.Type = 'DefaultValue'), '')) " +
                            "WHEN 'TextBox' THEN (SELECT IFNULL((SELECT IFNULL(AttributeValue, '') FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_TB WHERE TASK_DEF_EXT_TB.ElementID = ELEMENTS.ElementID AND TASK_DEF_EXT_TB.Type = 'DefaultValue'), '')) " +
                            "WHEN 'List' THEN (SELECT IFNULL((SELECT IFNULL(AttributeValue, '') FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_LB WHERE TASK_DEF_EXT_LB.ElementID = ELEMENTS.ElementID AND TASK_DEF_EXT_LB.Type = 'DefaultValue'), '')) " +
                            "WHEN 'Date' THEN (SELECT IFNULL((SELECT CASE WHEN TASK_DEF_EXT_DTE.Type = 'DefaultValue' THEN TASK_DEF_EXT_DTE.AttributeValue WHEN TASK_DEF_EXT_DTE.Type = 'DefaultValueToday' AND TASK_DEF_EXT_DTE.AttributeValue = 1 THEN ? END AS AttributeValue FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_DTE WHERE TASK_DEF_EXT_DTE.ElementID = ELEMENTS.ElementID AND TASK_DEF_EXT_DTE.Type IN ('DefaultValue', 'DefaultValueToday') AND TASK_DEF_EXT_DTE.AttributeValue NOT IN (0, '') ORDER BY TASK_DEF_EXT_DTE.Type DESC LIMIT 1), '')) " +
                            "WHEN 'Time' THEN (SELECT IFNULL((SELECT CASE WHEN TASK_DEF_EXT_TME.Type = 'DefaultValue' THEN TASK_DEF_EXT_TME.AttributeValue WHEN TASK_DEF_EXT_TME.Type = 'DefaultValueNow' AND TASK_DEF_EXT_TME.AttributeValue = 1 THEN ? END AS AttributeValue FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_TME WHERE TASK_DEF_EXT_TME.ElementID = ELEMENTS.ElementID AND TASK_DEF_EXT_TME.Type IN ('DefaultValue', 'DefaultValueNow') AND TASK_DEF_EXT_TME.AttributeValue NOT IN (0, '') ORDER BY TASK_DEF_EXT_TME.Type DESC LIMIT 1), '')) " +
                            "ELSE '' " +
                            "END AS Value, " +
                            "ELEMENTS.Mandatory," +
                            "ELEMENTS.MobileLabel," +
                            "ELEMENTS.ReadOnly," +
                            "ELEMENTS.Visible," +
                            "ELEMENTS.AutoClear," +
                            "ELEMENTS.TaskDefID," +
                            "ELEMENTS.SectionID," +
                            "'0'," +
                            "'0' " +
                            "FROM TASK_DEFINITION_ELEMENTS AS ELEMENTS " +
                            "WHERE ELEMENTS.TaskDefID = ?", new Object[] { workingTaskId, DateTimeNow.getDateToday(), DateTimeNow.getTimeNow(), taskDefId });
            // The INSERT bypasses the DAO, so cached entities are detached and later reads load
            // fresh rows.
            getWorkingTaskElementDaoInstance().detachAll();
        }
    }

    /**
     * Same reset-then-insert sequence as the defaulting copy, but it ignores definition defaults:
     * checkboxes start at '0' and every other type starts at ''. Both edit flags are also '0'.
     */
    public static void createWorkingTaskElementsCopyForEdit(int workingTaskId, int taskDefId) {
        if(taskDefId != 0 && workingTaskId != 0) {
            deleteWorkingTaskElementByTaskId(workingTaskId);
            WorkingTaskElementExt.deleteExtListItemsByTaskId(workingTaskId);
            WorkingTaskElementObject.deleteObjectForTaskId(workingTaskId);

            getWorkingTaskElementDaoInstance().getDatabase().execSQL(
                    "INSERT INTO WORKING_TASK_ELEMENTS (" +
                            "ParentTaskID, " +
                            "Caption, " +
                            "ElementID, " +
                            "ElementOrder, " +
                            "ElementType, " +
                            "Value, " +
                            "Mandatory, " +
                            "MobileLabel, " +
                            "ReadOnly, " +
                            "Visible, " +
                            "AutoClear, " +
                            "TaskDefID, " +
                            "SectionID, " +
                            "WasEdited, " +
                            "WasUserEdited) " +
                            "SELECT " +
                            "?," +
                            "ELEMENTS.Caption," +
                            "ELEMENTS.ElementID," +
                            "ELEMENTS.ElementOrder," +
                            "ELEMENTS.ElementType," +
                            "CASE ELEMENTS.ElementType " +
                            "WHEN 'CheckBox' THEN '0' " +
                            "WHEN 'Numeric' THEN '' " +
                            "WHEN 'Slider' THEN '' " +
                            "WHEN 'TextBox' THEN '' " +
                            "WHEN 'List' THEN '' " +
                            "WHEN 'Date' THEN '' " +
                            "WHEN 'Time' THEN '' " +
                            "ELSE '' " +
                            "END AS Value, " +
                            "ELEMENTS.Mandatory," +
                            "ELEMENTS.MobileLabel," +
                            "ELEMENTS.ReadOnly," +
                            "ELEMENTS.Visible," +
                            "ELEMENTS.AutoClear," +
                            "ELEMENTS.TaskDefID," +
                            "ELEMENTS.SectionID," +
                            "'0'," +
                            "'0' " +
                            "FROM TASK_DEFINITION_ELEMENTS AS ELEMENTS " +
                            "WHERE ELEMENTS.TaskDefID = ?", new Object[]{workingTaskId, taskDefId});
            getWorkingTaskElementDaoInstance().detachAll();
        }
    }

    /**
     * Rebuilds a task's rows from the definition while carrying over the values entered under a
     * temporary task id, then moves everything from the temporary id to workingTaskId. Only
     * taskDefId and workingTaskId are checked against zero, and rows already stored under
     * workingTaskId are not removed first.
     */
    public static void createWorkingTaskElementsCopy(int workingTaskTmpId, int workingTaskId, int taskDefId) {
        if(taskDefId != 0 && workingTaskId != 0) {

            Database database = getWorkingTaskElementDaoInstance().getDatabase();

            // Each definition element's Value is looked up by ElementID among the temporary task's
            // rows. With no such row the subquery gives NULL, which getValue reports as "".
            // WasEdited and WasUserEdited fall back to '0' through IFNULL. The parameters bind the
            // new task id once, then the temporary id three times, then the definition id.
            database.execSQL(
                    "INSERT INTO WORKING_TASK_ELEMENTS (" +
                            "ParentTaskID, " +
                            "Caption, " +
                            "ElementID, " +
                            "ElementOrder, " +
                            "ElementType, " +
                            "Value, " +
                            "Mandatory, " +
                            "MobileLabel, " +
                            "ReadOnly, " +
                            "Visible, " +
                            "AutoClear, " +
                            "TaskDefID, " +
                            "SectionID, " +
                            "WasEdited, " +
                            "WasUserEdited) " +
                            "SELECT " +
                            "?," +
                            "ELEMENTS.Caption," +
                            "ELEMENTS.ElementID," +
                            "ELEMENTS.ElementOrder," +
                            "ELEMENTS.ElementType," +
                            "(SELECT WORKING_TASK_ELEMENTS.Value FROM WORKING_TASK_ELEMENTS WHERE WORKING_TASK_ELEMENTS.ParentTaskID = ? AND WORKING_TASK_ELEMENTS.ElementID = ELEMENTS.ElementID)," +
                            "ELEMENTS.Mandatory," +
                            "ELEMENTS.MobileLabel," +
                            "ELEMENTS.ReadOnly," +
                            "ELEMENTS.Visible," +
                            "ELEMENTS.AutoClear," +
                            "ELEMENTS.TaskDefID," +
                            "ELEMENTS.SectionID," +
                            "(SELECT IFNULL((SELECT WORKING_TASK_ELEMENTS.WasEdited FROM WORKING_TASK_ELEMENTS WHERE WORKING_TASK_ELEMENTS.ParentTaskID = ? AND WORKING_TASK_ELEMENTS.ElementID = ELEMENTS.ElementID), '0'))," +
                            "(SELECT IFNULL((SELECT WORKING_TASK_ELEMENTS.WasUserEdited FROM WORKING_TASK_ELEMENTS WHERE WORKING_TASK_ELEMENTS.ParentTaskID = ? AND WORKING_TASK_ELEMENTS.ElementID = ELEMENTS.ElementID), '0')) " +
                            "FROM TASK_DEFINITION_ELEMENTS AS ELEMENTS " +
                            "WHERE ELEMENTS.TaskDefID = ?", new Object[] {            workingTaskId, workingTaskTmpId, workingTaskTmpId, workingTaskTmpId, taskDefId});

            // Extended list items and element objects are re-parented rather than copied, so they
            // end up under the new task id only.
            database.execSQL(
                    "UPDATE WORKING_TASK_ELEMENTS_EXTENDED SET ParentTaskID = ? WHERE ParentTaskID = ?",
                    new Object[] {workingTaskId, workingTaskTmpId});

            database.execSQL(
                    "UPDATE WORKING_TASK_ELEMENT_OBJECTS SET ParentTaskID = ? WHERE ParentTaskID = ?",
                    new Object[] {workingTaskId, workingTaskTmpId});

            // Must run last, because the INSERT above reads values from these temporary rows.
            deleteWorkingTaskElementByTaskId(workingTaskTmpId);
        }
    }

    /**
     * Restores defaults only for this task's rows whose AutoClear flag is 1; the edit flags are
     * left untouched. The rules differ from the initial copy for Date and Time. Only a
     * DefaultValueToday or DefaultValueNow attribute equal to 1 sets today's date or the current
     * time, and anything else gives '', so a stored fixed date default is not restored. For
     * example, a Date row with only DefaultValue '2020-01-01' becomes '' here.
     */
    public static void autoClearElements(long parentTaskId) {
        getWorkingTaskElementDaoInstance().getDatabase().execSQL(
                "UPDATE WORKING_TASK_ELEMENTS SET Value = CASE ElementType " +
                        "WHEN 'CheckBox' THEN (SELECT IFNULL((SELECT '1' FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_CB WHERE TASK_DEF_EXT_CB.ElementID = WORKING_TASK_ELEMENTS.ElementID AND TASK_DEF_EXT_CB.AttributeValue = '1' AND TASK_DEF_EXT_CB.Type = 'DefaultValue'), '0')) " +
                        "WHEN 'Numeric' THEN (SELECT IFNULL((SELECT IFNULL(AttributeValue, '') FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_NB WHERE TASK_DEF_EXT_NB.ElementID = WORKING_TASK_ELEMENTS.ElementID AND TASK_DEF_EXT_NB.Type = 'DefaultValue'), ''))  " +
                        "WHEN 'Slider' THEN (SELECT IFNULL((SELECT IFNULL(AttributeValue, '') FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_SLD WHERE TASK_DEF_EXT_SLD.ElementID = WORKING_TASK_ELEMENTS.ElementID AND TASK_DEF_EXT_SLD.Type = 'DefaultValue'), '')) " +
                        "WHEN 'TextBox' THEN (SELECT IFNULL((SELECT IFNULL(AttributeValue, '') FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_TB WHERE TASK_DEF_EXT_TB.ElementID = WORKING_TASK_ELEMENTS.ElementID AND TASK_DEF_EXT_TB.Type = 'DefaultValue'), '')) " +
                        "WHEN 'List' THEN (SELECT IFNULL((SELECT IFNULL(AttributeValue, '') FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_LB WHERE TASK_DEF_EXT_LB.ElementID = WORKING_TASK_ELEMENTS.ElementID AND TASK_DEF_EXT_LB.Type = 'DefaultValue'), '')) " +
                        "WHEN 'Date' THEN (SELECT IFNULL((SELECT ? AS AttributeValue FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_DTE WHERE TASK_DEF_EXT_DTE.ElementID = WORKING_TASK_ELEMENTS.ElementID AND TASK_DEF_EXT_DTE.Type = 'DefaultValueToday' AND TASK_DEF_EXT_DTE.AttributeValue = 1), '')) " +
                        "WHEN 'Time' THEN (SELECT IFNULL((SELECT ? AS AttributeValue FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_TME WHERE TASK_DEF_EXT_TME.ElementID = WORKING_TASK_ELEMENTS.ElementID AND TASK_DEF_EXT_TME.Type = 'DefaultValueNow' AND TASK_DEF_EXT_TME.AttributeValue = 1), '')) " +
                        "ELSE '' " +
                        "END " +
                        "WHERE ParentTaskID = ? AND AutoClear = 1",
                new String[] { DateTimeNow.getDateToday(), DateTimeNow.getTimeNow(), String.valueOf(parentTaskId) });
        // The UPDATE ran outside the DAO, so cached entities are dropped to avoid returning old
        // values.
        getWorkingTaskElementDaoInstance().detachAll();
    }

    /**
     * Returns an empty list when the section has no rows for this task.
     */
    public static List<WorkingTaskElement> getElementsForSection(long parentTaskId, int sectionId) {
        return getWorkingTaskElementDaoInstance().queryBuilder()
                .where(WorkingTaskElementDao.Properties.ParentTaskId.eq(parentTaskId), WorkingTaskElementDao.Properties.SectionId.eq(sectionId))
                .orderAsc(WorkingTaskElementDao.Properties.ElementOrder).list();
    }

    /**
     * Rows whose WasEdited flag is set, which updateWorkingTaskElement and
     * resetUpdateExternalListValues control; ordered like the other lists.
     */
    public static List<WorkingTaskElement> getEditedElements(int parentTaskId) {
        return getWorkingTaskElementDaoInstance().queryBuilder()
                .where(WorkingTaskElementDao.Properties.ParentTaskId.eq(parentTaskId), WorkingTaskElementDao.Properties.WasEdited.eq(true))
                .orderAsc(WorkingTaskElementDao.Properties.ElementOrder).list();
    }

    public static List<WorkingTaskElement> getElementsByTaskId(long parentTaskId) {
        return getWorkingTaskElementDaoInstance().queryBuilder()
                .where(WorkingTaskElementDao.Properties.ParentTaskId.eq(parentTaskId))
                .orderAsc(WorkingTaskElementDao.Properties.ElementOrder).list();
    }

    /**
     * Counts the mandatory rows of the task that are still unfilled and reports success only when
     * that count is zero. greenDAO ANDs the whereOr group with the task and mandatory conditions,
     * so a row counts when either branch matches. A checkbox counts as unfilled when it is NULL or
     * one of "0", "", false or "false". Any other type counts as unfilled only when it is NULL or
     * "". For example, a mandatory checkbox holding "1" and a mandatory text box holding "x" both
     * count as filled, while a text box holding " " also passes.
     */
    public static boolean isMandatoryRequirementsSatisfied(int parentTaskId) {
        long count;
        QueryBuilder<WorkingTaskElement> queryBuilder = getWorkingTaskElementDaoInstance().queryBuilder();
        count = queryBuilder.where(WorkingTaskElementDao.Properties.ParentTaskId.eq(parentTaskId), WorkingTaskElementDao.Properties.IsMandatory.eq(true))
                .whereOr(
                        queryBuilder.and(WorkingTaskElementDao.Properties.ElementType.eq(ElementTypes.ElementType_T.CheckBox),
                                queryBuilder.or(WorkingTaskElementDao.Properties.Value.isNull(), WorkingTaskElementDao.Properties.Value.in(
                                        "0",
                                        "",
                                        Boolean.valueOf(false),
                                        "false"))),
                        queryBuilder.and(WorkingTaskElementDao.Properties.ElementType.notEq(ElementTypes.ElementType_T.CheckBox),
                                queryBuilder.or(WorkingTaskElementDao.Properties.Value.isNull(),
                                        WorkingTaskElementDao.Properties.Value.eq(""))))
                .count();

        return count == 0;
    }

    /**
     * Loads the row by its key and writes all three columns at once; an unknown id changes nothing
     * and raises no error.
     */
    public static void updateWorkingTaskElement(int workingTaskElementId, String value, boolean wasEdited, boolean wasUserEdited) {
        WorkingTaskElementDao workingTaskElementDao = getWorkingTaskElementDaoInstance();
        List<WorkingTaskElement> workingTaskElements = workingTaskElementDao.queryBuilder()
                .where(WorkingTaskElementDao.Properties.Id.eq(workingTaskElementId))
                .limit(1).list();

        if (workingTaskElements != null && !workingTaskElements.isEmpty()) {
            WorkingTaskElement workingTaskElement = workingTaskElements.get(0);
            workingTaskElement.setValue(value);
            workingTaskElement.setWasEdited(wasEdited);
            workingTaskElement.setWasUserEdited(wasUserEdited);
            workingTaskElementDao.update(workingTaskElement);
        }
    }

    /**
     * Loads the task's rows and deletes them in one transaction, then detaches cached entities so
     * deleted rows are not handed out again.
     */
    public static void deleteWorkingTaskElementByTaskId(int parentTaskId) {
        WorkingTaskElementDao workingTaskElementDao = getWorkingTaskElementDaoInstance();
        List<WorkingTaskElement> workingTaskElements = workingTaskElementDao.queryBuilder()
                .where(WorkingTaskElementDao.Properties.ParentTaskId.eq(parentTaskId)).list();

        if (workingTaskElements != null) {
            workingTaskElementDao.deleteInTx(workingTaskElements);
            workingTaskElementDao.detachAll();
        }
    }

    /**
     * Walks down the chain of elements that name another element as their ParentElementID,
     * starting from elementDefId. On each pass it clears the value of every child found in this
     * task, sets its WasEdited flag and records its id. The returned list holds the child ids in
     * the order they were cleared.
     */
    public static ArrayList<Integer> resetUpdateExternalListValues(int parentTaskId, int elementDefId, int extId, boolean wasEdited) {
        Database database = getWorkingTaskElementDaoInstance().getDatabase();
        Cursor cursor;
        ArrayList<Integer> elementIds = new ArrayList<>();

        // The cursor below overwrites this variable with each child id it reads, so the next pass
        // searches for children of the last child read. When a pass finds none, it is set to -1
        // and the loop ends.
        int elementDefIdTmp = elementDefId;
        while (elementDefIdTmp > 0) {
            // Joins against WORKING_TASK_ELEMENTS so that only dependents that exist in this
            // working task are returned.
            cursor = database.rawQuery("SELECT EXT_DEF.ElementID, EXT_DEF.AttributeValue " +
                            "FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS EXT_DEF " +
                            "INNER JOIN WORKING_TASK_ELEMENTS AS WORK_ELEM ON EXT_DEF.Type = ? AND EXT_DEF.AttributeValue = ? AND EXT_DEF.ElementID = WORK_ELEM.ElementID AND WORK_ELEM.ParentTaskID = ?",
                    new String[]{String.valueOf(AttributeTypes.AttributeType.ParentElementID.name()), String.valueOf(elementDefIdTmp), String.valueOf(parentTaskId)});

            if (cursor.moveToFirst()) {
                do {
                    elementDefIdTmp = cursor.getInt(0);
                    String parentElementDefId = cursor.getString(1);

                    // Clears the dependent's value, because its previous choice may not fit the
                    // new parent value.
                    database.execSQL("UPDATE WORKING_TASK_ELEMENTS " +
                                    "SET Value = '', WasEdited = ? " +
                                    "WHERE ElementID = ? AND ParentTaskID = ?",
                            new String[]{String.valueOf(wasEdited ? 1 : 0), String.valueOf(elementDefIdTmp), String.valueOf(parentTaskId)});

                    elementIds.add(elementDefIdTmp);

                    // Only direct children of the starting element receive extId; deeper levels
                    // get -1. For example, with a chain 10 → 20 → 30, the first pass handles 20
                    // (parent "10" matches) and passes extId. The second pass handles 30 (parent
                    // "20") and passes -1. The third pass finds nothing, and the method returns
                    // [20, 30].
                    if (parentElementDefId.equals(String.valueOf(elementDefId))) {
                        WorkingTaskElementExt.insertOrUpdateExt(parentTaskId, elementDefIdTmp, extId);
                    } else {
                        WorkingTaskElementExt.insertOrUpdateExt(parentTaskId, elementDefIdTmp, -1);
                    }

                } while (cursor.moveToNext());
            } else {
                elementDefIdTmp = -1;
            }
            cursor.close();
        }

        // The updates ran as raw SQL, so cached entities are detached before callers reload the
        // cleared rows.
        getWorkingTaskElementDaoInstance().detachAll();
        return elementIds;
    }

    /**
     * Unlike the other lists, this one has no ordering clause, so rows come back in whatever order
     * the database yields.
     */
    public static List<WorkingTaskElement> getTaskElementsByElementDefIdArray(long parentTaskId, Set<Long> elementDefIdArray) {
        return getWorkingTaskElementDaoInstance().queryBuilder()
                .where(WorkingTaskElementDao.Properties.ParentTaskId.eq(parentTaskId), WorkingTaskElementDao.Properties.ElementId.in(elementDefIdArray))
                .list();
    }
}
