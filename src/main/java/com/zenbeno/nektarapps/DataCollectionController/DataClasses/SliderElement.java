/*
 * Text element with range bounds. minValue and maxValue are kept as strings exactly as passed;
 * they are not parsed here, and value is not compared against them.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class SliderElement extends GenericTextElement<SliderElement> {
    public String minValue;
    public String maxValue;

    /**
     * Short form: formattedValue stays empty until setValue is called, and a null defaultValue is
     * stored as null.
     */
    public SliderElement(int id, String caption, String mobileLabel, String value, String defaultValue, String minValue, String maxValue) {
        super(id, caption, mobileLabel, value, defaultValue);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public SliderElement(Integer id, String caption, Integer elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, String defaultValue, String minValue, String maxValue) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited, value, defaultValue);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * defaultValue is not taken and keeps its empty-string initialiser; value and formattedValue
     * become the given value or an empty string.
     */
    public SliderElement(Integer id, String caption, Integer elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, String minValue, String maxValue) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited, value);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

}
