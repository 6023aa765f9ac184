/*
 * Static helpers for MOAC amounts and addresses, converting between plain decimal strings and
 * values scaled through AmountUtil; they need no MoacChain instance.
 */
package app.dorlerio;

import android.text.TextUtils;

import json.AddressConverter;
import json.AmountUtil;
import json.AmountUtils;

public class MoacUtil {

    public static String formatAmount(double value, int decimals) {
        String decimalValue = AmountUtils.toPlainString(value);
        return AmountUtil.scaleUp(decimals, decimalValue);
    }

    public static String formatAmountText(String value, int decimals) {
        String balanceValue = AmountUtils.toPlainString(value);
        return AmountUtil.scaleUp(decimals, balanceValue);
    }

    public static String multiplyToEther(String value, String factor) {
        String decimalValue = AmountUtils.toPlainString(AmountUtil.multiply(value, factor));
        return AmountUtil.scaleDown(18, decimalValue, 18);
    }

    /**
     * Scales the value up by 9, rounds it to a whole number and parses it as a long; any exception
     * prints the stack trace and returns 0.
     */
    public static long parseLongValue(String value) {
        try {
            String scaledValue = AmountUtil.scaleUp(9, AmountUtils.toPlainString(value));
            String normalizedValue = AmountUtils.round(scaledValue, 0);
            return AddressConverter.parseLong(normalizedValue);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isNativeToken(String symbol, String contract) {
        // Compares against the literal "MOAC", not the configured default token; a non-empty
        // contract means a token.
        return TextUtils.equals(symbol, "MOAC") && TextUtils.isEmpty(contract);
    }

    public static String formatGwei(String value) {
        String decimalValue = AmountUtils.toPlainString(value);
        return AmountUtil.scaleDown(9, decimalValue, 9);
    }

    public static boolean isValidAddress(String address) {
        // Null or empty returns false before the prefix and 42-length check.
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        return address.startsWith("0x") && address.length() == 42;
    }
}
