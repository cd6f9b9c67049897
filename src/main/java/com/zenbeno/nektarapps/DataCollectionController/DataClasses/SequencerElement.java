/*
 * Text element with no extra state. Each constructor forwards to the matching GenericTextElement
 * constructor, so the element's content is carried as an ordinary string in value.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class SequencerElement extends GenericTextElement<SequencerElement> {
    public SequencerElement(int id, String caption, String mobileLabel, String value, String defaultValue) {
        super(id, caption, mobileLabel, value, defaultValue);
    }

    public SequencerElement(Integer id, String caption, Integer elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, String defaultValue) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited, value, defaultValue);
    }

    /**
     * Without a defaultValue, that field keeps its empty-string initialiser, while value and
     * formattedValue get the given string or an empty one.
     */
    public SequencerElement(Integer id, String caption, Integer elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value) {
        super(id, caption, elementId, mandatory, mobileLabel, readOnly, visible, wasEdited, value);
    }
}
