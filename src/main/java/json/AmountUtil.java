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
}
