/*
 * Picture element for images that adds nothing to GenericPictureElement, whose hasAValidValue
 * decides whether an image is set.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class ImageElement extends GenericPictureElement<ImageElement> {

    public ImageElement(int id, String caption, int elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String objectId, String fanIcon) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited, objectId, fanIcon);
    }
}
