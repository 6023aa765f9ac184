/*
 * Multiplies doubles through BigDecimal so that the product matches decimal arithmetic rather than
 * binary floating point.
 */
package json;

import java.math.BigDecimal;

/**
 * Arithmetic on doubles without binary rounding slips.
 */
public class MathUtils {

    /**
     * a times b worked out in decimal: multiply(200000, 0.0000001) is 0.02, not 0.020000000000000004.
     */
    public static double multiply(double a, double b) {
        // BigDecimal.valueOf goes through Double.toString, so each factor enters as its shortest
        // decimal text, for example 0.1 as exactly 0.1.
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }
}
