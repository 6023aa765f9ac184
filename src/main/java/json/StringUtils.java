package json;

import android.app.Activity;

/**
 * Text and navigation helpers.
 */
public class StringUtils {

    /**
     * Moves the app's task to the back, which shows the app the user came from (a dApp's browser).
     */
    public static void backToPreviousApp(Activity activity) {
        if (activity != null) {
            activity.moveTaskToBack(true);
        }
    }
}
