package core;

import android.content.Context;

import app.config.AppContext;

/**
 * Starts each part of the app that nothing else starts.
 */
public class AppInitializer {

    public static void initialize(Context context) {
        AppContext.init(context);
    }
}
