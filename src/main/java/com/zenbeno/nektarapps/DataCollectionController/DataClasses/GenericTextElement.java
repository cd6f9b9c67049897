/*
 * Base for elements whose content is a string: value holds the raw entry, formattedValue the
 * display form and defaultValue a fallback. The long constructors turn a null value or
 * defaultValue into an empty string and copy value into formattedValue. The short constructor
 * stores them as given.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class GenericTextElement<T extends GenericTextElement> extends GenericDataElement<T> {

    public String value;
    public String formattedValue = "";
    public String defaultValue = "";

    /**
     * formattedValue is not set here and stays empty even when value is not. A null defaultValue
     * replaces the empty-string initialiser.
     */
    public GenericTextElement(int id, String caption, String mobileLabel, String value, String defaultValue) {
        super(id, caption, mobileLabel);
        this.value = value;
        this.defaultValue = defaultValue;
    }

    /**
     * defaultValue is not a parameter and keeps its empty-string initialiser.
     */
    public GenericTextElement(Integer id, String caption, Integer elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited);
        this.value = value == null ? "" : value;
        this.formattedValue = value != null ? value : "";
    }

    public GenericTextElement(Integer id, String caption, Integer elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, String defaultValue) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited);
        this.value = value == null ? "" : value;
        this.defaultValue = defaultValue == null ? "" : defaultValue;
        this.formattedValue = value != null ? value : "";
    }

    /**
     * Also sets the collapsed state directly instead of going through setCollapsed.
     */
    public GenericTextElement(Integer id, String caption, Integer elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, boolean isCollapsed) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited);
        this.value = value == null ? "" : value;
        this.formattedValue = value != null ? value : "";
        this.isCollapsed = isCollapsed;
    }

    /**
     * Keeps formattedValue equal to value with no formatting; a null value is stored as null in
     * both fields.
     */
    public void setValue(String value) {
        this.value = value;
        this.formattedValue = value;
    }
}
