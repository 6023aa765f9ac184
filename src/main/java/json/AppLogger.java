package json;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Messages shown to the user.
 */
public class AppLogger {

    public static void showMessage(Activity activity, String message) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows an error as a toast.
     */
    public static void error(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
