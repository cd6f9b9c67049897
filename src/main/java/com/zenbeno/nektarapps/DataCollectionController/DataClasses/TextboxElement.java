/*
 * Free-text element that adds a character limit, maxChars, and a validationType string to
 * GenericTextElement's value fields.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class TextboxElement extends GenericTextElement<TextboxElement> {

    public String validationType;
    public int maxChars;

    /**
     * Only this constructor replaces a null validationType with "NONE"; the other two store it as
     * given, so it may be null there. maxChars is stored without any range check.
     */
    public TextboxElement(int id, String caption, String mobileLabel, String value, String defaultValue, int maxChars, String validationType) {
        super(id, caption, mobileLabel, value, defaultValue);
        this.maxChars = maxChars;
        this.validationType = validationType == null ? "NONE" : validationType;
    }

    /**
     * defaultValue is not taken here and stays an empty string.
     */
    public TextboxElement(Integer id, String caption, Integer elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, int maxChars, String validationType) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited, value);
        this.maxChars = maxChars;
        this.validationType = validationType;
    }

    public TextboxElement(Integer id, String caption, Integer elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, String defaultValue, int maxChars, String validationType) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited, value, defaultValue);
        this.maxChars = maxChars;
        this.validationType = validationType;
    }
}
