/*
 * Shows short toasts. showMessage skips a null activity, and show skips a null context or an empty
 * message; both run on the caller's thread. toast instead posts through
 * AppContext.runOnMainThread, so it can be called from any thread.
 */
package json;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.config.AppContext;

/**
 * Messages shown to the user.
 */
public class AppLogger {

    public static void showMessage(Activity activity, String message) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the message as a toast on the main thread, from any thread.
     */
    public static void toast(Context context, String message) {
        // No null or empty checks here, unlike show.
        AppContext.runOnMainThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    public static void showToastRes(Context context, int messageRes) {
        // A string resource that resolves to empty text shows nothing, because show skips empty
        // messages.
        show(context, context.getString(messageRes));
    }
}
