package json;

import android.app.Activity;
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
}
