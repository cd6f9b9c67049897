/*
 * Time-valued text element. Besides the forwarding constructors, it adds a setValue variant that
 * can store a converted display form in formattedValue while value keeps the raw entry.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;

public class TimeElement extends GenericTextElement<TimeElement> {
    public TimeElement(int id, String caption, String mobileLabel, String value, String defaultValue) {
        super(id, caption, mobileLabel, value, defaultValue);
    }

    public TimeElement(Integer id, String caption, Integer elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, String defaultValue) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited, value, defaultValue);
    }

    public TimeElement(Integer id, String caption, Integer elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited, value);
    }

    /**
     * Returns this for chaining. value always receives the argument unchanged. formattedValue gets
     * DateTimeNow.getConvertedTimeFrom12To24Hrs(value) only when value is non-null and
     * translateTime is true, and otherwise gets the same string. For example, translateTime false
     * with "09:15" stores "09:15" in both fields, and a null value stores null in both.
     */
    public TimeElement setValue(String value, boolean translateTime) {
        this.value = value;
        this.formattedValue = value != null && translateTime ? DateTimeNow.getConvertedTimeFrom12To24Hrs(value) : value;
        return this;
    }
}
