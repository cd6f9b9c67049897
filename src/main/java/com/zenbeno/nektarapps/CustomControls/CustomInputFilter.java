/*
 * Restricts typed input to text that fits a regular expression. For each edit, filter tests the
 * existing text joined with the new input and keeps the input if either order matches. Otherwise
 * it still accepts a first decimal point, or input placed before the end of a prefix that already
 * matches. In all other cases the input is replaced by an empty string.
 */
package com.zenbeno.nektarapps.CustomControls;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomInputFilter {

    /**
     *Filtering the numbers based on one of the following formats
     * example "\\d*"
     * example "\\d{3}"
     * example "\d{3}-\d{3}-\d{4}"
     *
     **/
    public static class NumericFilter implements InputFilter {
        private Pattern mPattern;

        public NumericFilter(Pattern mPattern) {
            this.mPattern = mPattern;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String buffer = dest.toString();

            // An empty field takes any first input at once, except a lone decimal point.
            if(buffer.isEmpty() && !source.toString().equalsIgnoreCase(".")) return source;

            // Both joins ignore dstart and dend: the input is tested as if appended to, or placed
            // before, the whole current text.
            Matcher mInput = mPattern.matcher(buffer+source);
            Matcher mInputOne = mPattern.matcher(source+buffer);

            if (!mInput.matches()&&!mInputOne.matches()) {
                // For example, with pattern "\\d{3}" and text "123", typing "4" at the end fails
                // both joins and both fallbacks, because dstart 3 is not less than the length 3,
                // so it is dropped.
                Matcher mBuffer = mPattern.matcher(buffer);

                // Keep a first decimal point or input after a still valid prefix
                if(!buffer.isEmpty() && source.toString().equalsIgnoreCase(".") && !buffer.contains(".") && mBuffer.matches())
                    return source;
                else if(dstart < buffer.length() && mPattern.matcher(buffer.substring(0, dstart)).matches()){
                    return source;
                }
                // An empty result makes the field discard the typed characters.
                source="";
            }
            return source;
        }
    }
}
