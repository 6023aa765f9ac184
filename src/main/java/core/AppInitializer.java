package core;

import android.app.Application;
import android.content.Context;

import app.config.AppContext;
import data.DbManager;
import json.WalletRouter;
import store.AddressStore;

/**
 * Starts each part of the app that nothing else starts.
 */
public class AppInitializer {

    public static void initialize(Context context) {
        AppContext.init(context);
        WalletRouter.getInstance().register((Application) context.getApplicationContext());
        DbManager.init(context);
        AddressStore.loadAddresses();
    }
}
