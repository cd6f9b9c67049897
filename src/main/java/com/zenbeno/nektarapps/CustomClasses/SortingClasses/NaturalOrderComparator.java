package com.zenbeno.nektarapps.CustomClasses.SortingClasses;

import java.util.Comparator;
import java.util.Set;

public abstract class NaturalOrderComparator<T> implements Comparator<T> {
    public Set<String> valuesToSkip;

    public NaturalOrderComparator(Set<String> valuesToSkip) {
        this.valuesToSkip = valuesToSkip;
    }

    /**
     * Both strings start at a digit run. For equal-length runs the first differing digit decides,
     * so "123" against "129" gives -1. A longer run wins regardless of value.
     */
    int compareRight(String a, String b) {
        int bias = 0;
        int ia = 0;
        int ib = 0;

        // The longest run of digits wins. That aside, the greatest
        // value wins, but we can't know that it will until we've scanned
        // both numbers to know that they have the same magnitude, so we
        // remember it in BIAS.
        for (;; ia++, ib++) {
            char ca = charAt(a, ia);
            char cb = charAt(b, ib);

            // Because isDigit also accepts '.' and ',', "1.5" is scanned as one run here.
            if (!isDigit(ca)
                    && !isDigit(cb)) {
                return bias;
            } else if (!isDigit(ca)) {
                return -1;
            } else if (!isDigit(cb)) {
                return +1;
            } else if (ca == 0
                    && cb == 0) {
                return bias;
            }

            if (bias == 0) {
                if (ca < cb) {
                    bias = -1;
                } else if (ca > cb) {
                    bias = +1;
                }
            }
        }
    }

    @Override
    public int compare(T objectA, T objectB) {
        int ia = 0;
        int ib = 0;
        int nza;
        int nzb;
        char ca;
        char cb;
        String a = getStringToCompare(objectA);
        String b = getStringToCompare(objectB);

        // Strings in valuesToSkip are left unordered among themselves and sort before all
        // other strings, so a leading "None" entry stays first.
        if (valuesToSkip!=null&&!valuesToSkip.isEmpty()&&(valuesToSkip.contains(a)||valuesToSkip.contains(b))) {
            boolean skipA = valuesToSkip.contains(a);
            boolean skipB = valuesToSkip.contains(b);
            return skipA == skipB ? 0 : (skipA ? -1 : 1);
        }

        while (true) {
            // Only count the number of zeroes leading the last number compared
            nza = nzb = 0;

            ca = charAt(a, ia);
            cb = charAt(b, ib);

            // Skip over leading spaces or zeros
            while (Character.isSpaceChar(ca)
                    || ca == '0') {
                if (ca == '0') {
                    nza++;
                } else {
                    // Only count consecutive zeroes
                    nza = 0;
                }

                ca = charAt(a, ++ia);
            }

            while (Character.isSpaceChar(cb)
                    || cb == '0') {
                if (cb == '0') {
                    nzb++;
                } else {
                    // Only count consecutive zeroes
                    nzb = 0;
                }

                cb = charAt(b, ++ib);
            }

            // Process run of digits
            if (Character.isDigit(ca)
                    && Character.isDigit(cb)) {
                int bias = compareRight(a.substring(ia), b.substring(ib));
                if (bias != 0) {
                    return bias;
                }
            }

            // Both strings have been used up with no difference, so the tie is broken by the
            // number of leading zeros, then length, then String.compareTo.
            if (ca == 0
                    && cb == 0) {
                // The strings compare the same; break the tie
                // with the leading zeroes and the plain string order.
                return compareEqual(a, b, nza, nzb);
            }

            // Non-digit characters compare by raw char value, so the order is case-sensitive and
            // ignores locale.
            if (ca < cb) {
                return -1;
            } else if (ca > cb) {
                return +1;
            }

            ++ia;
            ++ib;
        }
    }

    abstract public String getStringToCompare(T obj);

    static boolean isDigit(char ch) {
        return Character.isDigit(ch) || ch == '.' || ch == ',';
    }

    static char charAt(String s, int i) {
        return i >= s.length() ? 0 : s.charAt(i);
    }

    /**
     * The side with more leading zeros sorts after the other, so "01" comes after "1".
     */
    static int compareEqual(String a, String b, int nza, int nzb) {
        int nzDiff = nza - nzb;
        if (nzDiff != 0) {
            return nzDiff;
        } else if (a.length() == b.length()) {
            return a.compareTo(b);
        } else {
            return a.length() - b.length();
        }
    }
}
