// TEMPORARY stand-in for the first-commit app.tracking.StatTracker (src/main/java, still excluded from
// the build until issue 8 brings it in): only the two members MoacChain and SuiChain call, with the
// same signatures; analytics delivery is issue 8's, so these record nothing. Its folder is off the
// excluded path so that the compiler takes it. Delete this file when the first-commit file compiles.
package app.tracking;

import android.content.Context;

public class StatTracker {

    public static void logStat(String uid, String... item) {
    }

    public static void logActiveDevices(Context context, String chain) {
    }
}
