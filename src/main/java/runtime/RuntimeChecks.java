/*
 * Tells whether the app is running as a debuggable build by reading its ApplicationInfo flags.
 */
package runtime;

import android.content.pm.ApplicationInfo;

import app.config.AppContext;

/**
 * What the running build is.
 */
public class RuntimeChecks {

    /**
     * A debuggable build (android:debuggable, set for debug builds).
     */
    public static boolean isDebugMode() {
        // Tests only the FLAG_DEBUGGABLE bit and ignores all other flags.
        return (AppContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
