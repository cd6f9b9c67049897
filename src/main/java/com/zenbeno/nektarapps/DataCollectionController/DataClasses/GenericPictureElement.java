/*
 * Base for elements whose value is a stored picture reference held in objectId, along with an icon
 * name in faIcon.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class GenericPictureElement<T extends GenericPictureElement> extends GenericDataElement<T> {

    public String objectId;
    public String faIcon;

    public GenericPictureElement(int id, String caption, int elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String objectId, String faIcon) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited);
        this.objectId = objectId;
        this.faIcon = faIcon;
    }

    /**
     * A null objectId, an empty one or the literal string "Error" counts as no value; any other
     * objectId counts as set.
     */
    public boolean hasAValidValue(){
        return objectId != null && !objectId.isEmpty() && !objectId.equals("Error");
    }

    /**
     * Satisfied exactly when hasAValidValue is; the mandatory flag itself is not consulted here.
     */
    public boolean isMandatoryConditionMet(){
        return hasAValidValue();
    }
}
