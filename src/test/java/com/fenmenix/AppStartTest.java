package com.fenmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fenmenix.activity.main.MainActivity;
import com.fenmenix.db.model.wallet.WalletData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.api.HostOverrides;
import app.config.AppContext;
import app.eth.rpc.RpcClient;
import chain.ChainManager;
import core.AppStartWork;
import standin.BackendServer;
import store.AddressStore;

/**
 * Starts the app as the Android host does, with the stand-in backend: the Application (which loads
 * the remote config and the chain list), then the launcher activity. Also the run command: it
 * leaves target/screens/launcher.png and launcher.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    static BackendServer backend;
    static String hosts;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer(0).start();
        hosts = System.getProperty(HostOverrides.PROPERTY, "");
        System.setProperty(HostOverrides.PROPERTY, "hk.vendorcdn.example=" + backend.baseUrl() + ",gz.bcebos.com=" + backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.setProperty(HostOverrides.PROPERTY, hosts);
    }

    @Test
    public void appStartsOnTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof WalletApplication);
        assertSame(app, AppContext.getContext());
        // the start loads the remote config and the chain list from the backend
        AppStartWork.await();
        for (int i = 0; i < 100 && ChainManager.getInstance().getChain(1) == null; i++) {
            Thread.sleep(100);
        }
        assertTrue(ChainManager.getInstance().getChain(1) instanceof RpcClient);

        WalletData wallet = new WalletData();
        wallet.setName("Main");
        wallet.setAddress("0x52908400098527886E0F7030069857D2E4169EE7");
        wallet.setHash("h");
        wallet.setType(1);
        AddressStore.getInstance().saveWallet(wallet, true);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(MainActivity.class, launcher);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        assertTrue(((MainActivity) controller.get()).isAlive());

        String texts = Screens.save(controller.get(), "launcher");
        assertTrue(texts, texts.contains("Current wallet: Main"));
    }
}
