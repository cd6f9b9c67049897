/*
 * A form element holding a single boolean check state on top of the shared element fields. Each
 * constructor forwards the common fields to GenericDataElement and then stores isChecked.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class CheckboxElement extends GenericDataElement<CheckboxElement> {
    public boolean isChecked;

    public CheckboxElement(int id, String caption, String mobileLabel, boolean isChecked) {
        super(id, caption, mobileLabel);
        this.isChecked = isChecked;
    }

    /**
     * Same as the short constructor but also sets readOnly, which the three-argument superclass
     * constructor leaves false; mandatory and visible stay false and elementId stays 0.
     */
    public CheckboxElement(int id, String caption, String mobileLabel, boolean readOnly, boolean isChecked) {
        super(id, caption, mobileLabel);
        this.readOnly = readOnly;
        this.isChecked = isChecked;
    }

    public CheckboxElement(int id,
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
