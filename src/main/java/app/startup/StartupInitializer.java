/*
 * Offers a static entry point that passes the given Android context straight to
 * AppInitializer.initialize.
 */
package app.startup;

import android.content.Context;

import androidx.annotation.NonNull;

import core.AppInitializer;

public class StartupInitializer {

    /**
     * Initialize the app.
     */
    public static void initialize(@NonNull Context context){
        AppInitializer.initialize(context);
    }

}
