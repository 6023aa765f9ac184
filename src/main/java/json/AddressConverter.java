/*
 * Converts number text between decimal and hex, and pulls a 20-byte address out of a 32-byte ABI
 * word, all through BigInteger.
 */
package json;

import android.text.TextUtils;

import java.math.BigInteger;

/**
 * Number text between its decimal and "0x"-hex forms, as chain nodes and ABI words carry it.
 */
public class AddressConverter {

    /**
     * Decimal text to "0x"-hex ("255" gives "0xff").
     */
    public static String toHex(String decimal) {
        // Hex digits come out lowercase and unpadded; text that isn't decimal throws
        // NumberFormatException.
        return "0x" + new BigInteger(decimal.trim()).toString(16);
    }

    /**
     * Hex text, with or without "0x", to decimal; empty text and a bare "0x" give "0".
     */
    public static String hexToDecimal(String hex) {
        String digits = hex == null ? "" : hex.trim();
        if (digits.startsWith("0x") || digits.startsWith("0X")) {
            // Only one prefix is removed.
            digits = digits.substring(2);
        }
        if (TextUtils.isEmpty(digits)) {
            return "0";
        }
        // Non-hex digits throw NumberFormatException.
        return new BigInteger(digits, 16).toString();
    }

    /**
     * Decimal text to an int; text that is no int (too large included) gives -1.
     */
    public static int toInt(String decimal) {
        try {
            // " 42 " gives 42; "3000000000" is beyond int range, so it gives -1.
            return Integer.parseInt(decimal.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static long parseLong(String value) {
        return Long.parseLong(value);
    }

    /**
     * The address in a 32-byte ABI word (its last 40 hex digits, with "0x"); "" for an empty
     * word or the zero address.
     */
    public static String extractAddress(String word) {
        String digits = word == null ? "" : word.trim();
        if (digits.startsWith("0x") || digits.startsWith("0X")) {
            digits = digits.substring(2);
        }
        // The zero test covers the whole word, so any nonzero digit keeps it. A word shorter than
        // 40 digits gives "", and non-hex digits throw.
        if (digits.length() < 40 || new BigInteger(digits, 16).signum() == 0) {
            return "";
        }
        // Only the low 40 digits are kept: a 64-digit word of 24 zeros and 40 address digits gives
        // "0x" plus those 40.
        return "0x" + digits.substring(digits.length() - 40);
    }

    /**
     * Decimal text to a whole number ("5" gives 5); empty text gives 0.
     */
    public static BigInteger toNumber(String decimal) {
        String digits = decimal == null ? "" : decimal.trim();
        // Text that isn't decimal throws NumberFormatException.
        return TextUtils.isEmpty(digits) ? BigInteger.ZERO : new BigInteger(digits);
    }
}
