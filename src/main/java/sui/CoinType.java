/*
 * Static helpers for Sui coin type strings of the form package::module::name and for addresses. A
 * type is split at its first "::" and joined back with "::". Addresses are padded to 64 hex digits
 * behind "0x", and amounts are converted with 9 decimals.
 */
package sui;

import android.text.TextUtils;

import json.AmountUtils;
import json.HexUtils;

public class CoinType {

    public static final String SUI_PACKAGE_ID = "0x2";

    public static final String SUI_SHORT_TYPE = "sui::SUI";

    public static final String SUI_TYPE = "0x2::sui::SUI";

    // Pads the address to 64 hex digits and prefixes it with "0x".
    public static String normalizeAddress(String address) {
        // Null or empty input comes back unchanged, with no prefix added.
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        // Only a lowercase "0x" is stripped, so an "0X" prefix stays among the digits.
        if (address.startsWith("0x")) {
            address = address.substring(2);
        }
        // Only input that is not already 64 characters goes through HexUtils.padLeft. For example,
        // "0x2" is reduced to "2" before padding.
        if (address.length() != 64) {
            address = HexUtils.padLeft(64, address);
            return "0x" + address;
        }
        return "0x" + address;
    }

    public static String getPackageId(String coinType) {
        if ( TextUtils.isEmpty(coinType)) {
            return "";
        }
        try {
            // indexOf returns -1 when "::" is absent, so substring throws and the catch returns
            // "". For example, "0x2::sui::SUI" gives "0x2".
            return coinType.substring(0, coinType.indexOf("::"));
        } catch (Exception ignored) {
            return "";
        }
    }

    public static String getTypeName(String coinType) {
        if (TextUtils.isEmpty(coinType)) {
            return "";
        }
        try {
            // Splits at the first "::": "0x2::sui::SUI" gives "sui::SUI". Input without "::" gives
            // "", as getPackageId does.
            int index = coinType.indexOf("::");
            return index < 0 ? "" : coinType.substring(index + 2);
        } catch (Exception ignored) {
            return "";
        }
    }
    public static String buildType(String packageId, String typeName) {
        return String.format("%s::%s", packageId, typeName);
    }

    public static String buildType(String packageId, String tradeModule, String typeName) {
        return String.format("%s::%s::%s", packageId, tradeModule, typeName);
    }

    public static boolean isSui(String coinType) {
        // The comparison is exact against the short "0x2" form, so the same type written with a
        // padded 64-digit address is not matched.
        return TextUtils.equals(coinType, SUI_TYPE);
    }

    public static String toBaseUnits(String amount) {
        // The 9 decimal places here match SuiChain.getDecimals.
        return AmountUtils.convertUnits(amount, 9);
    }

    public static String fromBaseUnits(String amount) {
        return formatUnits(amount, 9);
    }

    public static String formatUnits(String amount, int decimals) {
        return AmountUtils.formatUnits(amount, decimals);
    }
}
