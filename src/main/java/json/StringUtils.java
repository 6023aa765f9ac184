package json;

import android.text.TextUtils;

/**
 * Small string helpers.
 */
public class StringUtils {

    /**
     * Ends a base URL with "/", so that a relative path can be appended.
     */
    public static String formatBaseUrl(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The number, or 0 when the text is not one.
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
