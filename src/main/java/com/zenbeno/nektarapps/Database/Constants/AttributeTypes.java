/*
 * Translates between the AttributeType enum and two separate integer numberings, and stores the
 * enum in the database as its constant name. getAttributeTypeById and getAttributeIdByType are
 * inverses over the same eighteen types. getTaskAttributeIdByType uses its own numbering, so one
 * type can carry different numbers: MaxCharacters is 16 in one and 9 in the other. Unknown ids and
 * unnumbered types fall back to DefaultValue or its number instead of failing.
 * checkIfBooleanAndReturnValue is a separate parser for values that arrive either as a boolean
 * word or as the digit 1.
 */
package com.zenbeno.nektarapps.Database.Constants;

import com.zenbeno.nektarapps.CustomUtils.Log;

import org.greenrobot.greendao.converter.PropertyConverter;

public class AttributeTypes {

    /**
     * Any id not listed, such as 19, 25 or a negative, returns DefaultValue, so a caller cannot
     * tell an unknown id from a real 9. AutoFillIfOnlyOneListItem, AppendToAssetTextColumn,
     * Delimiter and SetAsAvatar have no id here and are never returned.
     */
    public static AttributeType getAttributeTypeById(final int id) {

        AttributeType attributeType;
        switch (id) {
            case 9:
                attributeType = AttributeType.DefaultValue;
                break;
            case 10:
                attributeType = AttributeType.DefaultValueToday;
                break;
            case 24:
                attributeType = AttributeType.AddToAssetPics;
                break;
            case 11:
                attributeType = AttributeType.ListItemID;
                break;
            case 12:
                attributeType = AttributeType.ParentElementID;
                break;
            case 13:
                attributeType = AttributeType.ListCascadingInternal;
                break;
            case 14:
                attributeType = AttributeType.MinimumValue;
                break;
            case 15:
                attributeType = AttributeType.MaximumValue;
                break;
            case 16:
                attributeType = AttributeType.MaxCharacters;
                break;
            case 17:
                attributeType = AttributeType.ValidationType;
                break;
            case 18:
                attributeType = AttributeType.DefaultValueNow;
                break;
            case 21:
                attributeType = AttributeType.IncludeColumnSum;
                break;
            case 22:
                attributeType = AttributeType.IncludeColumnAvg;
                break;
            case 23:
                attributeType = AttributeType.CaptionColor;
                break;
            case 26:
                attributeType = AttributeType.AllowCustomEntry;
                break;
            case 27:
                attributeType = AttributeType.AddToList;
                break;
            case 28:
                attributeType = AttributeType.SequencerDefId;
                break;
            case 35:
                attributeType = AttributeType.TimeInterval;
                break;
            default:
                attributeType = AttributeType.DefaultValue;
                break;
        }
        return attributeType;
    }

    /**
     * A type with no number, or null, falls through to 9, so the round trip loses information:
     * AutoFillIfOnlyOneListItem gives 9, which reads back as DefaultValue. A new constant needs
     * its id added both here and in getAttributeTypeById.
     */
    public static int getAttributeIdByType(final AttributeType attributeType) {

        int id;
        if (attributeType == AttributeType.DefaultValue) {
            id = 9;
        } else if (attributeType == AttributeType.DefaultValueToday) {
            id = 10;
        } else if (attributeType == AttributeType.ListItemID) {
            id = 11;
        } else if (attributeType == AttributeType.ParentElementID) {
            id = 12;
        } else if (attributeType == AttributeType.ListCascadingInternal) {
            id = 13;
        } else if (attributeType == AttributeType.MinimumValue) {
            id = 14;
        } else if (attributeType == AttributeType.MaximumValue) {
            id = 15;
        } else if (attributeType == AttributeType.MaxCharacters) {
            id = 16;
        } else if (attributeType == AttributeType.ValidationType) {
            id = 17;
        } else if (attributeType == AttributeType.DefaultValueNow) {
            id = 18;
        } else if (attributeType == AttributeType.IncludeColumnSum) {
            id = 21;
        } else if (attributeType == AttributeType.IncludeColumnAvg) {
            id = 22;
        } else if (attributeType == AttributeType.CaptionColor) {
            id = 23;
        } else if (attributeType == AttributeType.AddToAssetPics) {
            id = 24;
        } else if (attributeType == AttributeType.AllowCustomEntry) {
            id = 26;
        } else if (attributeType == AttributeType.AddToList) {
            id = 27;
        } else if (attributeType == AttributeType.SequencerDefId) {
            id = 28;
        } else if (attributeType == AttributeType.TimeInterval) {
            id = 35;
        } else {
            id = 9;
        }

        return id;
    }

