/*
 * Holds one dashboard variable as Gson reads it from JSON and as EnhancedDashboardVariableDao
 * stores it, with the type carried as an enum. The VariableType keys and VariableTypeConverter
 * give the type two spellings: JSON uses Date or DATE and so on, while the database holds the
 * constant name. Static helpers reach the DAO through the application's DaoSession to list every
 * stored variable in id order or to delete them all.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Dashboard;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * A global variable of the dashboard layout whose value the user sets; the values are passed to
 * the dashboard by variable id.
 */
public class EnhancedDashboardVariable {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    @SerializedName("VariableID")
    public int variableId;

    @SerializedName("VariableName")
    public String variableName;

    /**
     * Gson maps the JSON value to the enum through each constant's SerializedName keys.
     */
    @SerializedName(value = "VariableType", alternate = {"Type"})
    public VariableType type;

    @SerializedName("DefaultValue")
    public String defaultValue;

    /**
     * If ListID is absent from the JSON, the field keeps Gson's int default of 0.
     */
    @SerializedName(value = "ListID", alternate = {"ListItemID"})
    public int listId;

    public enum VariableType {
        @SerializedName(value = "Date", alternate = {"DATE"})
        DATE,
        @SerializedName(value = "Number", alternate = {"NUMBER"})
        NUMBER,
        @SerializedName(value = "String", alternate = {"STRING"})
        STRING,
        @SerializedName(value = "List", alternate = {"LIST"})
        LIST
    }

    /**
     * Stores the type by its enum name.
     */
    public static class VariableTypeConverter implements PropertyConverter<VariableType, String> {
        @Override
        public VariableType convertToEntityProperty(String databaseValue) {
            // valueOf accepts only an exact constant name such as DATE, so a stored value spelled
            // Date throws IllegalArgumentException when the row is read.
            return databaseValue == null ? null : VariableType.valueOf(databaseValue);
        }

        @Override
        public String convertToDatabaseValue(VariableType entityProperty) {
            // Writes name(), for example NUMBER, which is the form convertToEntityProperty expects
            // back.
            return entityProperty == null ? null : entityProperty.name();
        }
    }

    public EnhancedDashboardVariable(Long id, int variableId, String variableName, VariableType type, String defaultValue, int listId) {
        this.id = id;
        this.variableId = variableId;
        this.variableName = variableName;
        this.type = type;
        this.defaultValue = defaultValue;
        this.listId = listId;
    }

    public EnhancedDashboardVariable() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVariableId() {
        return variableId;
    }

    public void setVariableId(int variableId) {
        this.variableId = variableId;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public VariableType getType() {
        return type;
    }

    public void setType(VariableType type) {
        this.type = type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    /**
     * Fetches the DAO from the application's DaoSession on each call, so that session must exist
     * first.
     */
    public static EnhancedDashboardVariableDao getDashboardVariableDaoInstance() {
        return NektarApplication.getDaoSession().getEnhancedDashboardVariableDao();
    }

    /**
     * All stored variables in the order the server listed them.
     */
    public static List<EnhancedDashboardVariable> getAllDashboardVariables() {
        // Sorting by the AUTOINCREMENT _id returns rows in insertion order, so variables come back
        // in the order they were saved.
        return getDashboardVariableDaoInstance().queryBuilder()
                .orderAsc(EnhancedDashboardVariableDao.Properties.Id)
                .list();
    }

    public static void deleteAllDashboardVariables() {
        // Removes every row. SQLite AUTOINCREMENT does not reuse ids, so rows saved afterwards get
        // larger ids and still sort in insertion order.
        getDashboardVariableDaoInstance().deleteAll();
    }
}
