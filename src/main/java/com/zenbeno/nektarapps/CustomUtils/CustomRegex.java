/*
 * Checks that a string is a plain decimal number, meaning an optional leading minus, digits and an
 * optional fraction. Anything else is logged and replaced by an empty string.
 */
package com.zenbeno.nektarapps.CustomUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomRegex {
    public static final String TAG = CustomRegex.class.getCanonicalName();

    public static Pattern numericRegex() {
        String numericRegex = "(^-?0\\.[0-9]*[0-9]+[0-9]*$)|(^-?[0-9]+[0-9]*((\\.[0-9]*[0-9]+[0-9]*$)|(\\.[0-9]+)))|(^-?[0-9]+[0-9]*$)|(^0$){1}";

        return numericRegex(numericRegex);
    }

    public static Pattern numericRegex(String numericRegex) {
        return Pattern.compile(numericRegex);
    }

    public static String validateNumericValue(String numericValue) {
        if (numericValue.isEmpty())
            return numericValue;

        // A trailing point is completed, so '12.' becomes '12.0' and passes. A trailing minus
        // empties the value, which then fails the pattern and yields an empty string.
        if (numericValue.endsWith("."))
            numericValue += "0";
        else if (numericValue.endsWith("-"))
            numericValue = "";

        Matcher match = CustomRegex.numericRegex().matcher(numericValue);

        if (!match.matches()) {
            Log.v(TAG, String.format("Invalid numeric value (%s). Returning empty string", String.valueOf(numericValue)));
            return "";
        }

        return numericValue;
    }
}
