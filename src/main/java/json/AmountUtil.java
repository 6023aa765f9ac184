package json;

import java.math.BigDecimal;

/**
 * Arithmetic and comparisons on decimal amounts given as strings.
 */
public class AmountUtil {

    public static String multiply(String a, String b) {
        return new BigDecimal(a).multiply(new BigDecimal(b)).stripTrailingZeros().toPlainString();
    }

    /**
     * True when amount covers required: ("1.5", "1.5") is enough, ("1.4", "1.5") is not.
     */
    public static boolean isEnough(String amount, String required) {
        return new BigDecimal(amount).compareTo(new BigDecimal(required)) >= 0;
    }

    /**
     * A raw amount in the token's smallest unit to the display amount: moved decimals places to
     * the right of the point, as plain text without trailing zeros ("1500000" with 6 gives "1.5").
     */
    public static String formatAmount(int decimals, String rawAmount) {
        BigDecimal amount = new BigDecimal(rawAmount.trim()).movePointLeft(decimals);
        return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
    }

    public static boolean isLessThan(String a, String b) {
        return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim())) < 0;
    }
}
