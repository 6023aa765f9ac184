// TEMPORARY stand-in for the first-commit app.tracking.StatTracker (src/main/java, still excluded from the
// build until issue 8 brings it in with its analytics delivery): only the four members DappHelper calls,
// which record nothing here. Its folder is off the excluded path so that the compiler takes it.
// Delete this file when the first-commit file compiles.
package app.tracking;

import android.content.Context;

public class StatTracker {

    public static void logPullOpenDapp(Context context, String source, String url) {
    }

    public static void logStat(String uid, String... item) {
    }

    public static void logDappBrowser(Context context, String url, String from) {
    }

    public static void logDappCollect(Context context, String url, boolean isCollect) {
    }
}
