/*
 * Base state shared by every form element: identifiers, display labels and the flags that control
 * editing and visibility. The self-typed parameter T lets setCollapsed return the concrete
 * subclass, so set-up calls can be chained. Subclasses pick one of these constructors and add
 * their own value fields.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass;

public abstract class GenericDataElement<T extends GenericDataElement> extends NektarBaseClass {

    public int id;
    public String caption;
    public String mobileLabel;
    public boolean mandatory;
    public boolean readOnly;
    public boolean visible;
    public boolean wasEdited;
    public boolean isCollapsed;
    public int elementId;

    public GenericDataElement(int id, String caption, int elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited) {
        this.id = id;
        this.caption = caption == null ? "" : caption;
        this.elementId = elementId;
        this.mandatory = mandatory;
        this.mobileLabel = mobileLabel == null ? "" : mobileLabel;
        this.readOnly = readOnly;
        this.visible = visible;
        this.wasEdited = wasEdited;
    }

    /**
     * Unlike the other full constructor, caption and mobileLabel are stored as given and may be
     * null; getCaption and getMobileLabel still return an empty string for them.
     */
    public GenericDataElement(int id, String caption, int elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, boolean isCollapsed) {
        this.id = id;
        this.caption = caption;
        this.elementId = elementId;
        this.mandatory = mandatory;
        this.mobileLabel = mobileLabel;
        this.readOnly = readOnly;
        this.visible = visible;
        this.wasEdited = wasEdited;
        this.isCollapsed = isCollapsed;
    }

    /**
     * Only id and the labels are set here. visible stays false, so isHidden returns true until
     * visible is set; mandatory and readOnly stay false and elementId stays 0.
     */
    public GenericDataElement(int id, String caption, String mobileLabel) {
        this.id = id;
        this.caption = caption == null ? "" : caption;
        this.mobileLabel = mobileLabel == null ? "" : mobileLabel;
    }

    public GenericDataElement() {
    }

    public T setCollapsed(boolean isCollapsed) {
        this.isCollapsed = isCollapsed;
        return (T) this;
    }

    public String getCaption() {
        return caption == null ? "" : caption;
    }

    public String getMobileLabel() {
        return mobileLabel == null ? "" : mobileLabel;
    }

    /**
     * True when either flag hides the element; for example, visible true with isCollapsed true
     * gives true. Only visible true with isCollapsed false shows it.
     */
    public boolean isHidden() {
        return !visible || isCollapsed;
    }
}
