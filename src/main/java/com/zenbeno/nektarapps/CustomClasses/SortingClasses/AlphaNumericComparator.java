package com.zenbeno.nektarapps.CustomClasses.SortingClasses;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;

/**
 * Compare Alphanumeric stings in natural order
 **/
public class AlphaNumericComparator implements Comparator<String> {
    private final Collator collator;

    public AlphaNumericComparator() {
        /* If no locale is explicitly supplied, the default locale is used */
        collator = Collator.getInstance();
    }

    public AlphaNumericComparator(Locale locale) {
        Objects.requireNonNull(locale);
        collator = Collator.getInstance(locale);
    }

    public AlphaNumericComparator(Locale locale, int collatorStrength) {
        Objects.requireNonNull(locale);
        collator = Collator.getInstance(locale);
        collator.setStrength(collatorStrength);
    }

    @Override
    public int compare(String firstString, String secondString) {
        /* Null or blank strings are ordered before non-blank ones */
        if ((firstString==null||firstString.trim().isEmpty())&&secondString!=null&&!secondString.trim().isEmpty())
            return -1;
        // Both strings are trimmed before comparing, so leading and trailing spaces never affect
        // the order.
        if ((secondString==null||secondString.trim().isEmpty())&&firstString!=null&&!firstString.trim().isEmpty())
            return 1;
        if ((firstString==null||firstString.trim().isEmpty())&&(secondString==null||secondString.trim().isEmpty()))
            return 0;
        // Both values are known to be non-blank here, so these null checks never throw.
        firstString = Objects.requireNonNull(firstString).trim();
        secondString = Objects.requireNonNull(secondString).trim();
        int thisMarker = 0;
        int thatMarker = 0;
        final int length1 = firstString.length();
        final int length2 = secondString.length();

        while (thisMarker < length1 && thatMarker < length2) {
            // Each step consumes a whole digit run or a single other character from each string.
            String thisChunk = slice(firstString, thisMarker);
            thisMarker += thisChunk.length();

            String thatChunk = slice(secondString, thatMarker);
            thatMarker += thatChunk.length();

            long result;

            /* If both chunks contain numeric characters, we sort in numeric ordering. */
            if (Character.isDigit(thisChunk.charAt(0)) && Character.isDigit(thatChunk.charAt(0))) {
                // Digit runs compare by value, so "file2" sorts before "file10", whatever their length.
                result = compareDigits(thisChunk, thatChunk);
            }
            /* Otherwise the chunks are compared with the collator */
            else {
                result = compareCollatedStrings(thisChunk, thatChunk);
            }

            // The long difference is reduced to its sign, so the int return never overflows.
            if (result != 0)
                return Long.signum(result);
        }

        /* All compared chunks are equal, so the string with characters left comes last */
        return Integer.signum((length1 - thisMarker) - (length2 - thatMarker));
    }

    /**
     * Returns the run of digits starting at marker, or the single non-digit character at marker
     */
    private String slice(String string, int marker) {
        StringBuilder string_builder = new StringBuilder();

        if (Character.isDigit(string.charAt(marker))) {
            for (int i = marker; i < string.length(); i++) {
                if (Character.isDigit(string.charAt(i)))
                    string_builder.append(string.charAt(i));
                else
                    break;
            }
        } else {
            string_builder.append(string.charAt(marker));
        }

        return string_builder.toString();
    }

    /**
     * Compare the numeric values of both digit strings
     */
    private long compareDigits(String digit1, String digit2) {
        // Leading zeros are ignored, so "007" and "7" compare equal here.
        int start1 = 0;
        while (start1 < digit1.length() - 1 && Character.digit(digit1.charAt(start1), 10) == 0)
            start1++;
        int start2 = 0;
        while (start2 < digit2.length() - 1 && Character.digit(digit2.charAt(start2), 10) == 0)
            start2++;
        int significant1 = digit1.length() - start1;
        int significant2 = digit2.length() - start2;
        if (significant1 != significant2)
            return significant1 - significant2;
        for (int k = 0; k < significant1; k++) {
            int difference = Character.digit(digit1.charAt(start1 + k), 10)
                    - Character.digit(digit2.charAt(start2 + k), 10);
            if (difference != 0)
                return difference;
        }
        return 0;
    }

    /**
     * Compare both strings using the collator
     */
    private int compareCollatedStrings(String string1, String string2) {
        return collator.compare(string1, string2);
    }
}
