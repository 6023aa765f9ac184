package core;

import android.content.Context;

import app.config.AppContext;
import data.DbManager;
import store.AddressStore;

/**
 * Starts each part of the app that nothing else starts.
 */
public class AppInitializer {

    public static void initialize(Context context) {
        AppContext.init(context);
        DbManager.init(context);
        AddressStore.loadAddresses();
    }
}
