/*
 * Text element for numbers. The string value passes through GenericTextElement unchanged and is
 * not parsed here; disallowDecimal is the only added field.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class NumericElement extends GenericTextElement<NumericElement> {

    /**
     * Defaults to true, so every constructor except the last leaves decimals disallowed; only the
     * last takes an explicit value.
     */
    public boolean disallowDecimal = true;

    /**
     * Short form: formattedValue stays empty, and the flags of GenericDataElement stay false.
     */
    public NumericElement(int id, String caption, String mobileLabel, String value, String defaultValue) {
        super(id, caption, mobileLabel, value, defaultValue);
    }

    public NumericElement(Integer id, String caption, Integer elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, String defaultValue) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited, value, defaultValue);
    }

    public NumericElement(Integer id, String caption, Integer elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited, value);
    }

    /**
     * No defaultValue is taken here, so it stays an empty string; value and formattedValue get the
     * given value or an empty string.
     */
    public NumericElement(Integer id, String caption, Integer elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, boolean disallowDecimal) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited, value);
        this.disallowDecimal = disallowDecimal;
    }
}
