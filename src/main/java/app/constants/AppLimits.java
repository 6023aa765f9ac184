/*
 * Static numeric limits, some long and some int; timeoutMillis of 300000 is five minutes, and the
 * length fields hold counts such as a 4-character PIN and an 8-character minimum password.
 */
package app.constants;

/**
 * Numeric limits and lengths.
 */
public class AppLimits {
    public static final long minCount = 1;
    public static final long maxSize = 16;
    public static final int retryLimit = 20;
    public static final int pageSize = 500;
    public static final long timeoutMillis = 300000;
    public static final int recoveryValue = 27;
    public static final int weekLength = 7;
    public static final int passwordMinLength = 8;
    public static final int pinLength = 4;
}
