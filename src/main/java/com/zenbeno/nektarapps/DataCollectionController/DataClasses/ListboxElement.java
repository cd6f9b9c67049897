/*
 * Text element with list-specific fields: a listItemId number and four flags, isChild,
 * isListCascadingInternal, isCustomEntryAllowed and isProjectIdentifier. All of them are stored as
 * given and none is read in this class. Any field a constructor does not take keeps its Java
 * default of false or 0.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class ListboxElement extends GenericTextElement<ListboxElement> {

    public boolean isChild;
    public boolean isListCascadingInternal;
    public boolean isCustomEntryAllowed;
    public int listItemId;
    public boolean isProjectIdentifier;

    /**
     * isProjectIdentifier stays false with this constructor.
     */
    public ListboxElement(Integer id, String caption, Integer elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, String defaultValue, int listItemId, boolean isChild, boolean isListCascadingInternal, boolean isCustomEntryAllowed) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited, value, defaultValue);
        this.listItemId = listItemId;
        this.isChild = isChild;
        this.isListCascadingInternal = isListCascadingInternal;
        this.isCustomEntryAllowed = isCustomEntryAllowed;
    }

    /**
     * Identical to the constructor above apart from also storing isProjectIdentifier.
     */
    public ListboxElement(Integer id, String caption, Integer elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, String defaultValue, int listItemId, boolean isChild, boolean isListCascadingInternal, boolean isCustomEntryAllowed, boolean isProjectIdentifier) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited, value, defaultValue);
        this.listItemId = listItemId;
        this.isChild = isChild;
        this.isListCascadingInternal = isListCascadingInternal;
        this.isCustomEntryAllowed = isCustomEntryAllowed;
        this.isProjectIdentifier = isProjectIdentifier;
    }

    /**
     * Short form: the text fields go through GenericTextElement's short constructor, so
     * formattedValue stays empty. isCustomEntryAllowed and isProjectIdentifier stay false, as do
     * visible, mandatory and readOnly.
     */
    public ListboxElement(int id, String caption, String mobileLabel, String value, String defaultValue, int listItemId, boolean isChild, boolean isListCascadingInternal) {
        super(id, caption, mobileLabel, value, defaultValue);
        this.listItemId = listItemId;
        this.isChild = isChild;
        this.isListCascadingInternal = isListCascadingInternal;
    }
}
