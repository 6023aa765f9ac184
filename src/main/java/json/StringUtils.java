package json;

import android.app.Activity;

/**
 * String and navigation helpers. Only the members their callers use, for now.
 */
public class StringUtils {

    /**
     * Equal texts; two nulls are equal.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * null becomes "", other text loses its surrounding blanks.
     */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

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

    /**
     * Moves the app's task to the back, which shows the app the user came from (a dApp's browser).
     */
    public static void backToPreviousApp(Activity activity) {
        if (activity != null) {
            activity.moveTaskToBack(true);
        }
    }
}
