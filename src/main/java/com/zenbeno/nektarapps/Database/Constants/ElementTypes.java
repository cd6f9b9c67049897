/*
 * Normalizes form-element kinds, which arrive either as short codes like "CB" or as full names
 * like "CheckBox", into ElementType_T and back to one full-name string. ElementType_T carries both
 * spellings, and the two getElementType overloads collapse each short constant onto its full-name
 * twin. ElementTypeConverter uses that pair, so the database only receives full names while
 * reading accepts either spelling. isImageElement groups the kinds that hold a picture.
 */
package com.zenbeno.nektarapps.Database.Constants;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ElementTypes {

    /**
     * Both spellings give the full-name constant: "LB" and "List" each yield List, so short
     * constants are never produced here. Unrecognized text, including a different letter case such
     * as "checkbox", becomes TextBox. The argument must not be null, because switching on a null
     * String throws NullPointerException.
     */
    public static ElementType_T getElementType(String elementType) {
        ElementType_T elementType_t;
        switch (elementType) {
            case "CB":
            case "CheckBox":
                elementType_t = ElementType_T.CheckBox;
                break;
            case "DTE":
            case "Date":
                elementType_t = ElementType_T.Date;
                break;
            case "IMG":
            case "Photo":
                elementType_t = ElementType_T.Photo;
                break;
            case "LB":
            case "List":
                elementType_t = ElementType_T.List;
                break;
            case "NB":
            case "Numeric":
                elementType_t = ElementType_T.Numeric;
                break;
            case "SIG":
            case "Signature":
                elementType_t = ElementType_T.Signature;
                break;
            case "SKE":
            case "Sketch":
                elementType_t = ElementType_T.Sketch;
                break;
            case "SLD":
            case "Slider":
                elementType_t = ElementType_T.Slider;
                break;
            case "TB":
            case "TextBox":
                elementType_t = ElementType_T.TextBox;
                break;
            case "TME":
            case "Time":
                elementType_t = ElementType_T.Time;
                break;
            case "IDE":
            case "Identity":
                elementType_t = ElementType_T.Identity;
                break;
            case "SEQ":
            case "Sequencer":
                elementType_t = ElementType_T.Sequencer;
                break;
            default:
                elementType_t = ElementType_T.TextBox;
                break;
        }
        return elementType_t;
    }

    /**
     * Returns only full names, so SIG and Signature both give "Signature". Null reaches "TextBox"
     * through the check, while TB and TextBox reach it through the default branch. The round trip
     * "TB" therefore becomes TextBox and then "TextBox".
     */
    public static String getElementType(ElementType_T elementType) {
        String elementTypeString;
        if (elementType == null) {
            elementTypeString = "TextBox";
        } else {
            switch (elementType) {
                case CB:
                case CheckBox:
                    elementTypeString = "CheckBox";
                    break;
                case DTE:
                case Date:
                    elementTypeString = "Date";
                    break;
                case IMG:
                case Photo:
                    elementTypeString = "Photo";
                    break;
                case LB:
                case List:
                    elementTypeString = "List";
                    break;
                case NB:
                case Numeric:
                    elementTypeString = "Numeric";
                    break;
                case SIG:
                case Signature:
                    elementTypeString = "Signature";
                    break;
                case SKE:
                case Sketch:
                    elementTypeString = "Sketch";
                    break;
                // SLD shares the Slider case, so it is stored as "Slider". Identity has no short
                // code.
                case SLD:
                case Slider:
                    elementTypeString = "Slider";
                    break;
                case TME:
                case Time:
                    elementTypeString = "Time";
                    break;
                case Identity:
                    elementTypeString = "Identity";
                    break;
                case SEQ:
                case Sequencer:
                    elementTypeString = "Sequencer";
                    break;
                default:
                    elementTypeString = "TextBox";
                    break;
            }
        }
        return elementTypeString;
    }

    /**
     * Tests both spellings because either constant can be passed in, even though
     * getElementType(String) only yields full names.
     */
    public static boolean isImageElement(ElementType_T elementType_t) {
        return elementType_t == ElementType_T.SIG || elementType_t == ElementType_T.Signature ||
                elementType_t == ElementType_T.IMG || elementType_t == ElementType_T.Photo ||
                elementType_t == ElementType_T.SKE || elementType_t == ElementType_T.Sketch;
    }

    /**
     * The constant names match the short strings that getElementType(String) accepts, except
     * Identity, which is spelled out.
     */
    public enum ElementType {
        TB,     //Textbox
        CB,     //checkbox
        DTE,    //date
        IMG,    //image
        LB,     //list box
        NB,     //numeric box
        SIG,    //signature
        SKE,    //sketch
        SLD,    //slider
        TME,    //time
        Identity,
        SEQ     //Sequencer
    }

    /**
     * The first twelve constants are the full names that get stored. The trailing short codes
     * mirror ElementType and are folded onto them by both getElementType overloads.
     */
    public enum ElementType_T {
        TextBox,
        CheckBox,
        Date,
        Photo,
        List,
        Numeric,
        Signature,
        Sketch,
        Slider,
        Time,
        Identity,
        Sequencer,
        TB,     //Textbox
        CB,     //checkbox
        DTE,    //date
        IMG,    //image
        LB,     //list box
        NB,     //numeric box
        SIG,    //signature
        SKE,    //sketch
        SLD,    //slider
        TME,    //time
        SEQ,    //Sequencer
    }

    /**
     * Reading hands the text straight to getElementType(String), so that method's rules for
     * unknown text and null apply here.
     */
    public static class ElementTypeConverter implements PropertyConverter<ElementType_T, String> {

        @Override
        public ElementType_T convertToEntityProperty(String databaseValue) {
            return getElementType(databaseValue);
        }

        @Override
        public String convertToDatabaseValue(ElementType_T entityProperty) {
            return getElementType(entityProperty);
        }
    }
}
