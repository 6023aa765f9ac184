/*
 * Starts the app under Robolectric against a local BackendServer and checks what its start brings
 * about: the chain list and remote app config fetched, the launcher showing the current wallet, a
 * WalletConnect proposal opening the approval screen, and a device scan showing its risk dialog.
 * The server and the host override property are shared by every test of the class; startBackend
 * sets them before any test's Application is created, and stopBackend restores the property
 * afterwards. The start works in the background, so each test first calls AppStartWork.await and
 * then polls for the effect it needs.
 */
package com.fenmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.fenmenix.activity.main.MainActivity;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.dialog.security.app.AppRiskDialog;
import com.fenmenix.walletconnect.v2.ui.approve.WcV2ApproveActivity;
import com.walletconnect.android.Core;
import com.walletconnect.web3.wallet.client.LocalRelay;
import com.walletconnect.web3.wallet.client.Wallet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import app.api.ApiRequests;
import app.api.HostOverrides;
import app.chain2.WalletConnectV2Manager;
import app.config.AppConfigManager;
import app.config.AppContext;
import app.eth.rpc.RpcClient;
import chain.ChainManager;
import core.AppStartWork;
import standin.BackendServer;
import json.PrefUtils;
import store.AddressStore;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the Android host does, with the stand-in backend: the Application (which loads
 * the remote config and the chain list), then the launcher activity. Also the run command: it
 * leaves target/screens/launcher.png and launcher.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Shared by all tests of the class: started once before the first test and stopped after the
     * last.
     */
    static BackendServer backend;
    /**
     * The override property's earlier value, or empty when it was unset, put back by stopBackend
     * so later test classes see it unchanged.
     */
    static String hosts;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer(0).start();
        // as in a new process: no server config or API client left by an earlier test class
        AppConfigManager.serverConfig = null;
        ApiRequests.service = null;
        hosts = System.getProperty(HostOverrides.PROPERTY, "");
        // Both hosts the start reads from are pointed at the server, as comma-separated host=base
        // URL pairs. This is set before any Application of the class exists, so even the first
        // start uses it.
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
        // Polls up to 100 times at 100 ms, about 10 s, since the chain list can arrive after
        // AppStartWork.await returns. On timeout the loop just ends and the next assert fails.
        for (int i = 0; i < 100 && ChainManager.getInstance().getChain(1) == null; i++) {
            Thread.sleep(100);
        }
        assertTrue(ChainManager.getInstance().getChain(1) instanceof RpcClient);

        // The wallet is saved before the launcher is built, so the launcher has a current wallet
        // to show as "Main".
        WalletData wallet = new WalletData();
        wallet.setName("Main");
        wallet.setAddress("0x52908400098527886E0F7030069857D2E4169EE7");
        wallet.setHash("h");
        wallet.setType(1);
        AddressStore.getInstance().saveWallet(wallet, true);

        // The launcher is found through the package manager's launch intent, so the test follows
        // the manifest rather than naming the activity first. Building with that intent repeats a
        // home-screen launch.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(MainActivity.class, launcher);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        assertTrue(((MainActivity) controller.get()).isAlive());

        // Also leaves launcher.png and launcher.txt under target/screens. The returned texts serve
        // as the assert message, so a failure prints what the screen showed.
        String texts = Screens.save(controller.get(), "launcher");
        assertTrue(texts, texts.contains("Current wallet: Main"));
    }

    @Test
    public void startConnectsWalletConnectOnceTheAppConfigIsLoaded() throws Exception {
        awaitAppConfig();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A dApp proposal for chain eip155:1 and personal_sign, made by LocalRelay and paired at
        // once. The app config must be loaded first, which awaitAppConfig ensures.
        Core.Model.AppMetaData dapp = new Core.Model.AppMetaData("Swap dApp", "", "https://dapp.example",
                List.of(), "dappexample://wc", null, false, null);
        Wallet.Model.Namespace.Proposal chains = new Wallet.Model.Namespace.Proposal(List.of("eip155:1"),
                List.of("personal_sign"), List.of());

        WalletConnectV2Manager.getInstance().pair(LocalRelay.getInstance().propose(dapp, Map.of("eip155", chains), Map.of()));
        // Runs the main looper's pending work, through which the pairing is expected to reach the
        // home activity and start the approval screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WcV2ApproveActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startScansTheDeviceOnceTheAppConfigIsLoaded() throws Exception {
        awaitAppConfig();
        Dialog dialog = null;
        // Up to 100 rounds of 50 ms, idling the main looper each round so posted work can show the
        // dialog. The loop stops at the first dialog it finds.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog instanceof AppRiskDialog);
    }

    /**
     * Returns once the stored appConfigJson differs from its default "{}", or after 100 polls of
     * 50 ms. On timeout it returns silently and the caller's asserts fail.
     */
    private static void awaitAppConfig() throws Exception {
        AppStartWork.await();
        for (int i = 0; i < 100 && "{}".equals(PrefUtils.get(AppContext.getContext(), "appConfigJson", "{}")); i++) {
            Thread.sleep(50);
        }
    }
}