    /**
     * DefaultValue through DefaultValueNow take 1 to 11, with AddToAssetPics at 3, followed by
     * SequencerDefId 16, AutoFillIfOnlyOneListItem 20 and TimeInterval 35. Every other type,
     * including IncludeColumnSum and CaptionColor, and null too, becomes 1, the number of
     * DefaultValue.
     */
    public static int getTaskAttributeIdByType(final AttributeType attributeType) {

        int id;
        if (attributeType == AttributeType.DefaultValue) {
            id = 1;
        } else if (attributeType == AttributeType.DefaultValueToday) {
            id = 2;
        } else if (attributeType == AttributeType.AddToAssetPics) {
            id = 3;
        } else if (attributeType == AttributeType.ListItemID) {
            id = 4;
        } else if (attributeType == AttributeType.ParentElementID) {
            id = 5;
        } else if (attributeType == AttributeType.ListCascadingInternal) {
            id = 6;
        } else if (attributeType == AttributeType.MinimumValue) {
            id = 7;
        } else if (attributeType == AttributeType.MaximumValue) {
            id = 8;
        } else if (attributeType == AttributeType.MaxCharacters) {
            id = 9;
        } else if (attributeType == AttributeType.ValidationType) {
            id = 10;
        } else if (attributeType == AttributeType.DefaultValueNow) {
            id = 11;
        } else if (attributeType == AttributeType.SequencerDefId) {
            id = 16;
        } else if (attributeType == AttributeType.AutoFillIfOnlyOneListItem) {
            id = 20;
        } else if (attributeType == AttributeType.TimeInterval) {
            id = 35;
        } else {
            id = 1;
        }

        return id;
    }

    /**
     * Returns true for "true" in any letter case, or for text that parses as the integer 1, so "1"
     * and "01" both count. Everything else is false. "0" parses to 0. Text such as "false", " 1"
     * or "1.0" makes parseInt throw, and the catch turns that into false. A null argument also
     * ends in the catch.
     */
    public static boolean checkIfBooleanAndReturnValue(String trueValue) {

        boolean result;
        try {
            Log.test("RESPONSE FOR ATTRIBUTE VALUE>>>>>>>>>>>>>>>>>>>>>>>>>.", trueValue);
            boolean boolResult = Boolean.parseBoolean(trueValue.toLowerCase());
            if (boolResult)
                result = true;
            else if (Integer.parseInt(trueValue) == 1)
                result = true;
            else
                result = false;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }


    /**
     * Values are persisted by name through AttributeTypeConverter. Renaming a constant therefore
     * breaks stored rows, while appending or reordering does not; the numeric ids come from the
     * mapping methods, not from ordinal().
     */
    public static enum AttributeType {
        DefaultValue,
        DefaultValueToday,
        ListItemID,
        ParentElementID,
        ListCascadingInternal,
        MinimumValue,
        MaximumValue,
        MaxCharacters,
        ValidationType,
        DefaultValueNow,
        IncludeColumnSum,
        IncludeColumnAvg,
        CaptionColor,
        AddToAssetPics,
        SequencerDefId,
        AutoFillIfOnlyOneListItem,
        AppendToAssetTextColumn,
        Delimiter,
        AddToList,
        AllowCustomEntry,
        SetAsAvatar,
        TimeInterval
    }

    public static class AttributeTypeConverter implements PropertyConverter<AttributeType, String> {
        @Override
        public AttributeType convertToEntityProperty(String databaseValue) {
            // A missing or empty column reads as DefaultValue, which matches the write side
            // storing null as "DefaultValue".
            if (databaseValue == null || databaseValue.isEmpty()) {
                return AttributeType.DefaultValue;
            }

            // valueOf is case-sensitive and throws IllegalArgumentException for text that is not
            // an exact constant name; nothing here catches it.
            return AttributeType.valueOf(databaseValue);
        }

        @Override
        public String convertToDatabaseValue(AttributeType entityProperty) {
            if (entityProperty == null) {
                return AttributeType.DefaultValue.name();
            }

            return entityProperty.name();
        }
    }
}
