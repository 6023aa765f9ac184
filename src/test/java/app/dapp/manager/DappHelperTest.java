/*
 * Drives DappHelper through favourites, the recent list, history, the catalogue with folders,
 * security prompts, tags, the region gate and opening dapps, all on a MainActivity built by
 * Robolectric. setUp makes the io and main Rx schedulers run work inline, so database writes and
 * backend calls are done before the next assertion. It also points appServerJson at a local
 * BackendServer after clearing the cached API service and server config. The test registers itself
 * on the default EventBus to collect every DAppEvent posted. tearDown undoes each step
 * (unregister, close the test databases, stop the server, reset the Rx hooks) so tests do not
 * share state.
 */
package app.dapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.activity.base.event.DAppEvent;
import com.fenmenix.activity.browser.WebBrowserActivity;
import com.fenmenix.activity.dapp.model.DappItem;
import com.fenmenix.activity.dapp.model.DappOutside;
import com.fenmenix.activity.main.MainActivity;
import com.fenmenix.activity.main.asset.model.Feature;
import com.fenmenix.activity.main.dapp.std.model.DAppCatalog;
import com.fenmenix.activity.main.dapp.std.model.DAppFolder;
import com.fenmenix.config.IPManager;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.room.model.DAppCollect;
import com.fenmenix.dialog.dapp.DAppSelectWalletDialog;
import com.fenmenix.dialog.security.DAppSecurityDialog;
import com.fenmenix.dialog.security.DAppUrlSecurityDialog;
import com.fenmenix.view.drawable.DrawableTextView;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adapter.DappListItem;
import app.api.ApiRequests;
import app.config.AppConfigManager;
import app.config.AppContext;
import data.DbManager;
import data.TestDatabases;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import json.PrefUtils;
import session.AppSession;
import standin.BackendServer;
import store.AddressStore;
import core.AppStartWork;

