package core;

import android.content.Context;

import app.chain2.WalletConnectV2Manager;
import app.config.AppContext;
import data.DbManager;
import store.AddressStore;
import json.WalletRouter;

/**
 * Starts each part of the app that nothing else starts.
 */
public class AppInitializer {

    public static void initialize(Context context) {
        AppContext.init(context);
        DbManager.init(context);
        AddressStore.loadAddresses();
        WalletRouter.getInstance();
        WalletConnectV2Manager.getInstance().initialize();
    }
}
