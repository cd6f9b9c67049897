/*
 * Converts URLs to and from the Eddystone compressed form. encodeUri picks a scheme with
 * encodeUriScheme and writes its index, then replaces known domain endings with their index bytes.
 * decodeUrlFromUrlBytes reverses each step with the same two tables. Because both directions index
 * the same arrays, their order is part of the encoding.
 */
package com.melrelix.beaconplus.sdk.Utils;

import java.io.ByteArrayOutputStream;

/**
 * <p>类概述: Eddystone URL的压缩编码</p>
 * The first byte is the scheme (0 "http://www.", 1 "https://www.", 2 "http://", 3 "https://"),
 * the rest is the URL with the bytes 0x00-0x0D standing for ".com/" to ".gov".
 */
public class URLEncodeDecoder {

    private static final String[] SCHEMES = {"http://www.", "https://www.", "http://", "https://"};
    private static final String[] EXPANSIONS = {".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/", ".gov/",
            ".com", ".org", ".edu", ".net", ".info", ".biz", ".gov"};

    /**
     * Returns the scheme prefix the URL starts with, or null when it has none of the four.
     */
    public static String encodeUriScheme(String url) {
        for (String scheme : SCHEMES) {
            if (url.toLowerCase().startsWith(scheme)) return scheme;
        }
        return null;
    }

    /**
     * The scheme byte followed by the compressed URL, or null without a known scheme. The
     * longest expansion is tried first, so ".com/" wins over ".com".
     */
    public static byte[] encodeUri(String url) {
        String scheme = encodeUriScheme(url);
        if (scheme == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < SCHEMES.length; i++) {
            if (SCHEMES[i].equals(scheme)) {
                out.write(i);
                break;
            }
        }
        // The scheme entry and the prefix it matched have the same length, so pos skips that
        // prefix whatever its case.
        int pos = scheme.length();
        while (pos < url.length()) {
            int code = -1;
            for (int i = 0; i < EXPANSIONS.length; i++) {
                // Expansions match case-sensitively, so ".COM" is sent as four plain characters.
                if (url.startsWith(EXPANSIONS[i], pos)) {
                    code = i;
                    break;
                }
            }
            if (code >= 0) {
                out.write(code);
                pos += EXPANSIONS[code].length();
            } else {
                // Only the low 8 bits of the char are written, so characters above 0xFF do not
                // survive.
                out.write(url.charAt(pos));
                pos++;
            }
        }
        return out.toByteArray();
    }

    /**
     * Expands the encoded bytes back into the URL; an unknown scheme byte gives no prefix and an
     * empty array gives "".
     */
    public static String decodeUrlFromUrlBytes(byte[] bytes) {
        StringBuilder url = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if (i == 0) {
                // A first byte of 4 or more is neither a scheme nor appended, so it is dropped.
                if (b < SCHEMES.length) url.append(SCHEMES[b]);
            } else if (b < EXPANSIONS.length) {
                url.append(EXPANSIONS[b]);
            } else {
                url.append((char) b);
            }
        }
        return url.toString();
    }
}
