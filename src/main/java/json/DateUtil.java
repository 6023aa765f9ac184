/*
 * Maps the stored market-change period setting to the backend's utc_type string, and formats times
 * as text.
 */
package json;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.config.AppContext;

/**
 * The period that market changes are counted over, chosen in the settings (preference
 * "utcSetting"): 0 the last 24 hours (the default), 1 since 00:00 UTC, 2 since 00:00 UTC+8; and
 * dates as text in the device's time zone.
 */
public class DateUtil {

    public static final String UTC_SETTING_KEY = "utcSetting";

    public static int getUtcSetting() {
        // Read from the application context's preferences on each call; 0 when never set.
        return (Integer) PrefUtils.get(AppContext.getContext(), UTC_SETTING_KEY, 0);
    }

    /**
     * The utc_type the backend takes for a setting: "utc0", "utc8", or "" for the 24-hour default.
     */
    public static String toUtcType(int utcSetting) {
        // Any value other than 1 or 2, unknown ones included, maps to "", the 24-hour default.
        switch (utcSetting) {
            case 1:
                return "utc0";
            case 2:
                return "utc8";
            default:
                return "";
        }
    }

    public static boolean isDefaultUtc() {
        return getUtcSetting() == 0;
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getCurrentDate() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /**
     * The time (milliseconds) in the device's time zone, as the SimpleDateFormat pattern writes it.
     */
    public static String format(long millis, String pattern) {
        // A new SimpleDateFormat is made on each call, so calls share no formatter instance; an
        // invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
