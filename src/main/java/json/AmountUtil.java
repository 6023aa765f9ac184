package json;

import java.math.BigDecimal;

/**
 * Amounts as decimal text, computed with BigDecimal.
 */
public class AmountUtil {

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
