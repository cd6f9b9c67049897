/*
 * Picture element for signatures whose behaviour is all inherited: a signature counts as present
 * when objectId is non-null, non-empty and not "Error".
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class SignatureElement extends GenericPictureElement<SignatureElement> {

    public SignatureElement(int id, String caption, int elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String objectId, String fanIcon) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited, objectId, fanIcon);
    }
}
