package json;

import android.text.TextUtils;

import java.math.BigInteger;

/**
 * Conversions between hex quantities (as nodes answer them) and decimal text.
 */
public class AddressConverter {

    /**
     * A hex quantity, with or without 0x, in decimal: "0x10" gives "16"; "0x" or empty gives "0".
     */
    public static String hexToDecimal(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return "0";
        }
        String digits = hex.startsWith("0x") || hex.startsWith("0X") ? hex.substring(2) : hex;
        return digits.isEmpty() ? "0" : new BigInteger(digits, 16).toString();
    }

    public static String toDecimal(String hex) {
        return hexToDecimal(hex);
    }

    public static long parseLong(String value) {
        return Long.parseLong(value);
    }
}
