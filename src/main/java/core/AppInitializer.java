/*
 * Sets up the app's singletons on the calling thread in the order written, then hands the remote
 * config loads to RxJava's single scheduler, so initialize returns without waiting for them.
 */
package core;

import android.content.Context;

import app.config.AppConfigManager;
import app.config.AppContext;
import io.reactivex.schedulers.Schedulers;
import chain.ChainManager;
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
        // The chains of the cached chain list get their handler.
        ChainManager.getInstance().registerChains();
        WalletRouter.getInstance();
        // The remote config loads make their first request on the calling thread, so they run on
        // a worker thread (one, first come first served).
        Schedulers.single().scheduleDirect(() -> {
            // Both run in one task on the same thread, so loadChainList starts only after the
            // config init has returned.
            AppConfigManager.getInstance().init();
            AppConfigManager.loadChainList();
        });
    }
}
