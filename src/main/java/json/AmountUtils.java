package json;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amount formatting.
 */
public class AmountUtils {

    /**
     * The amount rounded half-up to the given number of decimals, in plain notation: format(9.9, 2)
     * is "9.90".
     */
    public static String format(double amount, int decimals) {
        return BigDecimal.valueOf(amount).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }
}
