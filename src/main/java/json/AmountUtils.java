package json;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amount formatting, and conversion between display units and base units, as plain strings.
 */
public class AmountUtils {

    /**
     * The shortest plain form: 10.0 gives "10", 0.00001 gives "0.00001" (never "1E-5").
     */
    public static String toPlainString(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Display units to base units: ("1.5", 9) gives "1500000000". A fraction below one base unit
     * is cut off.
     */
    public static String convertUnits(String amount, int decimals) {
        return new BigDecimal(amount).movePointRight(decimals).setScale(0, RoundingMode.DOWN).toPlainString();
    }

    /**
     * Base units to display units: ("1500000000", 9) gives "1.5".
     */
    public static String formatUnits(String amount, int decimals) {
        return new BigDecimal(amount).movePointLeft(decimals).stripTrailingZeros().toPlainString();
    }

    /**
     * Display units to base units, keeping any fraction: ("0.05", 9) gives "50000000".
     */
    public static String convert(String amount, int decimals) {
        return new BigDecimal(amount).movePointRight(decimals).stripTrailingZeros().toPlainString();
    }

    /**
     * Rounds half up to the given number of decimal places: ("5000.5", 0) gives "5001".
     */
    public static String format(String amount, int scale) {
        return new BigDecimal(amount).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The amount rounded half-up to the given number of decimals, in plain notation: format(9.9, 2)
     * is "9.90".
     */
    public static String format(double amount, int decimals) {
        return BigDecimal.valueOf(amount).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    public static String toPlainString(String value) {
        return AmountUtil.normalizeNumber(value);
    }

    /**
     * value rounded half-up to decimals places: round("2.5", 0) is "3".
     */
    public static String round(String value, int decimals) {
        return AmountUtil.decimal(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The amount in its shortest plain form, as toPlainString: format(1.50) is "1.5".
     */
    public static String format(double amount) {
        return toPlainString(amount);
    }
}
