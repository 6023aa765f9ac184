/*
 * Checks the remote configuration bootstrap of AppConfigManager against a local BackendServer, and
 * the inter-chain token list read from a local EosNodeServer. setUp waits for app start work, runs
 * main-thread Rx work inline, starts both servers on free ports, routes one host to the backend
 * through the HostOverrides system property and nulls the static caches of ApiRequests and
 * AppConfigManager so each test loads afresh. Loads finish off the test thread, so assertions poll
 * until the preference keys each load writes are present, while GlobalConfigChangeEvent posts are
 * counted through EventBus.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenmenix.activity.base.event.GlobalConfigChangeEvent;
import com.fenmenix.mode.InterChain;
import com.fenmenix.utils.cache.CacheManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.api.ApiRequests;
import app.api.HostOverrides;
import app.chain.BlockchainManager;
import chain.ChainManager;
import client.ChainClient;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import json.CurrencyPrefs;
import json.PrefUtils;
import standin.BackendServer;
import standin.EosNodeServer;
import core.AppStartWork;

/**
 * A first start's remote-config bootstrap against the stand-in backend, and the BOS inter-chain
 * token list from the stand-in EOS node.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigManagerTest {

    private BackendServer backend;
    private EosNodeServer node;
    private String hosts;
    private Context context;
    /**
     * Incremented on each config change event; the first test waits until at least one has
     * arrived.
     */
    private final AtomicInteger configEvents = new AtomicInteger();

    @Subscribe
    public void onConfigChange(GlobalConfigChangeEvent event) {
        configEvents.incrementAndGet();
    }

    @Before
    public void setUp() throws Exception {
        // App start work is finished before the static state below is reset.
        AppStartWork.await();
        // The main-thread scheduler is replaced by trampoline so that callbacks observed on the
        // main thread run at once on the thread that emits them.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        backend = new BackendServer(0).start();
        node = new EosNodeServer(0).start();
        // The previous override is kept and restored in tearDown so that other tests see their own
        // hosts.
        hosts = System.getProperty(HostOverrides.PROPERTY, "");
        // Requests to this host go to the backend instead, which is why the server URL asserted
        // below equals the backend's base URL.
        System.setProperty(HostOverrides.PROPERTY, "hk.vendorcdn.example=" + backend.baseUrl());
        context = AppContext.getContext();
        // Static caches are cleared so the service and configuration are rebuilt against the
        // overridden host.
        ApiRequests.service = null;
        AppConfigManager.serverConfig = null;
        AppConfigManager.instance = null;
        AppConfigManager.interChains = null;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        node.stop();
        backend.stop();
        System.setProperty(HostOverrides.PROPERTY, hosts);
        // Restores the default main-thread scheduler.
        RxAndroidPlugins.reset();
    }

    /**
     * Polls every 50 ms for up to 200 tries, about 10 seconds, then asserts so that a timeout
     * fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private String pref(String key) {
        return (String) PrefUtils.get(context, key, "");
    }

    @Test
    public void firstStartLoadsTheConfigIntoPreferencesAndModels() throws Exception {
        AppConfigManager.getInstance().init();

        assertEquals(backend.baseUrl(), AppConfigManager.getServerUrl());
        // Each load writes its last value last: wait for those.
        await(() -> configEvents.get() > 0 && !pref("appConfigJson").isEmpty() && !pref("defaultTokens").isEmpty()
                && !pref(CurrencyPrefs.SYMBOL_KEY).isEmpty() && !pref("cacheDappHid").isEmpty()
                && !pref("payResources").isEmpty() && !pref("exHost").isEmpty());
        assertEquals("https://explorer.moac.io/tx/{hash}", AppConfigManager.getInstance().getConfig().getMoacScanDomain());
        assertTrue(AppConfigManager.getInstance().getGlobalConfig().isDetectRisks());
        assertEquals("$", CurrencyPrefs.getSelectedSymbol(context));
        assertEquals(2, CurrencyPrefs.getCurrencyRates(context).size());
        assertTrue(pref("cacheDappHid").contains("Uniswap"));
        assertTrue(pref("defaultTokens").contains("USDT"));
        assertEquals("https://scan.fenmenix.com", pref("scanHost"));
        assertEquals("https://ex.fenmenix.com", pref("exHost"));
        // The raw version response is cached under the backend URL followed by version.
        assertTrue(CacheManager.getInstance().get(backend.baseUrl() + "version").contains("moac_scan_domain"));
        assertNotNull(backend.lastRequest("/v1/version"));

        AppConfigManager.loadChainList();
        AppConfigManager.getInstance().loadServiceAccount();
        AppConfigManager.loadDradeTiaConfig();
        await(() -> AppConfigManager.findChainInfo(AppConfigManager.getChainInfos(), "0x38") != null
                && pref("serviceAccount").contains("fenmenixhelp") && pref("dradeTiaConfig").contains("enabled"));
        // findChainInfo looks a chain up by its hex chain id string.
        assertEquals(12, AppConfigManager.findChainInfo(AppConfigManager.getChainInfos(), "0x38").getHid());
    }

    @Test
    public void interChainTokensComeFromTheBosIbcTable() throws Exception {
        // Stores the time-signed server config under appServerJson and clears the cached service
        // before the chain list is loaded.
        PrefUtils.put(context, "appServerJson", ApiRequests.getTimeSigned(Urls.serverConfigUrl(true)).blockingFirst().toString());
        ApiRequests.service = null;
        // Once the chain list is loaded, chain 6's client is pointed at the local EOS node, which
        // serves the table loadInterChains reads.
        BlockchainManager.getInstance().load(ApiRequests.getChainList().blockingFirst().toString());
        ((ChainClient) ChainManager.getInstance().getChain(6)).config.setUrl(context, node.baseUrl());

        AppConfigManager.getInstance().loadInterChains();

        // Waits until the list holds all five table rows.
        await(() -> AppConfigManager.getInterChains() != null && AppConfigManager.getInterChains().size() == 5);
        List<String> symbols = new ArrayList<>();
        for (Object chain : AppConfigManager.getInterChains()) {
            symbols.add(((InterChain) chain).getToken().getBlSymbol());
        }
        assertEquals(List.of("EOS", "IQ", "MEETONE", "BOS", "UB"), symbols);
        // The first entry's token is listed on three chains, in the table's order.
        assertEquals(List.of("EOS", "BOS", "MEETONE"), ((InterChain) AppConfigManager.getInterChains().get(0)).getBlockChains());
    }
}
