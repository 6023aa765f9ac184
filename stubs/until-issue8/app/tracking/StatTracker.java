// TEMPORARY stand-in for the first-commit app.tracking.StatTracker (src/main/java, still excluded from the
// build until issue 8 brings it in with its EventBuilder): only the two members TokenReceiveActivity calls,
// which send nothing here. Its folder is off the excluded path so that the compiler takes it.
// Delete this file when the first-commit file compiles.
package app.tracking;

import android.content.Context;

public class StatTracker {

    public static void logBtcQrcodeOptions(Context context, String type) {
    }

    public static void logKeypalQrVerify(Context context) {
    }
}
