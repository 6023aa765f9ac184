/*
 * Android creates this class before any component; onCreate runs the framework's setup first, then
 * StartupInitializer.
 */
package com.fenmenix;

import android.app.Application;

import app.startup.StartupInitializer;

/**
 * The application named in the manifest: starts the app's parts.
 */
public class WalletApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        StartupInitializer.initialize(this);
    }
}
