/*
 * Tells whether the app is in the system's dark theme by masking the night bits out of the current
 * configuration's UI mode.
 */
package theme;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The app's theme state.
 */
public class ThemeUtils {

    /**
     * Whether the context's configuration is in night (dark) mode.
     */
    public static boolean isDarkMode(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
