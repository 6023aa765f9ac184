package json;

import android.content.Context;
import android.widget.Toast;

import app.config.AppContext;

/**
 * Messages shown to the user as toasts, on the main thread.
 */
public class AppLogger {

    public static void showError(Context context, String message) {
        AppContext.runOnMainThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }
}
