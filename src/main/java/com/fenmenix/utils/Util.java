/*
 * Parses text to numbers and checks the shape of secrets a user pastes in, before anything tries
 * to use them as keys or mnemonics.
 */
package com.fenmenix.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Small parsing helpers and checks on decrypted wallet secrets.
 */
public class Util {

    /**
     * 64 hex digits are the 32 key bytes; the optional 0x prefix is accepted only in lower case.
     */
    private static final Pattern HEX_KEY = Pattern.compile("^(0x)?[0-9a-fA-F]{64}$");
    private static final Pattern BASE58_KEY = Pattern.compile("^[1-9A-HJ-NP-Za-km-z]{51,88}$");

    /**
     * The number in text, or 0 when text is empty or not a number.
     */
    public static double toDouble(String text) {
        try {
            // A null text throws on trim and, like unparsable text, ends in the catch as 0; spaces
            // around the number are ignored.
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A private key as the chains keep it: 32 bytes in hex (with or without 0x), or a Base58 key
     * (WIF or a 64-byte secret key).
     */
    public static boolean isValidPk(String pk) {
        if (TextUtils.isEmpty(pk)) {
            return false;
        }
        return HEX_KEY.matcher(pk).matches() || BASE58_KEY.matcher(pk).matches();
    }

    /**
     * A mnemonic of 12, 15, 18, 21 or 24 words.
     */
    public static boolean isValidWords(String words) {
        if (TextUtils.isEmpty(words) || TextUtils.isEmpty(words.trim())) {
            return false;
        }
        // Splitting on runs of whitespace counts words however they are spaced, so 15 words
        // separated by double spaces still count as 15.
        int count = words.trim().split("\\s+").length;
        // Only 12, 15, 18, 21 and 24 pass: 13 fails the multiple-of-three test and 27 fails the
        // upper bound.
        return count >= 12 && count <= 24 && count % 3 == 0;
    }
}
