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

    public static String toPlainString(double value) {
        return AmountUtil.plain(BigDecimal.valueOf(value));
    }

    public static String toPlainString(String value) {
        return AmountUtil.normalizeNumber(value);
    }

    /**
     * A base-unit amount in display units: convertUnits("1500000000", 9) is "1.5".
     */
    public static String convertUnits(String value, int decimals) {
        return AmountUtil.plain(AmountUtil.decimal(value).movePointLeft(decimals));
    }

    /**
     * value rounded half-up to decimals places: round("2.5", 0) is "3".
     */
    public static String round(String value, int decimals) {
        return AmountUtil.decimal(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }
}
