/*
 * Decimal-string arithmetic built on BigDecimal. Most methods parse through decimal, which turns
 * empty or unparsable text into zero. They answer through plain, which gives "0" for any zero and
 * otherwise strips trailing zeros in plain notation. multiply, isEnough, formatAmount and
 * isLessThan parse directly instead and throw on bad text.
 */
package json;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amount arithmetic on decimal strings, answered in plain notation without trailing zeros.
 */
public class AmountUtil {

    /**
     * value (base units) shifted down by decimals places and cut to scale decimals: scaleDown(18,
     * "1500000000000000000", 18) is "1.5".
     */
    public static String scaleDown(int decimals, String value, int scale) {
        // DOWN rounds toward zero, so a negative value is cut toward zero too: scaleDown(0,
        // "-1.239", 2) gives "-1.23".
        return plain(decimal(value).movePointLeft(decimals).setScale(scale, RoundingMode.DOWN));
    }

    /**
     * value shifted up by decimals places: scaleUp(9, "1.5") is "1500000000".
     */
    public static String scaleUp(int decimals, String value) {
        // Bad or empty text gives "0" through decimal.
        return plain(decimal(value).movePointRight(decimals));
    }

    public static String multiply(String a, String b) {
        // Parses directly, so empty or non-numeric text throws NumberFormatException, unlike add.
        return new BigDecimal(a).multiply(new BigDecimal(b)).stripTrailingZeros().toPlainString();
    }

    /**
     * True when amount covers required: ("1.5", "1.5") is enough, ("1.4", "1.5") is not.
     */
    public static boolean isEnough(String amount, String required) {
        // Parses directly; empty text throws NumberFormatException.
        return new BigDecimal(amount).compareTo(new BigDecimal(required)) >= 0;
    }

    /**
     * Any number text in plain notation ("8e9" gives "8000000000"); empty or not a number gives "0".
     */
    public static String normalizeNumber(String value) {
        return plain(decimal(value));
    }

    static BigDecimal decimal(String value) {
        if (TextUtils.isEmpty(value)) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String plain(BigDecimal value) {
        // The signum test gives "0" for a zero of any scale, such as 0.000.
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    /**
     * A raw amount in the token's smallest unit to the display amount: moved decimals places to
     * the right of the point, as plain text without trailing zeros ("1500000" with 6 gives "1.5").
     */
    public static String formatAmount(int decimals, String rawAmount) {
        // Doesn't go through decimal: null throws NullPointerException and bad text throws
        // NumberFormatException.
        BigDecimal amount = new BigDecimal(rawAmount.trim()).movePointLeft(decimals);
        return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
    }

    public static String add(String a, String b) {
        return plain(decimal(a).add(decimal(b)));
    }

    public static boolean isLessThan(String a, String b) {
        // Both sides must be number text; there is no fallback to zero.
        return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim())) < 0;
    }

    /**
     * True when amount plus fee is more than balance: ("1", "0.1", "1.05") is. An empty fee counts
     * as 0.
     */
    public static boolean isExceedingBalance(String amount, String fee, String balance) {
        // Example: 1 + 0.1 = 1.1, which is more than 1.05, so the answer is true.
        return decimal(amount).add(decimal(fee)).compareTo(decimal(balance)) > 0;
    }

    /**
     * a > b; empty text counts as 0.
     */
    public static boolean isGreaterThan(String a, String b) {
        return decimal(a).compareTo(decimal(b)) > 0;
    }

    /**
     * balance minus fee, in plain notation: ("1.5", "0.25") gives "1.25".
     */
    public static String subtractFee(String balance, String fee) {
        // A fee larger than the balance gives a negative result: ("0.1", "0.25") gives "-0.15".
        return plain(decimal(balance).subtract(decimal(fee)));
    }
}
