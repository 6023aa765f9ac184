/*
 * Converts and checks hex text: chain ids given as "0x" hex are turned into decimal, hex strings
 * are tested, stripped of their prefix, padded or read as UTF-8 bytes, and addresses are put into
 * the bare lower-case form. Every method is static and keeps no state. Every "0x" check also
 * accepts "0X".
 */
package json;

import java.math.BigInteger;
import java.util.Locale;

/**
 * Hex and id text helpers.
 */
public class HexUtils {

    /**
     * A chain id in one form: "0x"-hex becomes decimal ("0x38" gives "56"), other text is kept.
     */
    public static String normalize(String id) {
        if (id == null) {
            return null;
        }
        String value = id.trim();
        // " 0x1 " is trimmed and gives "1". BigInteger takes ids of any length. "0xzz" and a bare
        // "0x" (no digits, which BigInteger rejects) come back as the trimmed input.
        if (value.startsWith("0x") || value.startsWith("0X")) {
            try {
                return new BigInteger(value.substring(2), 16).toString();
            } catch (NumberFormatException e) {
                return value;
            }
        }
        return value;
    }

    /**
     * Lower case; null becomes "".
     */
    public static String toLowerCase(String text) {
        // Locale.ROOT keeps case mapping the same on every device, whatever the user's locale.
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }

    /**
     * Hex digits, with or without a 0x prefix.
     */
    public static boolean isHex(String text) {
        // null gives false. "0x" alone leaves no digits and also gives false.
        String digits = text != null && (text.startsWith("0x") || text.startsWith("0X")) ? text.substring(2) : text;
        return digits != null && digits.matches("[0-9a-fA-F]+");
    }

    /**
     * Hex bytes (with or without 0x) read as UTF-8 text, for showing input data.
     */
    public static String decodeHex(String hex) {
        String digits = hex.startsWith("0x") || hex.startsWith("0X") ? hex.substring(2) : hex;
        // The byte count is the digit count halved and rounded down, so "0x414" reads one byte and
        // drops the odd last digit. A non-hex pair throws NumberFormatException, and null throws
        // on startsWith.
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Puts zeros in front up to length characters; a longer input comes back unchanged.
     */
    public static String padLeft(int length, String hex) {
        StringBuilder builder = new StringBuilder();
        // padLeft(8, "1f") appends six zeros and gives "0000001f". A length at or below the
        // input's length appends none.
        for (int i = hex.length(); i < length; i++) {
            builder.append('0');
        }
        return builder.append(hex).toString();
    }

    /**
     * True unless the text is one or more hex digits, with or without a "0x" prefix.
     */
    public static boolean isNotHex(String text) {
        if (text == null) {
            return true;
        }
        String digits = text.startsWith("0x") || text.startsWith("0X") ? text.substring(2) : text;
        // This always gives the opposite of isHex, null included.
        return !digits.matches("[0-9a-fA-F]+");
    }

    /**
     * The hex digits without a leading "0x" or "0X".
     */
    public static String cleanHex(String hex) {
        return hex.startsWith("0x") || hex.startsWith("0X") ? hex.substring(2) : hex;
    }

    /**
     * An EVM address as 40 lower-case hex digits without "0x", as an ABI word takes it.
     */
    public static String normalizeAddress(String address) {
        // " 0xAbC " is trimmed, stripped and lowered to "abc". Padding to 64 digits is left to the
        // caller.
        return cleanHex(address.trim()).toLowerCase(Locale.ROOT);
    }
}
