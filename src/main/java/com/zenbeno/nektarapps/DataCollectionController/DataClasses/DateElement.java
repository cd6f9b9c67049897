/*
 * Date-valued text element with no state of its own. Every constructor passes straight through to
 * GenericTextElement, so value, formattedValue and defaultValue follow that class's null handling.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class DateElement extends GenericTextElement<DateElement> {
    public DateElement(int id, String caption, String mobileLabel, String value, String defaultValue) {
        super(id, caption, mobileLabel, value, defaultValue);
    }

    public DateElement(Integer id, String caption, Integer elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, String defaultValue) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited, value, defaultValue);
    }

    /**
     * Without a defaultValue argument, defaultValue keeps its field initialiser, an empty string,
     * while value and formattedValue become the given value or an empty string.
     */
    public DateElement(Integer id, String caption, Integer elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited, value);
    }
}
