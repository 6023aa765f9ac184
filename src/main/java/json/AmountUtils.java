/*
 * Formats amounts and converts between display and base units with BigDecimal, answering
 * plain-notation strings. The string methods parse with new BigDecimal and throw on bad text,
 * except toPlainString(String) and round, which go through AmountUtil.decimal and treat bad text
 * as zero. The double methods work from the double's shortest decimal text, through
 * BigDecimal.valueOf or String.valueOf.
 */
package json;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Amount formatting, and conversion between display units and base units, as plain strings.
 */
public class AmountUtils {

    /**
     * The shortest plain form: 10.0 gives "10", 0.00001 gives "0.00001" (never "1E-5").
     */
    public static String toPlainString(double value) {
        // valueOf uses Double.toString, so 0.1 stays 0.1 instead of becoming its binary expansion.
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Display units to base units: ("1.5", 9) gives "1500000000". A fraction below one base unit
     * is cut off.
     */
    public static String convertUnits(String amount, int decimals) {
        // Example: ("1.2345678999", 9) moves to 1234567899.9 and is cut to "1234567899".
        return new BigDecimal(amount).movePointRight(decimals).setScale(0, RoundingMode.DOWN).toPlainString();
    }

    /**
     * Base units to display units: ("1500000000", 9) gives "1.5".
     */
    public static String formatUnits(String amount, int decimals) {
        // Nothing is cut: ("1", 18) gives "0.000000000000000001".
        return new BigDecimal(amount).movePointLeft(decimals).stripTrailingZeros().toPlainString();
    }

    /**
     * Display units to base units, keeping any fraction: ("0.05", 9) gives "50000000".
     */
    public static String convert(String amount, int decimals) {
        // A fraction of a base unit is kept: ("0.0000000015", 9) gives "1.5".
        return new BigDecimal(amount).movePointRight(decimals).stripTrailingZeros().toPlainString();
    }

    /**
     * The amount rounded half-up to the given number of decimals, in plain notation: format(9.9, 2)
     * is "9.90".
     */
    public static String format(double amount, int decimals) {
        // Zeros up to the scale are kept, unlike in the stripping methods.
        return BigDecimal.valueOf(amount).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    public static String toPlainString(String value) {
        // Empty or bad text gives "0" instead of throwing.
        return AmountUtil.normalizeNumber(value);
    }

    /**
     * value rounded half-up to decimals places: round("2.5", 0) is "3".
     */
    public static String round(String value, int decimals) {
        // Trailing zeros are kept: ("2", 2) gives "2.00"; bad text is rounded as 0.
        return AmountUtil.decimal(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * How many significant digits a value below 1 keeps in trimSmallValue and roundSmallValue.
     */
    public static final int SMALL_VALUE_DIGITS = 4;

    /**
     * The number without trailing zeros, in plain notation: "5.10" gives "5.1", "100.0" gives "100".
     */
    public static String stripZeros(String value) {
        // Throws NumberFormatException on empty or non-numeric text.
        return new BigDecimal(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Cut (rounded down) to the given number of decimal places, zeros kept: ("12.3456", 2) gives
     * "12.34", ("5", 2) gives "5.00".
     */
    public static String scale(String value, int scale) {
        return new BigDecimal(value).setScale(scale, RoundingMode.DOWN).toPlainString();
    }

    /**
     * As scale, with the given rounding: ("12.3456", 3, HALF_UP) gives "12.346".
     */
    public static String scaleRounding(String value, int scale, RoundingMode mode) {
        // RoundingMode.UNNECESSARY throws ArithmeticException when digits would be lost.
        return new BigDecimal(value).setScale(scale, mode).toPlainString();
    }

    /**
     * As scale, for a double: (1.4729, 3) gives "1.472".
     */
    public static String formatScale(double value, int scale) {
        // String.valueOf can give exponent form such as "1.0E-5", which BigDecimal still parses.
        return scale(String.valueOf(value), scale);
    }

    /**
     * The number without trailing zeros, as stripZeros; a value given with more places than it
     * needs is never rounded, the mode only brings a whole number back to scale 0.
     */
    public static String roundStripZeros(String value, RoundingMode mode) {
        BigDecimal stripped = new BigDecimal(value).stripTrailingZeros();
        // stripTrailingZeros can leave a negative scale ("100" becomes 1E+2). Raising the scale to
        // 0 brings plain output back to "100", and because the scale only grows, the mode never
        // drops a digit.
        return stripped.setScale(Math.max(stripped.scale(), 0), mode).toPlainString();
    }

    /**
     * The value with the given number of significant digits, rounded half up, in plain notation:
     * ("0.000123456", 3) gives "0.000123", ("1.0E-5", 3) gives "0.00001".
     */
    public static String significantDigits(String value, int digits) {
        // HALF_UP acts on the first dropped digit: ("0.0001235", 3) gives "0.000124".
        return new BigDecimal(value).round(new MathContext(digits, RoundingMode.HALF_UP)).stripTrailingZeros().toPlainString();
    }

    /**
     * As significantDigits, for a double.
     */
    public static String formatSignificant(double value, int digits) {
        // A small double arrives in exponent form through String.valueOf and still parses.
        return significantDigits(String.valueOf(value), digits);
    }

    /**
     * A value below 1 rounded with the given mode to SMALL_VALUE_DIGITS significant digits, so its
     * small digits show and the rest go: ("0.81633513", HALF_UP) gives "0.8163", ("0.0000123456",
     * HALF_UP) gives "0.00001235". Other values only lose their trailing zeros.
     */
    public static String roundSmallValue(String value, RoundingMode mode) {
        BigDecimal decimal = new BigDecimal(value);
        // Only magnitudes below 1 are rounded, negatives included; "1.23456" keeps all its digits.
        if (decimal.abs().compareTo(BigDecimal.ONE) < 0) {
            // The mode acts on magnitude: "-0.12345" gives "-0.1235" with HALF_UP and "-0.1234"
            // with DOWN.
            decimal = decimal.round(new MathContext(SMALL_VALUE_DIGITS, mode));
        }
        return decimal.stripTrailingZeros().toPlainString();
    }

    /**
     * roundSmallValue rounding down: "0.81633513" gives "0.8163".
     */
    public static String trimSmallValue(String value) {
        return roundSmallValue(value, RoundingMode.DOWN);
    }
}
