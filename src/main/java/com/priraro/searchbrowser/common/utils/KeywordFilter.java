/*
 * Static text helpers: toDBC maps full-width forms to ASCII, stringFilter strips punctuation and
 * symbols, and keywords lists the masked words.
 */
package com.priraro.searchbrowser.common.utils;

/**
 * Normalises result names and holds the keywords that are masked in them when switch_filter is on.
 */
public class KeywordFilter {
    public static final String[] keywords = {"色情", "成人", "porn", "sex"};

    /**
     * Full-width characters become half-width, e.g. "ＡＢ　１" becomes "AB 1".
     */
    public static String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000 is the ideographic space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                // The full-width forms sit 65248 above ASCII, e.g. 'Ａ' is 65313 and becomes 65,
                // 'A'; U+FF00 and U+FF5F themselves stay unchanged.
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Drops punctuation and symbols, e.g. "[a]-b!" becomes "ab".
     */
    public static String stringFilter(String str) {
        // \p{P} is any punctuation and \p{S} any symbol by Unicode category, so full-width and CJK
        // marks are removed too.
        return str.replaceAll("[\\p{P}\\p{S}]", "");
    }
}
