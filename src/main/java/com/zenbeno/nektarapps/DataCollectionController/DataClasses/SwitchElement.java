/*
 * On/off form element storing one boolean isChecked alongside the shared GenericDataElement
 * fields. Its two constructors mirror RadioElement's.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class SwitchElement  extends GenericDataElement<SwitchElement>{
    public boolean isChecked;

    /**
     * Only id and the labels go to the superclass, leaving visible, mandatory and readOnly false
     * and elementId 0.
     */
    public SwitchElement (int id, String caption, String mobileLabel, boolean isChecked) {
        super(id, caption, mobileLabel);
        this.isChecked = isChecked;
    }

    public SwitchElement (int id,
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
