/*
 * Form element holding one boolean checked state. The constructors set the shared fields through
 * GenericDataElement and then store isChecked; unlike CheckboxElement there is no short
 * constructor taking readOnly.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class RadioElement extends GenericDataElement<RadioElement> {
    public boolean isChecked;

    /**
     * Only id and the labels reach the superclass, so visible is false and isHidden returns true.
     */
    public RadioElement(int id, String caption, String mobileLabel, boolean isChecked) {
        super(id, caption, mobileLabel);
        this.isChecked = isChecked;
    }

    public RadioElement(int id,
                        String caption,
                        int elementId,
                        boolean mandatory,
                        String mobileLabel,
                        boolean readOnly,
                        boolean visible,
                        boolean wasEdited,
                        boolean isChecked) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited);
        this.isChecked = isChecked;
    }
}
