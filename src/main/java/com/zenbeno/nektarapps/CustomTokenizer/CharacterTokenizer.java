/*
 * Splits the text of a MultiAutoCompleteTextView into tokens separated by any character in a
 * configurable delimiter set, so completion works on the token around the cursor. The view calls
 * findTokenStart and findTokenEnd to find the bounds of the current token, and terminateToken to
 * append a delimiter after a chosen completion. All three read the same splitChar list.
 */
package com.zenbeno.nektarapps.CustomTokenizer;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

public class CharacterTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    /**
     * Holds the delimiter characters. Element 0 is the default that terminateToken appends, so the
     * list must hold at least one entry.
     */
    ArrayList<Character> splitChar;

    CharacterTokenizer() {
        splitChar = new ArrayList<Character>(1);
        splitChar.add(',');
    }

    CharacterTokenizer(char[] chars) {
        splitChar = new ArrayList<Character>(chars.length);
        for (char c : chars)
            splitChar.add(c);
    }

    CharacterTokenizer(char delimiter) {
        splitChar = new ArrayList<Character>(1);
        splitChar.add(delimiter);
    }

    public int findTokenStart(CharSequence text, int cursor) {

        int i = cursor;

        // Walks left until the preceding character is a delimiter, then skips spaces. For 'a, bc'
        // with the cursor at 5, i stops at 2 just after the comma and then moves to 3.
        while (i > 0 && !splitChar.contains(text.charAt(i - 1)))
            i--;

        while (i < cursor && text.charAt(i) == ' ')
            i++;

        return i;
    }

    public int findTokenEnd(CharSequence text, int cursor) {

        int i = cursor;
        int len = text.length();

        while (i < len) {
            if (splitChar.contains(text.charAt(i))) {
                return i;
            }

            i++;
        }

        return len;
    }

    public CharSequence terminateToken(CharSequence text) {

        int i = text.length();

        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }

        // A token that already ends in a delimiter, ignoring trailing spaces, is returned
        // unchanged, so 'a, ' gets no second comma.
        if (i > 0 && splitChar.contains(text.charAt(i - 1))) {
            return text;
        } else {
            // Get default delimiter
            char delimiter = splitChar.get(0);
            // If the default is a space and there is an other delimiter use the second one
            if (splitChar.size() > 1 && delimiter == ' ')
                delimiter = splitChar.get(1);

            String out;

            out = "" + delimiter + " ";


            // Spans on the input are copied onto the longer string at the same offsets, so
            // appending the delimiter keeps them.
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text + out);
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                        Object.class, sp, 0);
                return sp;
            } else {
                return text + out;
            }
        }
    }
}
