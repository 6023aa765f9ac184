/*
 * Exercises the swap market helpers against a local backend: favourites kept in preferences, the
 * region gate, the token deep link that opens the K-line screen, and the number, price, time and
 * colour formatters. setUp routes Rx work onto the calling thread and points the app's server
 * settings and a host override at the backend. It then drops cached API objects, loads the
 * backend's chain list and registers for favourite events. tearDown unregisters, stops the backend
 * and restores the property and schedulers.
 */
package app.market.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.activity.base.event.FavChangeEvent;
import com.fenmenix.activity.main.market.quote.dexkline.DexKLineActivity;
import com.fenmenix.activity.main.market.quote.model.MarketDataItem;
import com.fenmenix.config.IPManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.api.ApiRequests;
import app.api.HostOverrides;
import app.chain.BlockchainManager;
import app.config.AppConfigManager;
import app.config.AppContext;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import json.PrefUtils;
import standin.BackendServer;
import core.AppStartWork;

/**
 * The swap market helpers' jobs: favourites, the region gate, the token deep link through the
 * stand-in backend to the K-line screen, the formatters, the up/down colours and the token keys.
 */
@RunWith(RobolectricTestRunner.class)
public class SwapMarketUtilsTest {

    /**
     * Used under hid 32 for favourites; the deep link reaches the same hid through chainId 66.
     */
    static final String OKC_USDT = "0x382bb369d343125bfb2117af9c149795c6c65c50";

    /**
     * Filled by onEvent while this instance is registered with the default EventBus, between setUp
     * and tearDown.
     */
    private final List<FavChangeEvent> events = new ArrayList<>();
    private Application context;
    private BackendServer backend;

    @Subscribe
    public void onEvent(FavChangeEvent event) {
        events.add(event);
    }

    /**
     * Holds the host override property as it was before the test, so tearDown can put it back.
     */
    String hosts;

