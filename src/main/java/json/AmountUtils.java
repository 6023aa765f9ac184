package json;

import java.math.BigDecimal;

/**
 * Amount formatting.
 */
public class AmountUtils {

    /**
     * The amount in plain notation without trailing zeros: format(1.50) is "1.5", format(2.0) is "2".
     */
    public static String format(double amount) {
        return BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString();
    }
}