/**
 * DappHelper's jobs on the app's Room database and preferences, with its dialogs and the browser
 * screen; visits are uploaded to, and the IP region read from, the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class DappHelperTest {

    private static final String UNISWAP = "https://app.uniswap.org";
    private static final String AAVE = "https://app.aave.com";

    /**
     * Filled in posting order by onEvent; the recent-list test counts one entry per saveToRecent
     * call.
     */
    private final List<DAppEvent> events = new ArrayList<>();
    private Application context;
    private Activity activity;
    private BackendServer backend;

    @Subscribe
    public void onEvent(DAppEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        AppStartWork.await();
        // Trampoline runs each scheduled task on the calling thread, which makes the Rx chains in
        // DappHelper synchronous for the test.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        backend = new BackendServer(0).start();
        context = (Application) AppContext.getContext();
        // Both the server config URL and the geo lookup point at the local server; the region test
        // relies on geo.json coming from here.
        PrefUtils.put(context, "appServerJson", "{\"url\":\"" + backend.baseUrl() + "\",\"geo\":\"" + backend.baseUrl() + "geo.json\"}");
        // Cleared after the preference is written, so the next request rebuilds the service and
        // server config from this server's address.
        ApiRequests.service = null;
        AppConfigManager.serverConfig = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Registered last, so events posted while MainActivity starts are not collected.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        // Closing between tests keeps one test's rows out of the next; the migration test also
        // closes and reopens on its own.
        TestDatabases.close();
        backend.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Builds the item through Gson from JSON, the same shape the server sends; each chain hid
     * becomes an entry in blockchains, e.g. chains 1 and 12 give [{"hid":1},{"hid":12}].
     */
    private static DappItem dapp(long hid, String title, String url, int... chains) {
        StringBuilder blockchains = new StringBuilder();
        for (int chain : chains) {
            // A comma goes only before the second and later entries, so no chains gives an empty
            // array.
            blockchains.append(blockchains.length() == 0 ? "" : ",").append("{\"hid\":").append(chain).append("}");
        }
        return new Gson().fromJson("{\"hid\":" + hid + ",\"title\":\"" + title + "\",\"url\":\"" + url
                + "\",\"blockchains\":[" + blockchains + "]}", DappItem.class);
    }

    private static List<String> titles(List<DappItem> dapps) {
        List<String> titles = new ArrayList<>();
        for (DappItem dapp : dapps) {
            titles.add(dapp.getTitle());
        }
        return titles;
    }

    private static WalletData wallet(long wid, String name, int chain) {
        WalletData wallet = new WalletData();
        wallet.setWid(wid);
        wallet.setName(name);
        // The zero run is cut by as many characters as wid has digits, so every wid gives an
        // address of the same length that starts with its number.
        wallet.setAddress("0x" + wid + "00000000000000000000000000000000000000".substring(String.valueOf(wid).length()));
        wallet.setType(chain);
        return wallet;
    }

    /**
     * Each call consumes the next queued intent, so an intent is seen once, and null means nothing
     * was started since the last call.
     */
    private Intent nextStarted() {
        return shadowOf(context).getNextStartedActivity();
    }

    @Test
    public void favouritesGetTheirNewIdInTheCatalogueAndADuplicateIsStoredOnce() {
        DappItem uniswap = dapp(101, "Uniswap", UNISWAP);
        DappHelper.addFavorite(context, uniswap);
        DappHelper.addFavorite(context, dapp(102, "Aave", AAVE));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Uniswap", "Aave"), titles(DappHelper.loadCollectedDapps(context)));
        // A link under the stored URL, with no hid and no title, still counts as a favourite.
        assertTrue(DappHelper.isFavorite(dapp(0, "", UNISWAP + "/#/swap")));

        long id = DappHelper.loadCatalogs(context).get(0).getId();
        // Inserting the same dapp again returns the row already stored, with the id the catalogue
        // holds first, and the table keeps two rows.
        assertEquals(id, DAppCollect.insert(uniswap).getId());
        assertEquals(2, DbManager.getInstance().getDatabase().getCollectDao().getList().size());

        DappHelper.removeFavorite(context, uniswap);
        assertEquals(Collections.singletonList("Aave"), titles(DappHelper.loadCollectedDapps(context)));
        assertFalse(DappHelper.isFavorite(uniswap));
        // The catalogue preference is read before removing a dapp that was never added, to show
        // that such a removal leaves it exactly as it was.
        String catalogs = (String) PrefUtils.get(context, "dappCatalogList", "");
        DappHelper.removeFavorite(context, dapp(999, "Unknown", "https://unknown.example"));
        assertEquals(catalogs, PrefUtils.get(context, "dappCatalogList", ""));
    }

    @Test
    public void recentAndHistoryAreMergedDedupedAndCleared() {
        DappItem uniswap = dapp(101, "Uniswap", UNISWAP);
        DappItem aave = dapp(102, "Aave", AAVE);
        DappHelper.addFavorite(context, aave);
        DappHelper.saveToRecent(uniswap);
        DappHelper.saveToRecent(aave);
        DappHelper.saveToRecent(dapp(101, "Uniswap", UNISWAP));
        // Each saveToRecent posts one event, even for a dapp already in the list; the third, a
        // repeat of hid 101, has type 2.
        assertEquals(3, events.size());
        assertEquals(2, events.get(2).getType());
        // Three saves keep two rows: the repeat of hid 101 adds none.
        assertEquals(2, DappHelper.loadRecentDapps().size());
        List<DappItem> merged = DappHelper.loadFavoritesWithRecent(context);
        // Traced: the favourite is listed before the dapp that is only recent, and carries the
        // favour flag.
        assertEquals(Arrays.asList("Aave", "Uniswap"), titles(merged));
        assertTrue(merged.get(0).isFavor());
        List<DappItem> recent = DappHelper.loadRecentWithLocalBrowser(context);
        // The local browser entry is put in front of the two recent rows, giving three.
        assertEquals("tp://localDappBrowser", recent.get(0).getUrl());
        assertEquals(3, recent.size());
        DappHelper.removeRecent(context, uniswap);
        assertEquals(Collections.singletonList("Aave"), titles(DappHelper.loadRecentDapps()));

        // History keys on URL. The third save, on a path under the first URL with no title, takes
        // that entry's place, so two entries remain and the first keeps its title but now has the
        // /pool URL.
        DappHelper.saveToHistory(uniswap);
        DappHelper.saveToHistory(aave);
        DappHelper.saveToHistory(dapp(0, "", UNISWAP + "/pool"));
        List<DappItem> history = DappHelper.loadHistoryWithFavor();
        assertEquals(Arrays.asList("Uniswap", "Aave"), titles(history));
        assertEquals(UNISWAP + "/pool", history.get(0).getUrl());
        // loadHistoryWithFavor marks the entry that is also a favourite.
        assertTrue(history.get(1).isFavor());
        assertTrue(DappHelper.isInHistory(AAVE));
        DappHelper.removeFromHistory(dapp(999, "Unknown", "https://unknown.example"));
        assertEquals(2, DappHelper.loadHistory().size());
        DappHelper.removeFromHistory(aave);
        assertEquals(Collections.singletonList("Uniswap"), titles(DappHelper.loadHistory()));
        DappHelper.clearHistory();
        assertTrue(DappHelper.loadHistory().isEmpty());
    }

    @Test
    public void cloudSyncRewritesTheRowsWithTheSameHid() {
        DappHelper.addFavorite(context, dapp(101, "Uniswap", UNISWAP));
        DappHelper.addFavorite(context, dapp(102, "Aave", AAVE));
        DappHelper.saveToRecent(dapp(101, "Uniswap", UNISWAP));
        long visited = DappHelper.loadRecentDapps().get(0).getRecentlyTime();

        // Rows with the same hid in both favourites and recent get the new title while the recent
        // visit time is kept; hid 555 was never stored and is not added.
        DappHelper.syncDappData(Arrays.asList(dapp(101, "Uniswap v4", UNISWAP), dapp(555, "Other", "https://other.example")));
        assertEquals(Arrays.asList("Uniswap v4", "Aave"), titles(DappHelper.loadCollectedDapps(context)));
        DappItem recent = DappHelper.loadRecentDapps().get(0);
        assertEquals("Uniswap v4", recent.getTitle());
        assertEquals(visited, recent.getRecentlyTime());
    }

    @Test
    public void catalogueUpgradesOnceAndKeepsFolders() {
        // On an empty catalogue the upgrade leaves one entry, the DApp browser item; running it
        // again adds nothing.
        DappHelper.upgradeCatalogs(context);
        assertEquals(Collections.singletonList("DApp browser"), titles(DappHelper.loadCollectedDapps(context)));
        DappHelper.upgradeCatalogs(context);
        assertEquals(1, DappHelper.loadCatalogs(context).size());

        DappHelper.addFavorite(context, dapp(101, "Uniswap", UNISWAP));
        DappHelper.addFavorite(context, dapp(102, "Aave", AAVE));
        List<DappListItem> items = DappHelper.loadCatalogItems(context);
        // The catalogue items are the browser entry plus one per favourite, in order.
        assertEquals(3, items.size());
        List<DAppCollect> defi = Arrays.asList((DAppCollect) items.get(1).getData(), (DAppCollect) items.get(2).getData());
        // Saving a folder item of type 1 that holds both favourites groups them, while the dapps
        // themselves stay in the favourites table.
        DappHelper.saveCatalogItems(context, Arrays.asList(items.get(0), new DappListItem(new DAppFolder(defi, "DeFi"), 1)));

        items = DappHelper.loadCatalogItems(context);
        assertEquals(1, items.get(1).getItemType());
        assertEquals("DeFi", ((DAppFolder) items.get(1).getData()).getName());
        assertEquals(Arrays.asList("DApp browser", "Uniswap", "Aave"), titles(DappHelper.loadCollectedDapps(context)));
        DappHelper.removeFavorite(context, dapp(102, "Aave", AAVE));
        // Removing a favourite takes its id out of the folder, and removing the last one drops the
        // folder, leaving only the browser entry.
        assertEquals(Collections.singletonList(defi.get(0).getId()), DappHelper.loadCatalogs(context).get(1).getIds());
        DappHelper.removeFavorite(context, dapp(101, "Uniswap", UNISWAP));
        assertEquals(1, DappHelper.loadCatalogs(context).size());

        List<DAppCatalog> catalogs = DappHelper.loadCatalogs(context);
        // A catalogue id with no matching row is ignored when loading, so the collected list still
        // has only the browser entry.
        catalogs.add(new DAppCatalog(999));
        DappHelper.saveCatalogs(context, catalogs);
        assertEquals(1, DappHelper.loadCollectedDapps(context).size());
    }

    @Test
    public void legacyPreferenceListsMoveIntoTheTablesWhenTheDatabaseIsMade() throws Exception {
        // The database is closed and its file deleted so that opening it runs creation again,
        // which is when the legacy preference lists are read.
        TestDatabases.close();
        context.deleteDatabase("fenmenix_room.db");
        Gson gson = new Gson();
        PrefUtils.put(context, "dappRecentlyList", gson.toJson(Collections.singletonList(dapp(101, "Uniswap", UNISWAP))));
        PrefUtils.put(context, "dappFavorList", gson.toJson(Arrays.asList(dapp(101, "Uniswap", UNISWAP), dapp(102, "Aave", AAVE))));
        TestDatabases.open();

        assertEquals(Collections.singletonList("Uniswap"), titles(DappHelper.loadRecentDapps()));
        assertEquals(Arrays.asList("Uniswap", "Aave"), titles(DappHelper.loadFavorites()));
        // Only the recent and favourite lists move; history starts empty.
        assertTrue(DappHelper.loadHistory().isEmpty());
    }

    @Test
    public void securityPromptsRunTheActionOnConfirmAndRememberTheSite() {
        DappItem bare = DappHelper.buildDappItem("", "https://new.example/app");
        int[] runs = {0};
        // An item built from a bare URL gets the security dialog, and cancelling it never runs the
        // action.
        DappHelper.checkDappSecurity(activity, bare, () -> runs[0]++);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DAppSecurityDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(0, runs[0]);

        DappHelper.checkDappSecurity(activity, bare, () -> runs[0]++);
        // Ticking no-remind before confirming runs the action once and remembers the site.
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_no_remind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(1, runs[0]);
        int shown = ShadowDialog.getShownDialogs().size();
        // Neither another path on the same host nor the dapp with hid 101 opens a dialog now. Both
        // actions run at once, so the count of shown dialogs is unchanged.
        DappHelper.checkDappSecurity(activity, DappHelper.buildDappItem("", "https://new.example/other"), () -> runs[0]++);
        DappHelper.checkDappSecurity(activity, dapp(101, "Uniswap", UNISWAP), () -> runs[0]++);
        assertEquals(3, runs[0]);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // checkUrlSecurity shows the URL dialog, whose text contains the URL. Confirming it runs
        // the action without marking the dapp as confirmed.
        DappHelper.checkUrlSecurity(activity, dapp(101, "Uniswap", UNISWAP), () -> runs[0]++);
        DAppSecurityDialog urlDialog = (DAppSecurityDialog) ShadowDialog.getLatestDialog();
        assertTrue(urlDialog instanceof DAppUrlSecurityDialog);
        assertTrue(((TextView) urlDialog.findViewById(R.id.tv_content)).getText().toString().contains(UNISWAP));
        urlDialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(4, runs[0]);
        assertFalse(DappHelper.isSecurityConfirmed(activity, dapp(101, "Uniswap", UNISWAP)));
        // Clearing the flag undoes the earlier no-remind confirmation.
        DappHelper.clearSecurityFlag(activity, bare);
        assertFalse(DappHelper.isSecurityConfirmed(activity, bare));
    }

    @Test
    public void tagsShowUntilReadAndReliefMarksAreKeptPerHidOrHost() {
        DrawableTextView tag = new DrawableTextView(activity);
        // The tag JSON gives the text, the text colour, and the fill and stroke colours of the
        // background drawable.
        DappHelper.bindTagView(activity, tag, "{\"title\":\"NEW\",\"font_color\":\"#FFFFFF\",\"bc_color\":\"#2980FE\",\"bd_color\":\"#1A6BE0\"}");
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals("NEW", tag.getText().toString());
        assertEquals(Color.WHITE, tag.getCurrentTextColor());
        assertEquals(0xFF2980FE, shadowOf((GradientDrawable) tag.getBackground()).getLastSetColor());
        assertEquals(0xFF1A6BE0, shadowOf((GradientDrawable) tag.getBackground()).getStrokeColor());
        // Without a title the tag is hidden.
        DappHelper.bindTagView(activity, tag, "{\"font_color\":\"#FFFFFF\"}");
        assertEquals(View.GONE, tag.getVisibility());

        Gson gson = new Gson();
        Feature feature = gson.fromJson("{\"tag\":\"{}\",\"tag_id\":7}", Feature.class);
        // A feature whose tag_id is not yet marked shows its tag.
        assertTrue(DappHelper.shouldShowTag(activity, feature));
        DappHelper.addCacheMarkTag(activity, 7);
        // Marking the same id twice stores it once, as the JSON array [7], and the tag then stays
        // hidden.
        DappHelper.addCacheMarkTag(activity, 7);
        assertEquals("[7]", PrefUtils.get(activity, "cacheMarkTags", ""));
        assertFalse(DappHelper.shouldShowTag(activity, feature));
        // A special feature shows its tag even when its id is marked.
        assertTrue(DappHelper.shouldShowTag(activity, gson.fromJson("{\"special\":true,\"tag_id\":7}", Feature.class)));

        // Relief marks are keyed by hid when it is non-zero and by host when hid is 0, as the two
        // preference keys show.
        DappHelper.markReliefShown(activity, dapp(101, "Uniswap", UNISWAP));
        DappHelper.markReliefShown(activity, dapp(0, "Aave", AAVE));
        assertEquals(true, PrefUtils.get(activity, "dAppReliefKey101", false));
        DappHelper.removeReliefUrl(activity, dapp(0, "Aave", AAVE));
        assertEquals(false, PrefUtils.get(activity, "dAppReliefUrl_app.aave.com", false));
    }

    @Test
    public void regionGateFollowsTheIpRegionAndTheConfiguredLists() {
        PrefUtils.put(context, "appConfigJson", "{\"std_discode\":[\"SG\"],\"channel_discode\":[\"US\"]}");
        // The manager is created before its stored country is removed, so the gate starts with no
        // region, and with none it blocks.
        IPManager.getInstance();
        PrefUtils.remove(context, IPManager.COUNTRY_KEY);
        assertTrue(DappHelper.isDiscodeBlocked());
        // update reads the geo URL from appServerJson, here the local server, and the region
        // becomes SG; with no CHANNEL entry the std list applies and SG passes.
        IPManager.getInstance().update();
        assertEquals("SG", IPManager.getInstance().getChannel());
        assertFalse(DappHelper.isDiscodeBlocked());

        Bundle metaData = new Bundle();
        metaData.putString("CHANNEL", "store");
        // Setting the CHANNEL meta-data in Robolectric's package info switches the gate to the
        // channel list: SG is now blocked and US passes.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
        assertTrue(DappHelper.isDiscodeBlocked());
        PrefUtils.put(context, IPManager.COUNTRY_KEY, "US");
        assertFalse(DappHelper.isDiscodeBlocked());

        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = null;
        // Without meta-data the std list is used again: the stored US is blocked and CN passes.
        assertTrue(DappHelper.isDiscodeBlocked());
        PrefUtils.put(context, IPManager.COUNTRY_KEY, "CN");
        assertFalse(DappHelper.isDiscodeBlocked());
    }

    @Test
    public void openingADappGoesToTheBrowserThePickerOrOutsideAndRecordsTheVisit() {
        AddressStore.getInstance().saveWallet(wallet(1, "eth", 1), true);
        AddressStore.getInstance().saveWallet(wallet(2, "bsc", 12), false);
        String[] results = {null};
        // For the chain-1 dapp the browser starts at once and the callback gets an empty string.
        // The visit also goes into recent, and its URL is posted to the record endpoint.
        DappHelper.openDappFromWithCallback(activity, dapp(101, "Uniswap", UNISWAP, 1), "home", result -> results[0] = (String) result);
        Intent browser = nextStarted();
        assertEquals(WebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("", results[0]);
        assertEquals(Collections.singletonList("Uniswap"), titles(DappHelper.loadRecentDapps()));
        assertEquals(UNISWAP, backend.lastRequest("/v1/hotlist/record").params.get("app_url"));

        DappHelper.openDappFrom(activity, dapp(103, "PancakeSwap", "https://pancakeswap.finance", 12), "home");
        // For the chain-12 dapp nothing starts yet. A wallet picker lists two rows, and choosing
        // the second switches the current blockchain to 12 before the browser starts.
        assertNull(nextStarted());
        DAppSelectWalletDialog picker = (DAppSelectWalletDialog) ShadowDialog.getLatestDialog();
        ViewGroup wallets = picker.findViewById(R.id.ll_wallets);
        assertEquals(2, wallets.getChildCount());
        wallets.getChildAt(1).performClick();
        assertEquals(12, AddressStore.getInstance().getBlockchainId());
        assertEquals(WebBrowserActivity.class.getName(), nextStarted().getComponent().getClassName());

        // outside_browser sends the URL to the system with ACTION_VIEW instead of the in-app
        // browser.
        DappHelper.openDappFrom(activity, new Gson().fromJson("{\"url\":\"https://outside.example\",\"outside_browser\":true}", DappItem.class), "home");
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://outside.example", outside.getDataString());

        DappHelper.openDappSafely(activity, DappHelper.createLocalBrowserItem(activity), "home");
        Intent local = nextStarted();
        assertEquals("tp://localDappBrowser", local.getDataString());
        assertEquals(WebBrowserActivity.class.getName(), context.getPackageManager().resolveActivity(local, 0).activityInfo.name);
        assertTrue(DappHelper.isInHistory("tp://localDappBrowser"));

        // A dapp opened from outside gets the security dialog first and starts nothing until it is
        // answered.
        DappHelper.openOutsideDapp(activity, new DappOutside("https://pulled.example", Collections.emptyList(), "partner"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DAppSecurityDialog);
        assertNull(nextStarted());
    }

    @Test
    public void browserScreenLoadsTheDappPage() {
        WebBrowserActivity.start(activity, dapp(101, "Uniswap", UNISWAP));
        // The browser is built from the started intent, so the title, the URL loaded into the
        // WebView and the session URL all come from the dapp passed to start.
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, nextStarted()).setup().get();
        assertEquals("Uniswap", ((TextView) browser.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(UNISWAP, shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(UNISWAP, AppSession.getInstance().getUrl());
    }
}
