/*
 * Trims an error text and marks it silent when it is null, empty, or "cancel" in any letter case.
 * The trimmed text is kept as the message either way, and the context is not used.
 */
package app.error;

import android.content.Context;
import android.text.TextUtils;

/**
 * Turns an error text from a node, the JS bridge or a dialog into the text shown to the user. A
 * cancellation by the user is silent.
 */
public class ErrorTranslator {

    public static class Result {
        private final boolean silent;
        private final String message;

        public Result(boolean silent, String message) {
            this.silent = silent;
            this.message = message;
        }

        public boolean isSilent() {
            return silent;
        }

        public String getMessage() {
            return message;
        }
    }

    public static Result translate(Context context, String error) {
        String message = error == null ? "" : error.trim();
        // For example, " Cancel " trims to "Cancel", which matches ignoring case, so the result is
        // silent with message "Cancel".
        return new Result(TextUtils.isEmpty(message) || message.equalsIgnoreCase("cancel"), message);
    }
}