    @Before
    public void setUp() throws Exception {
        AppStartWork.await();
        // Rx work on the io and main schedulers runs at once on the calling thread, so requests
        // and their callbacks finish before the next assertion.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        backend = new BackendServer(0).start();
        hosts = System.getProperty(HostOverrides.PROPERTY, "");
        // Routes one host to the local backend through the override property.
        System.setProperty(HostOverrides.PROPERTY, "hk.vendorcdn.example=" + backend.baseUrl());
        context = (Application) AppContext.getContext();
        // The saved server settings point both the API base and the geo lookup at the backend.
        PrefUtils.put(context, "appServerJson", "{\"url\":\"" + backend.baseUrl() + "\",\"geo\":\"" + backend.baseUrl() + "geo.json\"}");
        // Cleared so that the next request sets these up again from the settings just written.
        ApiRequests.service = null;
        AppConfigManager.serverConfig = null;
        // The chain list comes from the backend and is loaded, so the chains these tests name are
        // known.
        BlockchainManager.getInstance().load(ApiRequests.getChainList().blockingFirst().toString());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
        // Restores the saved value; if there was none, the property is set to an empty string, not
        // removed.
        System.setProperty(HostOverrides.PROPERTY, hosts);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Builds an item from the same JSON keys that the favourites and the deep-link request use.
     */
    private static MarketDataItem item(int hid, String address, String blSymbol) {
        return new Gson().fromJson("{\"blockchain_id\":" + hid + ",\"address\":\"" + address + "\",\"bl_symbol\":\"" + blSymbol + "\"}", MarketDataItem.class);
    }

    private static String address(int n) {
        // Zero-padded to 40 hex digits after 0x, so address(9) is 0x followed by 39 zeros and a 9.
        return String.format("0x%040x", n);
    }

    @Test
    public void favouritesAreSeededOnceThenAddedRemovedAndSavedWithEventAndWidgetRefresh() {
        AppWidgetProviderInfo widget = new AppWidgetProviderInfo();
        widget.provider = new ComponentName(context.getPackageName(), "com.fenmenix.widget.MarketWidget");
        // A bound widget with id 7 lets the test see the refresh broadcast that a change sends.
        shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvider(widget);
        shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(7, widget);

        // With nothing saved, the first load gives 6 defaults.
        List<MarketDataItem> defaults = SwapMarketUtils.loadFavorites(context);
        assertEquals(6, defaults.size());
        assertEquals("0x2260fac5e5542a773aa44fbcfedf7c193bc2c599", defaults.get(0).getAddress());
        assertTrue(SwapMarketUtils.containsFavorite(defaults, item(12, "0xbb4cdb9cbd36b01bd1cbaebf2de08d9173bc095c", "")));
        // A match needs both chain id and address: the same address under hid 1 is not a
        // favourite.
        assertFalse(SwapMarketUtils.containsFavorite(defaults, item(1, "0xbb4cdb9cbd36b01bd1cbaebf2de08d9173bc095c", "")));

        assertTrue(SwapMarketUtils.addFavorite(context, item(32, OKC_USDT, "USDT")));
        List<MarketDataItem> stored = SwapMarketUtils.loadFavorites(context);
        assertEquals(7, stored.size());
        // The new favourite goes to the front of the list.
        assertEquals(OKC_USDT, stored.get(0).getAddress());
        // add_ts is stored in seconds and must lie within 5 seconds of now.
        long addTs = new Gson().toJsonTree(stored.get(0)).getAsJsonObject().get("add_ts").getAsLong();
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - addTs) < 5);
        assertEquals(1, events.size());
        // The change also broadcasts an APPWIDGET_UPDATE aimed at the widget provider, listing id
        // 7.
        Intent refresh = shadowOf(context).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, refresh.getAction());
        assertEquals(widget.provider, refresh.getComponent());
        assertEquals(7, refresh.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);

        // The hex digits are upper-cased here, yet the entry is still removed, so removal compares
        // addresses without regard to case; it fires a second event.
        SwapMarketUtils.removeFavorite(context, item(32, OKC_USDT.toUpperCase().replace("0X", "0x"), "USDT"));
        assertEquals(6, SwapMarketUtils.loadFavorites(context).size());
        assertEquals(2, events.size());

        // An empty saved list stays empty: the defaults are not seeded again.
        SwapMarketUtils.saveFavorites(context, new ArrayList<>());
        assertTrue(SwapMarketUtils.loadFavorites(context).isEmpty());
    }

    @Test
    public void aFavouriteOverTheCapIsRefused() {
        // With the device flagged low-RAM, 20 saved favourites already fill the list.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);
        List<MarketDataItem> full = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            full.add(item(1, address(i), "T" + i));
        }
        SwapMarketUtils.saveFavorites(context, full);
        // Cleared so that any event seen later can only come from the refused add.
        events.clear();

        assertFalse(SwapMarketUtils.addFavorite(context, item(32, OKC_USDT, "USDT")));
        // A refused add shows the fav_most text, keeps all 20 entries and sends no event.
        assertEquals(context.getString(R.string.fav_most), ShadowToast.getTextOfLatestToast());
        assertEquals(20, SwapMarketUtils.loadFavorites(context).size());
        assertTrue(events.isEmpty());
    }

    @Test
    public void regionGateFollowsTheIpRegionTheConfiguredListsAndTheDebugFlag() {
        // A country in a list is blocked. SG is in market_code, so the market is closed to it,
        // while trade_code holds only US, so trade stays open.
        PrefUtils.put(context, "appConfigJson", "{\"market_code\":[\"US\",\"SG\"],\"trade_code\":[\"US\"]}");
        IPManager.getInstance();
        PrefUtils.put(context, IPManager.COUNTRY_KEY, "SG");
        assertFalse(SwapMarketUtils.isMarketAllowed());
        assertTrue(SwapMarketUtils.isTradeAllowed());

        // An unknown country is let through.
        PrefUtils.put(context, IPManager.COUNTRY_KEY, IPManager.UNKNOWN);
        assertTrue(SwapMarketUtils.isMarketAllowed());

        PrefUtils.put(context, IPManager.COUNTRY_KEY, "SG");
        // A debuggable app skips the gate, even for SG.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(SwapMarketUtils.isMarketAllowed());
    }

    @Test
    public void tokenDeepLinkAsksTheBackendAndOpensTheKLineScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwapMarketUtils.handleTokenDeepLink(activity, "tpdex://kline?network=ethereum&chainId=66&address=" + OKC_USDT + "&symbol=USDT");
        // The posted body shows the link's chainId 66 turned into blockchain_id 32, with the
        // address and symbol as given.
        String sent = backend.lastRequest("/v1/swap_market/market_optional").body;
        assertEquals("[{\"blockchain_id\":32,\"address\":\"" + OKC_USDT + "\",\"bl_symbol\":\"USDT\"}]", sent);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DexKLineActivity.class.getName(), opened.getComponent().getClassName());

        DexKLineActivity screen = Robolectric.buildActivity(DexKLineActivity.class, opened).setup().get();
        // The screen built from the started intent shows the title and price served by the
        // backend.
        assertEquals("USDT (OKC)", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("$1.000", ((TextView) screen.findViewById(R.id.tv_price)).getText().toString());

        // An address the backend has no data for shows no_token_data and opens nothing.
        SwapMarketUtils.handleTokenDeepLink(activity, "tpdex://kline?network=ethereum&chainId=66&address=" + address(9) + "&symbol=XYZ");
        assertEquals(context.getString(R.string.no_token_data), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        int requests = backend.requests().size();
        // An unknown network is refused before any request is sent, so the backend's request count
        // stays the same.
        SwapMarketUtils.handleTokenDeepLink(activity, "tpdex://kline?network=nowhere&chainId=1&address=" + OKC_USDT);
        assertEquals(context.getString(R.string.no_corresponding_network), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, backend.requests().size());
    }

    @Test
    public void compactAndAbbreviatedAmounts() {
        // Values below 1, negatives included, give "0".
        assertEquals("0", SwapMarketUtils.formatCompactAmount(0.75));
        assertEquals("0", SwapMarketUtils.formatCompactAmount(-3));
        // Digits are cut, not rounded: 9999.99 gives 9999.9, and 12345.6 becomes 12.3456K, cut to
        // 12.34K.
        assertEquals("9999.9", SwapMarketUtils.formatCompactAmount(9999.99));
        assertEquals("12.34K", SwapMarketUtils.formatCompactAmount(12345.6));
        assertEquals("41.83M", SwapMarketUtils.formatCompactAmount(4.18382830590191E7));
        // Billions and trillions keep three decimals: 1.2345e12 is 1.2345T, cut to 1.234T.
        assertEquals("2.500B", SwapMarketUtils.formatCompactAmount(2.5e9));
        assertEquals("1.234T", SwapMarketUtils.formatCompactAmount(1.2345e12));

        // The half-up form rounds: 0.00123456 becomes 0.001235, and 12345.6 becomes 12.346K with
        // three decimals.
        assertEquals("0.001235", SwapMarketUtils.formatCompactHalfUp(0.00123456));
        assertEquals("12.346K", SwapMarketUtils.formatCompactHalfUp(12345.6));
        assertEquals("1.2M", SwapMarketUtils.formatCompactRounded(1234567, 1));
        // The scaled form cuts: 12.3456 at scale 2 gives 12.34, not 12.35.
        assertEquals("12.34", SwapMarketUtils.formatCompactScaled(12.3456, 2));

        assertEquals("0.000123", SwapMarketUtils.formatAbbreviatedAmount(0.000123456));
        assertEquals("12.34K", SwapMarketUtils.formatAbbreviatedAmount(12345.6));
    }

    @Test
    public void pricesInTheChosenCurrencyAndPlain() {
        // Before any rates are saved, 2.5 shows as $2.5.
        assertEquals("$2.5", SwapMarketUtils.formatPriceWithSymbol(context, 2.5));
        PrefUtils.put(context, "cacheCurrencyRatesNew", "[{\"symbol\":\"$\",\"currency\":\"USD\",\"rate\":\"1\"},"
                + "{\"symbol\":\"¥\",\"currency\":\"CNY\",\"rate\":\"7.2\"},{\"symbol\":\"EOS\",\"currency\":\"EOS\",\"rate\":\"1.25\"}]");
        PrefUtils.put(context, "currencySymbol", "¥");
        // The chosen symbol picks its rate: 2 × 7.2 = 14.4 and 0.001 × 7.2 = 0.0072.
        assertEquals("¥14.4", SwapMarketUtils.formatPriceWithSymbol(context, 2));
        assertEquals("¥0.0072", SwapMarketUtils.formatPriceWithSymbol(context, 0.001));
        PrefUtils.put(context, "currencySymbol", "EOS");
        // For EOS, 0.05 × 1.25 = 0.0625, and the symbol follows the number instead of leading it.
        assertEquals("0.0625EOS", SwapMarketUtils.formatPriceWithSymbol(context, 0.05));

        assertEquals("21365.56", SwapMarketUtils.formatPlainPrice(21365.56263000763));
        // 1.4729419 gives 1.472, not 1.473, so extra digits are cut.
        assertEquals("1.472", SwapMarketUtils.formatPlainPrice(1.4729419));
        assertEquals("0.8163", SwapMarketUtils.formatPlainPrice(0.8163351349998297));
    }

    @Test
    public void changePercentAndTimeAgo() {
        assertEquals("+5.1%", SwapMarketUtils.formatChangePercent(5.1));
        // Positive changes get a plus sign, -0.456 is cut to -0.45, and NaN shows as 0.00%.
        assertEquals("-0.45%", SwapMarketUtils.formatChangePercent(-0.456));
        assertEquals("0.00%", SwapMarketUtils.formatChangePercent(Double.NaN));

        long now = System.currentTimeMillis() / 1000;
        assertEquals("30 sec ago", SwapMarketUtils.formatTimeAgo(context, now - 30));
        // A time in the future reads as 1 second ago.
        assertEquals("1 sec ago", SwapMarketUtils.formatTimeAgo(context, now + 600));
        // Units are floored: 90 seconds is 1 min, and 7199 seconds, just under two hours, is 1 h.
        assertEquals("1 min ago", SwapMarketUtils.formatTimeAgo(context, now - 90));
        assertEquals("1 h ago", SwapMarketUtils.formatTimeAgo(context, now - 7199));
        assertTrue(SwapMarketUtils.formatTimeAgo(context, now - 2 * 86400).matches("\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        // Two days back shows month, day and time; 400 days back adds the year.
        assertTrue(SwapMarketUtils.formatTimeAgo(context, now - 400L * 86400).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void upAndDownColoursFollowTheColourSetting() {
        // With the colour setting unset, up is green and down is red.
        assertEquals(R.color.green_1, SwapMarketUtils.getChangeColor(context, true));
        assertEquals(R.color.red_2, SwapMarketUtils.getChangeColorSecondary(context, false));
        assertEquals(R.drawable.shape_corner_green_4, SwapMarketUtils.getChangeDrawableRes(context, true));
        GradientDrawable up = SwapMarketUtils.createTrendBackground(context, true);
        assertEquals(context.getColor(R.color.green_1), up.getColor().getDefaultColor());

        // Setting colorType swaps the colours, so up turns red and down turns green in text, tint
        // and drawable.
        PrefUtils.put(context, "colorType", true);
        assertEquals(R.color.red_1, SwapMarketUtils.getChangeTextColor(context, true));
        assertEquals(R.color.green_1, SwapMarketUtils.getChangeTintColor(context, false));
        assertEquals(R.drawable.shape_corner_red_4, SwapMarketUtils.getChangeDrawableRes(context, true));
        assertEquals(context.getColor(R.color.red_1), SwapMarketUtils.createTrendBackgroundAlt(context, true).getColor().getDefaultColor());
    }

    @Test
    public void tokenKeysAndFavouriteParameterBatches() {
        // For hid 32 the address is lowercased, 0X prefix included; hid 4's name and an empty
        // address pass through unchanged.
        assertEquals(OKC_USDT, SwapMarketUtils.normalizeAddress(32, "0X382BB369D343125BFB2117AF9C149795C6C65C50"));
        assertEquals("eosio.token", SwapMarketUtils.normalizeAddress(4, "eosio.token"));
        assertEquals("", SwapMarketUtils.normalizeAddress(1, ""));
        // Hid 4 keys join address and bl_symbol with "::"; hid 32 keys are the address alone.
        assertEquals("eosio.token::EOS", SwapMarketUtils.toTokenKey(item(4, "eosio.token", "EOS")));
        assertEquals(OKC_USDT, SwapMarketUtils.formatTokenKey(32, OKC_USDT, "USDT"));

        List<MarketDataItem> items = new ArrayList<>();
        for (int i = 0; i < 250; i++) {
            items.add(item(1, address(i), "T" + i));
        }
        List<List<com.fenmenix.activity.main.market.quote.SwapMarketSubFragment.FavParam>> batches = SwapMarketUtils.buildFavParamBatches(items);
        // 250 items split into batches of at most 100, giving 100, 100 and 50, and the last batch
        // ends with item 249 written with the same three keys.
        assertEquals(3, batches.size());
        assertEquals(100, batches.get(1).size());
        assertEquals(50, batches.get(2).size());
        assertEquals("{\"blockchain_id\":1,\"address\":\"" + address(249) + "\",\"bl_symbol\":\"T249\"}", new Gson().toJson(batches.get(2).get(49)));
        // No items give no batches.
        assertTrue(SwapMarketUtils.buildFavParamBatches(new ArrayList<>()).isEmpty());
    }
}
