package core;

import android.content.Context;

import app.chain2.WalletConnectV2Manager;
import app.config.AppConfigManager;
import app.config.AppContext;
import io.reactivex.schedulers.Schedulers;
import security.SecurityCheck;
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
        // The remote config loads make their first request on the calling thread.
        Schedulers.io().scheduleDirect(() -> {
            AppConfigManager.getInstance().init();
            SecurityCheck.scanRisks(context.getApplicationContext());
        });
    }
}
