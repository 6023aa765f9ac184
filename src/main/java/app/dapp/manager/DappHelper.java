/*
 * Keeps the app's dApp favorites, recent visits and browsing history, and routes the ways a dApp
 * is opened. Favorites are DAppCollect rows, while their order and folders live separately in
 * preferences as a JSON list of DAppCatalog entries that refer to those rows by id, so adding or
 * removing a favorite must update both stores. Recents and history are DAppRecent and DAppHistory
 * rows, each holding one item serialized as JSON, and items from different lists are matched with
 * isSameDapp. The open methods pass through optional security and wallet-selection dialogs before
 * starting WebBrowserActivity, then record the visit in recents or history and upload it. Smaller
 * helpers keep per-dApp flags and read tag ids in preferences, check the region channel code and
 * build share and detail URLs.
 */
package app.dapp.manager;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.fenmenix.R;
import com.fenmenix.activity.base.event.DAppEvent;
import com.fenmenix.activity.browser.WebBrowserActivity;
import com.fenmenix.activity.dapp.model.DappItem;
import com.fenmenix.activity.dapp.model.DappOutside;
import com.fenmenix.activity.main.asset.model.Feature;
import com.fenmenix.activity.main.dapp.old.model.DAppWrapper;
import com.fenmenix.activity.main.dapp.old.model.HotDappCategory;
import com.fenmenix.activity.main.dapp.old.model.NewArticle;
import com.fenmenix.activity.main.dapp.std.model.DAppCatalog;
import com.fenmenix.activity.main.dapp.std.model.DAppFolder;
import com.fenmenix.config.IPManager;
import com.fenmenix.db.room.model.DAppCollect;
import com.fenmenix.db.room.model.DAppHistory;
import com.fenmenix.db.room.model.DAppRecent;
import com.fenmenix.dialog.dapp.DAppSelectWalletDialog;
import com.fenmenix.dialog.security.DAppSecurityDialog;
import com.fenmenix.dialog.security.DAppUrlSecurityDialog;
import com.fenmenix.view.drawable.DrawableTextView;

import com.google.gson.Gson;

import store.AddressStore;
import data.DbManager;

import app.token.FeatureRules;

import io.reactivex.functions.Consumer;

import web.UrlChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import json.JsonHolder;
import json.StringUtils;
import json.PrefUtils;
import json.LanguageUtil;
import json.ToastUtil;
import json.DensityUtil;

import app.api.ApiRequests;

import adapter.DappListItem;

import org.greenrobot.eventbus.EventBus;

import app.tron.callback.ResultCallback;
import app.tron.callback.ActionCallback;

import app.config.AppContext;
import app.config.AppConfigManager;
import app.config.Urls;

import channel.ChannelUtil;

import color.ColorUtil;

import com.google.gson.reflect.TypeToken;

import rx.ErrorConsumer;

import util.ListUtils;

import listener.DialogCallback;

import app.tracking.StatTracker;

/**
 * All members are static and the class holds no fields, so each call reads its state fresh from
 * the database or preferences; lists such as the catalog, history and read tags are loaded,
 * changed in memory and written back whole.
 */
public class DappHelper {

    // region 收藏相关

    public static void addFavorite(Context ctx, DappItem dapp) {
        // A null item is ignored. The row is inserted first because the id of the returned row is
        // what the new catalog entry stores; the entry is appended as a single (non-folder) item,
        // so a new favorite shows last in catalog order. The toast and stat follow only after both
        // stores are written.
        if (dapp == null) return;
        DAppCollect dAppCollect = DAppCollect.insert(dapp);
        List<DAppCatalog> dAppCatalogs = loadCatalogs(ctx);
        dAppCatalogs.add(new DAppCatalog(dAppCollect.getId()));
        saveCatalogs(ctx, dAppCatalogs);
        ToastUtil.show(ctx, ctx.getString(R.string.collected));
        StatTracker.logDappCollect(ctx, dapp.getUrl(), true);
    }

    /**
     * Undoes addFavorite: the row is deleted first and its id is then taken out of the catalog.
     * The local browser entry can never be unfavorited, and when delete finds no row (returns
     * null) the catalog and the stat are left alone.
     */
    public static void removeFavorite(Context ctx, DappItem dapp) {
        if (dapp == null) return;
        if (isLocalBrowser(dapp)) return;
        DAppCollect dAppCollect = DAppCollect.delete(dapp);
        if (dAppCollect == null) return;
        List<DAppCatalog> dAppCatalogs = loadCatalogs(ctx);
        // Catalog entries are either folders (a non-null id list) or single items (one id). A
        // folder holding the id loses that id and is kept while anything remains; a folder it
        // empties, or a single entry with that id, is removed. Only the first matching entry is
        // touched.
        for (DAppCatalog dAppCatalog : dAppCatalogs) {
            if (dAppCatalog.getIds() != null) {
                if (dAppCatalog.getIds().contains(dAppCollect.getId())) {
                    // The boxed Long makes this the remove(Object) overload, so the id is removed
                    // by value.
                    dAppCatalog.getIds().remove((Long) dAppCollect.getId());
                    if (dAppCatalog.getIds().size() != 0) {
                        break;
                    }
                } else {
                    continue;
                }
            } else if (dAppCatalog.getId() != dAppCollect.getId()) {
                continue;
            }
            // Reached for a matching single entry or a folder left empty. Breaking right after the
            // removal keeps the for-each iterator from advancing over the changed list.
            dAppCatalogs.remove(dAppCatalog);
            break;
        }
        saveCatalogs(ctx, dAppCatalogs);
        StatTracker.logDappCollect(ctx, dapp.getUrl(), false);
    }

    /**
     * Reads every favorite row on each call, so an item counts as favorited when its positive hid
     * or its URL host matches a saved one.
     */
    public static boolean isFavorite(DappItem dapp) {
        if (dapp == null) return false;
        List<DappItem> listDapps = loadFavorites();
        if (listDapps.isEmpty()) return false;
        for (DappItem listDapp : listDapps) {
            if (isSameDapp(listDapp, dapp)) return true;
        }
        return false;
    }

    /**
     * Items come in the order DAppCollect.getList returns them, without consulting the catalog;
     * each is flagged as favorite so dedupeAndSort and loadHistoryWithFavor can tell them apart
     * from recents.
     */
    public static List<DappItem> loadFavorites() {
        List<DappItem> listDapps = DAppCollect.getList();
        for (DappItem dapp : listDapps) {
            dapp.setFavor(true);
        }
        return listDapps;
    }

    public static boolean containsLocalBrowser(List<DAppCollect> listCollect) {
        if (listCollect == null || listCollect.isEmpty()) return false;
        for (DAppCollect dAppCollect : listCollect) {
            if (isLocalBrowser(dAppCollect.toDApp())) return true;
        }
        return false;
    }

    // endregion

    // region 最近访问

    public static void saveToRecent(DappItem dapp) {
        // The passed item itself is stamped with the current time, which is the value
        // loadRecentDapps sorts on. A null item is not accepted here, unlike removeRecent; the
        // posted event lets listeners refresh.
        dapp.setRecentlyTime(System.currentTimeMillis());
        DAppRecent.insertOrReplace(dapp);
        EventBus.getDefault().post(new DAppEvent(2));
    }

    public static void removeRecent(Context ctx, DappItem dapp) {
        if (dapp == null) return;
        DAppRecent.delete(dapp);
    }

    /**
     * Each row holds one item as JSON; items are rebuilt with Gson and marked non-favorite so
     * that, when merged with favorites, the favorite copy is the one kept by dedupeAndSort.
     */
    public static List<DappItem> loadRecentDapps() {
        Gson gson = new Gson();
        List<DappItem> dapps = new ArrayList<>();
        List<DAppRecent> dAppRecentList = ListUtils.toList(DbManager.getInstance().getDatabase().getRecentDao().getList());
        for (DAppRecent dAppRecent : dAppRecentList) {
            DappItem dapp = gson.fromJson(dAppRecent.getData(), DappItem.class);
            dapp.setFavor(false);
            dapps.add(dapp);
        }
        // Newest first by recentlyTime. Explicit comparisons avoid subtracting the long
        // timestamps, and equal times keep database order because Collections.sort is stable.
        // Example: times 5, 9, 9 sort to 9, 9, 5.
        Collections.sort(dapps, new Comparator<DappItem>() {
            @Override
            public int compare(DappItem o1, DappItem o2) {
                if (o1.getRecentlyTime() > o2.getRecentlyTime())
                    return -1;
                else if (o1.getRecentlyTime() < o2.getRecentlyTime())
                    return 1;
                return 0;
            }
        });
        return dapps;
    }

    /**
     * 加载收藏与最近访问，去重后排序（收藏在前）
     */
    public static List<DappItem> loadFavoritesWithRecent(Context ctx) {
        List<DappItem> dapps = new ArrayList<>();
        // Favorites are added before recents so that, for an item in both lists, the favorite copy
        // sits at the lower index and is the survivor in dedupeAndSort.
        dapps.addAll(loadFavorites());
        dapps.addAll(loadRecentDapps());
        return dedupeAndSort(dapps);
    }

    /**
     * 加载最近访问列表，确保本地浏览器在开头
     */
    public static List<DappItem> loadRecentWithLocalBrowser(Context ctx) {
        // Dedupe collapses all stored local browser copies into one, since they share one URL and
        // so one host; removing the first match therefore drops any stored copy and its visit
        // time.
        List<DappItem> listRecentDapps = dedupeAndSort(loadRecentDapps());
        int localBrowserIndex = -1;
        for (int i = 0; i < listRecentDapps.size(); i++) {
            if (isLocalBrowser(listRecentDapps.get(i))) {
                localBrowserIndex = i;
                break;
            }
        }
        if (localBrowserIndex >= 0) {
            listRecentDapps.remove(localBrowserIndex);
        }
        // A freshly built local browser item is always at index 0, so even with no recents the
        // result is a one-item list.
        listRecentDapps.add(0, createLocalBrowserItem(ctx));
        return listRecentDapps;
    }

    // endregion

    // region 历史记录

    public static List<DappItem> loadHistory() {
        // Items keep the order the history DAO returns and are all marked non-favorite;
        // loadHistoryWithFavor sets the flag back where needed.
        Gson gson = new Gson();
        List<DappItem> dapps = new ArrayList<>();
        List<DAppHistory> historyList = ListUtils.toList(DbManager.getInstance().getDatabase().getHistoryDao().getList());
        for (DAppHistory dAppHistory : historyList) {
            DappItem dapp = gson.fromJson(dAppHistory.getData(), DappItem.class);
            dapps.add(dapp);
        }
        for (DappItem dapp : dapps) {
            dapp.setFavor(false);
        }
        return dapps;
    }

    /**
     * Each history item is compared with every favorite. Since loadFavorites flags all of its
     * items, any match sets favor to true, and unmatched items stay false.
     */
    public static List<DappItem> loadHistoryWithFavor() {
        List<DappItem> dapps = loadHistory();
        List<DappItem> favorites = loadFavorites();
        for (DappItem dapp : dapps) {
            for (DappItem favorite : favorites) {
                if (isSameDapp(dapp, favorite)) {
                    dapp.setFavor(favorite.isFavor());
                }
            }
        }
        return dapps;
    }

    /**
     * Unlike isSameDapp, this needs the whole URL string to be equal, not just the host. History
     * entries with an empty URL are skipped, so an empty or null url never matches.
     */
    public static boolean isInHistory(String url) {
        List<DappItem> dapps = loadHistory();
        for (DappItem dapp : dapps) {
            if (TextUtils.isEmpty(dapp.getUrl())) continue;
            if (TextUtils.equals(dapp.getUrl(), url)) return true;
        }
        return false;
    }

    /**
     * Moves a revisited dApp to the front instead of adding a second copy. For the first stored
     * entry matching by isSameDapp, a missing title or logo on the new item is copied from the old
     * one before the old one is dropped. Example: history [B, A] plus a new A without a title
     * gives [A with the old title, B]. The passed item itself is changed and stored, and the whole
     * table is rewritten.
     */
    public static void saveToHistory(DappItem dapp) {
        if (dapp == null) return;
        List<DappItem> listDapps = loadHistory();
        for (DappItem listDapp : listDapps) {
            if (TextUtils.isEmpty(listDapp.getUrl())) continue;
            if (isSameDapp(listDapp, dapp)) {
                if (TextUtils.isEmpty(dapp.getTitle())) {
                    dapp.setTitle(listDapp.getTitle());
                }
                if (TextUtils.isEmpty(dapp.getLogoUrl())) {
                    dapp.setLogoUrl(listDapp.getLogoUrl());
                }
                listDapps.remove(listDapp);
                break;
            }
        }
        listDapps.add(0, dapp);
        saveHistoryList(listDapps);
    }

    /**
     * Only the first entry matching by isSameDapp is dropped; the rest of the list is written back
     * unchanged.
     */
    public static void removeFromHistory(DappItem dapp) {
        if (dapp == null) return;
        List<DappItem> historyList = loadHistory();
        List<DappItem> filtered = removeFromList(historyList, dapp);
        saveHistoryList(filtered);
    }

    // endregion

    // region 收藏列表（目录）

    public static void syncDappData(List<DappItem> listCloudDapps) {
        // Refreshes the stored JSON of local favorites and recents with cloud data matched on hid;
        // both tables are written back whole through insertAll, tagged with the current space id
        // where a match was found.
        Gson gson = new Gson();
        List<DAppCollect> localList = ListUtils.toList(DbManager.getInstance().getDatabase().getCollectDao().getList());
        String spaceId = ListUtils.getSpaceId();
        for (DAppCollect local : localList) {
            DappItem dapp = gson.fromJson(local.getData(), DappItem.class);
            for (DappItem cloudDapp : listCloudDapps) {
                // Local rows are matched to cloud items by equal hid. Unmatched rows are written
                // back unchanged by insertAll.
                if (dapp.getHid() == cloudDapp.getHid()) {
                    String cloudData = gson.toJson(cloudDapp);
                    local.setData(cloudData);
                    local.setSpaceId(spaceId);
                }
            }
        }
        DbManager.getInstance().getDatabase().getCollectDao().insertAll(localList);

        List<DAppRecent> dAppRecentList = ListUtils.toList(DbManager.getInstance().getDatabase().getRecentDao().getList());
        for (DAppRecent dAppRecent : dAppRecentList) {
            DappItem dapp = gson.fromJson(dAppRecent.getData(), DappItem.class);
            for (DappItem cloudDapp : listCloudDapps) {
                if (dapp.getHid() == cloudDapp.getHid()) {
                    // The cloud item takes the local visit time before being serialized, so recent
                    // ordering survives the refresh; this changes the caller's cloud item, which
                    // is left holding the time of the last matching row.
                    cloudDapp.setRecentlyTime(dapp.getRecentlyTime());
                    String cloudData =  gson.toJson(cloudDapp);
                    dAppRecent.setData(cloudData);
                    dAppRecent.setSpaceId(spaceId);
                }
            }
        }
        DbManager.getInstance().getDatabase().getRecentDao().insertAll(dAppRecentList);
    }

    /**
     * 首次升级时：确保收藏中包含本地浏览器，并按收藏生成目录
     */
    public static void upgradeCatalogs(Context ctx) {
        // Runs once, guarded by the dappUpdate flag. Favorites without a local browser row get one
        // added, then the catalog is rebuilt as one single entry per favorite in row order,
        // replacing any catalog already saved.
        if (!(Boolean) PrefUtils.get(ctx, "dappUpdate", false)) {
            List<DAppCollect> dAppCollects = ListUtils.toList(DbManager.getInstance().getDatabase().getCollectDao().getList());
            if (!containsLocalBrowser(dAppCollects)) {
                dAppCollects.add(DAppCollect.insert(createLocalBrowserItem(ctx)));
                DbManager.getInstance().getDatabase().getCollectDao().insertAll(dAppCollects);
            }
            List<DAppCatalog> dAppCatalogs = new ArrayList<>();
            for (DAppCollect dAppCollect : dAppCollects) {
                dAppCatalogs.add(new DAppCatalog(dAppCollect.getId()));
            }
            saveCatalogs(ctx, dAppCatalogs);
            // The flag is written last, so if an earlier step throws, the upgrade runs again on
            // the next call.
            PrefUtils.put(ctx, "dappUpdate", true);
        }
    }

    /**
     * Flattens the catalog into a plain list in catalog order, single entries and folder contents
     * alike, each looked up by id. Ids whose rows no longer exist are skipped. Example: catalog
     * [1, folder(2, 3)] yields items 1, 2, 3.
     */
    public static List<DappItem> loadCollectedDapps(Context ctx) {
        List<DappItem> dapps = new ArrayList<>();
        List<DAppCatalog> dAppCatalogs = loadCatalogs(ctx);
        for (DAppCatalog dAppCatalog : dAppCatalogs) {
            if (dAppCatalog.getIds() == null) {
                DAppCollect dAppCollect = DbManager.getInstance().getDatabase().getCollectDao().findById(dAppCatalog.getId());
                if (dAppCollect != null) {
                    dapps.add(dAppCollect.toDApp());
                }
            } else {
                for (long id : dAppCatalog.getIds()) {
                    DAppCollect dAppCollect = DbManager.getInstance().getDatabase().getCollectDao().findById(id);
                    if (dAppCollect != null) {
                        dapps.add(dAppCollect.toDApp());
                    }
                }
            }
        }
        return dapps;
    }

    /**
     * Turns the catalog into adapter items: a single entry becomes item type 2 holding its
     * DAppCollect, a folder becomes item type 1 holding a DAppFolder. Each id costs one findById
     * query.
     */
    public static List<DappListItem> loadCatalogItems(Context ctx) {
        List<DappListItem> dappListItems = new ArrayList<>();
        List<DAppCatalog> dAppCatalogs = loadCatalogs(ctx);
        for (DAppCatalog dAppCatalog : dAppCatalogs) {
            if (dAppCatalog.getIds() == null) {
                DAppCollect dAppCollect = DbManager.getInstance().getDatabase().getCollectDao().findById(dAppCatalog.getId());
                if (dAppCollect != null) {
                    DappListItem dappListItem = new DappListItem(dAppCollect, 2);
                    dappListItems.add(dappListItem);
                }
            } else {
                List<DAppCollect> dAppCollects = new ArrayList<>();
                for (long id : dAppCatalog.getIds()) {
                    DAppCollect dAppCollect = DbManager.getInstance().getDatabase().getCollectDao().findById(id);
                    if (dAppCollect != null) {
                        dAppCollects.add(dAppCollect);
                    }
                }
                // The folder is added even when none of its ids resolve, giving an empty folder
                // under its saved name.
                DAppFolder dAppFolder = new DAppFolder(dAppCollects, dAppCatalog.getName());
                DappListItem dappListItem = new DappListItem(dAppFolder, 1);
                dappListItems.add(dappListItem);
            }
        }
        return dappListItems;
    }

    /**
     * Inverse of loadCatalogItems: rebuilds the catalog from adapter order and overwrites the
     * saved one. Type 1 is read as a folder and every other type is cast to DAppCollect, so data
     * of another class throws ClassCastException. Ids that were missing at load time are dropped
     * by this round trip.
     */
    public static void saveCatalogItems(Context ctx, List<DappListItem> dappListItems) {
        List<DAppCatalog> dAppCatalogs = new ArrayList<>();
        for (DappListItem dappListItem : dappListItems) {
            int type = dappListItem.getItemType();
            Object data = dappListItem.getData();
            if (type == 1) {
                DAppFolder dAppFolder = (DAppFolder) data;
                List<Long> idList = new ArrayList<>();
                for (DAppCollect dAppCollect : dAppFolder.getCollects()) {
                    idList.add(dAppCollect.getId());
                }
                DAppCatalog dAppCatalog = new DAppCatalog(dAppFolder.getName(), idList);
                dAppCatalogs.add(dAppCatalog);
            } else {
                DAppCollect dAppCollect = (DAppCollect) data;
                DAppCatalog dAppCatalog = new DAppCatalog(dAppCollect.getId());
                dAppCatalogs.add(dAppCatalog);
            }
        }
        saveCatalogs(ctx, dAppCatalogs);
    }

    // endregion

    // region 安全验证

    /**
     * 检查 dApp 安全性。source 为 1 且未确认过时弹出安全警告弹窗，否则直接执行
     * <p>
     *
     * @param context  上下文
     * @param dapp     dApp 数据
     * @param callback 确认后的回调
     */
    public static void checkDappSecurity(Context context, DappItem dapp, ActionCallback callback) {
        // Only items with source 1 can trigger the warning, and only until a confirmation is
        // stored under the key markSecurityConfirmed writes; this method does not store it itself.
        // On the direct path the callback runs at once with no null check, so it must be non-null
        // there; through the dialog only the confirm listener runs it.
        if (dapp.getSource() != 1 || isSecurityConfirmed(context, dapp)) {
            callback.execute();
        } else {
            DAppSecurityDialog dialog = new DAppSecurityDialog(context, dapp);
            dialog.setOnConfirmListener(new DialogCallback() {
                @Override
                public void onConfirm(Dialog dialog) {
                    if (callback != null) {
                        callback.execute();
                    }
                }
            });
            dialog.show();
        }
    }

    public static void markSecurityConfirmed(Context context, DappItem dapp) {
        // All three flag methods must build this key the same way: a positive hid gives
        // dappSecurity_ plus the hid (hid 42 gives dappSecurity_42); otherwise the URL host is
        // used, so every page on one host shares one flag.
        String key = "dappSecurity_" + (dapp.getHid() > 0 ? "" + dapp.getHid() : StringUtils.getHost(dapp.getUrl()));
        PrefUtils.put(context, key, true);
    }

    public static boolean isSecurityConfirmed(Context context, DappItem dapp) {
        String key = "dappSecurity_" + (dapp.getHid() > 0 ? "" + dapp.getHid() : StringUtils.getHost(dapp.getUrl()));
        return (Boolean) PrefUtils.get(context, key, false);
    }

    public static void clearSecurityFlag(Context context, DappItem dapp) {
        String key = "dappSecurity_" + (dapp.getHid() > 0 ? "" + dapp.getHid() : StringUtils.getHost(dapp.getUrl()));
        PrefUtils.remove(context, key);
    }

    /**
     * Uses the same flag as checkDappSecurity, but the dialog shows for any unconfirmed item
     * regardless of source. The callback is null-checked only on the dialog path.
     */
    public static void checkUrlSecurity(Context context, DappItem dapp, ActionCallback callback) {
        if (!isSecurityConfirmed(context, dapp)) {
            DAppUrlSecurityDialog dialog = new DAppUrlSecurityDialog(context, dapp);
            dialog.setOnConfirmListener(new DialogCallback() {
                @Override
                public void onConfirm(Dialog dialog) {
                    if (callback != null) {
                        callback.execute();
                    }
                }
            });
            dialog.show();
        } else {
            callback.execute();
        }
    }

    // endregion

    // region 标签

    /**
     * 绑定标签视图
     * <p>
     *
     * @param context  上下文
     * @param drawTv   标签视图
     * @param tagInfo  标签的 json 字符串
     */
    public static void bindTagView(Context context, DrawableTextView drawTv, String tagInfo) {
        // The view is hidden when the JSON is empty, cannot be turned into a TagInfo, or has an
        // empty title; only past all three checks is it shown and styled.
        if (TextUtils.isEmpty(tagInfo)) {
            drawTv.setVisibility(View.GONE);
            return;
        }
        JsonHolder jsonHolder = new JsonHolder(tagInfo);
        DappItem.TagInfo info = jsonHolder.toBeanType(new TypeToken<DappItem.TagInfo>() {}.getType());
        if (info == null) {
            drawTv.setVisibility(View.GONE);
            return;
        }
        String tagTitle = info.getTitle();
        if (TextUtils.isEmpty(tagTitle)) {
            drawTv.setVisibility(View.GONE);
            return;
        }
        drawTv.setVisibility(View.VISIBLE);
        drawTv.setText(tagTitle);
        drawTv.setTextColor(ColorUtil.parseColor(context, info.getFontColor()));
        drawTv.setSolidColor(ColorUtil.parseColor(context, info.getBcColor()));
        // A border is drawn only when a border color is given; its width is 0.5dp converted to
        // pixels and truncated by the int cast.
        if (!TextUtils.isEmpty(info.getBdColor())) {
            drawTv.setStrokeColor(ColorUtil.parseColor(context, info.getBdColor()));
            drawTv.setStrokeWidth((int) DensityUtil.dpToPx(context, 0.5f));
        }
    }

    /**
     * 判断这个 feature 需不需要显示 tag 标签
     * <p>
     *
     * @param context 上下文
     * @param feature feature 数据
     * @return true 显示，false 不显示
     */
    public static boolean shouldShowTag(Context context, Feature feature) {
        // Special features always show their tag. Otherwise a feature without tag text never shows
        // one, and a tagged one shows until its tag id has been stored by addCacheMarkTag.
        if (FeatureRules.isSpecialFeature(feature)) {
            return true;
        }
        if (TextUtils.isEmpty(feature.getTag())) {
            return false;
        }
        // Read tag ids are kept as a JSON array in preferences; the empty-array default makes the
        // loop a no-op before anything has been marked.
        String listId = (String) PrefUtils.get(context, "cacheMarkTags", "[]");
        List<Long> ids = new Gson().fromJson(listId, new TypeToken<List<Long>>() {}.getType());
        for (Long tagId : ids) {
            if (tagId == feature.getTagId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 记录已经阅读的 tag 标签 id
     * <p>
     *
     * @param context 上下文
     * @param tagId   标签 id
     */
    public static void addCacheMarkTag(Context context, long tagId) {
        // Adds a tag id once; a duplicate returns before anything is written. New ids go to the
        // front, so the stored list is newest first.
        String listId = (String) PrefUtils.get(context, "cacheMarkTags", "[]");
        List<Long> ids = new Gson().fromJson(listId, new TypeToken<List<Long>>() {}.getType());
        for (Long id : ids) {
            if (tagId == id) return;
        }
        ids.add(0, tagId);
        PrefUtils.put(context, "cacheMarkTags", new Gson().toJson(ids));
    }

    /**
     * 移除按 URL 记录的 relief 标记（有 hid 的不处理）
     * <p>
     *
     * @param context 上下文
     * @param dapp    dApp 数据
     */
    public static void removeReliefUrl(Context context, DappItem dapp) {
        // Only items without a positive hid are keyed by URL host, so items with a hid have
        // nothing to remove here.
        if (dapp.getHid() <= 0) {
            PrefUtils.remove(context, "dAppReliefUrl_" + StringUtils.getHost(dapp.getUrl()));
        }
    }

    /**
     * 记录 dapp 的 relief 标记
     * <p>
     *
     * @param context 上下文
     * @param dapp    dApp 数据
     */
    public static void markReliefShown(Context context, DappItem dapp) {
        // Two key forms: a positive hid gives dAppReliefKey plus the hid, otherwise dAppReliefUrl_
        // plus the host, which is the only form removeReliefUrl clears.
        String key = dapp.getHid() > 0 ? "dAppReliefKey" + dapp.getHid() : "dAppReliefUrl_" + StringUtils.getHost(dapp.getUrl());
        PrefUtils.put(context, key, true);
    }

    // endregion

    // region 地区屏蔽

    /**
     * 根据当前 IP 地区与配置中的地区列表判断
     * <p>
     *
     * @return 地区未知或不在列表中时为 true，否则为 false
     */
    public static boolean isDiscodeBlocked() {
        // Returns false when the current channel code is in the configured list and true
        // otherwise. Channel builds always check the channel list; standard builds first return
        // false for the local region and then use the standard list.
        List<String> disCodeList;
        String userChannel = IPManager.getInstance().getChannel();
        if (ChannelUtil.isChannelBuild()) {
            disCodeList = AppConfigManager.getInstance().getGlobalConfig().getChannelDiscode();
        } else {
            if (IPManager.getInstance().isLocalRegion()) return false;
            disCodeList = AppConfigManager.getInstance().getGlobalConfig().getStdDiscode();
        }
        // The unknown code is tested only after the list is chosen, so it gives true in both build
        // kinds, except that standard builds in the local region have already returned false.
        if (TextUtils.equals(userChannel, "unkwn")) return true;
        for (String discode : disCodeList) {
            if (TextUtils.equals(userChannel, discode)) return false;
        }
        return true;
    }

    // endregion

    // region 页面跳转

    /**
     * 经安全检查后打开 DApp，并上报点击
     * <p>
     *
     * @param context 上下文
     * @param dapp    dApp 数据
     * @param source  数据分析来源
     */
    public static void openDappAndTrack(Context context, DappItem dapp, String source) {
        // The click stat is logged as soon as this is called, while the launch may still wait on
        // the security dialog, so it is logged even if the user never confirms. No result callback
        // is passed on.
        checkDappSecurity(context, dapp, new ActionCallback() {
            @Override
            public void execute() {
                launchDapp(context, dapp, null);
            }
        });
        StatTracker.logStat("dapp_click", String.valueOf(AddressStore.getInstance().getBlockchainId()),
                StringUtils.nullToEmpty(AddressStore.getInstance().getAddress()), String.valueOf(dapp.getHid()), source);
    }

    /**
     * 打开 DApp（经过钱包链检查）
     * <p>
     *
     * @param context  上下文
     * @param dapp     dApp 数据
     * @param callback 回调
     */
    public static void launchDapp(Context context, DappItem dapp, ResultCallback callback) {
        openDappWithWalletCheck(context, dapp, callback);
    }

    /**
     * 用 WebView 打开 DApp。外部浏览器打开的直接跳转外部；如果 DApp 需要链切换，则先显示 DAppSelectWalletDialog
     * <p>
     *
     * @param context  上下文
     * @param dapp     dApp 数据
     * @param callback 回调
     */
    public static void openDappWithWalletCheck(Context context, DappItem dapp, ResultCallback callback) {
        // Branches in order: outside-browser items leave the app through openExternal and skip
        // recents and the upload; with no wallet address, or when the dApp's chains include the
        // current one, it opens directly; otherwise the wallet dialog opens it once a wallet is
        // picked.
        if (dapp.isOutsideBrowser()) {
            StringUtils.openExternal(context, dapp.getUrl());
        } else if (AddressStore.getInstance().getAddress() == null) {
            openDappDirectly(context, dapp, callback);
        } else if (isChainMatched(dapp)) {
            openDappDirectly(context, dapp, callback);
        } else {
            DAppSelectWalletDialog selectWalletDialog = new DAppSelectWalletDialog(context, dapp);
            selectWalletDialog.setOnWalletSelected(wallet -> onWalletSelected(context, dapp, callback, wallet));
            selectWalletDialog.show();
        }
    }

    /**
     * 选择钱包后直接打开 DApp
     */
    public static void onWalletSelected(Context context, DappItem dapp, ResultCallback callback, Object wallet) {
        // Opens directly with the same item and callback.
        openDappDirectly(context, dapp, callback);
    }

    /**
     * 直接用 WebView 打开 DApp，不经过安全验证
     * <p>
     *
     * @param context  上下文
     * @param dapp     dApp 数据
     * @param callback 回调
     */
    public static void openDappDirectly(Context context, DappItem dapp, ResultCallback callback) {
        // The browser activity starts only when UrlChecker says the URL is not handled inside the
        // app; recents, the upload and the callback run in both cases.
        if (!UrlChecker.isOpenInApp(context, dapp.getUrl())) {
            WebBrowserActivity.start(context, dapp);
        }
        // Feature instances are kept out of recents; other items are stamped and stored by
        // saveToRecent. History is not written on this path.
        if (dapp instanceof Feature) {
            // feature 不保存到最近
        } else {
            saveToRecent(dapp);
        }
        uploadDappVisit(dapp);
        // The callback only signals completion; its result is an empty string here.
        if (callback != null) {
            callback.onResult("");
        }
    }

    /**
     * 根据 URL 直接用内置浏览器打开，不经过安全验证
     * <p>
     *
     * @param context 上下文
     * @param url     要打开的 URL
     * @param source  数据分析来源
     */
    public static void openDappUrlDirect(Context context, String url, String source) {
        // An empty URL is ignored. The normalized URL is wrapped by buildDappItem, giving a title
        // and logo derived from the URL and source 1, though no security dialog is shown on this
        // path.
        if (TextUtils.isEmpty(url)) return;
        DappItem dapp = buildDappItem("", Urls.normalizeUrl(url));
        openDappDirect(context, dapp, source);
    }

    /**
     * 直接用内置浏览器打开 DApp，记录访问并上报来源
     * <p>
     *
     * @param context 上下文
     * @param dapp    dApp 数据
     * @param source  数据分析来源
     */
    public static void openDappDirect(Context context, DappItem dapp, String source) {
        // Starts the browser without the in-app URL check used by openDappDirectly, and writes
        // history rather than recents.
        WebBrowserActivity.start(context, dapp);
        recordVisit(dapp);
        StatTracker.logDappBrowser(context, StringUtils.getHost(dapp.getUrl()), source);
    }

    /**
     * 记录 dApp 访问，包含添加到历史记录和上报
     * <p>
     *
     * @param dapp dApp 数据
     */
    public static void recordVisit(DappItem dapp) {
        // History is written before the upload starts; the upload's outcome does not affect the
        // history entry.
        saveToHistory(dapp);
        uploadDappVisit(dapp);
    }

    /**
     * 上报 DApp 访问
     * <p>
     *
     * @param dapp dApp 数据
     */
    public static void uploadDappVisit(DappItem dapp) {
        // Fire and forget: the success value is ignored and errors are only printed, so a failed
        // upload never reaches callers.
        ApiRequests.submitAppUrl(dapp.getTitle(), dapp.getUrl())
                .subscribe(new Consumer<JsonHolder>(){
                    @Override
                    public void accept(JsonHolder jsonHolder) throws Exception {

                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 用 WebView 打开 DApp 并保存到历史记录
     * <p>
     *
     * @param context  上下文
     * @param dapp     dApp 数据
     * @param callback 回调
     */
    public static void openBrowserAndRecord(Context context, DappItem dapp, ResultCallback callback) {
        // Runs after the URL security check passes: starts the browser unconditionally, writes
        // history, uploads, then reports an empty result.
        WebBrowserActivity.start(context, dapp);
        recordVisit(dapp);
        if (callback != null) {
            callback.onResult("");
        }
    }

    /**
     * 用 WebView 打开外部 DApp
     * <p>
     *
     * @param context 上下文
     * @param outside 外部 dApp 数据
     */
    public static void openOutsideDapp(Context context, DappOutside outside) {
        // The item has an empty title and carries only the outside URL and chain list. Source 1
        // makes checkDappSecurity show its warning unless this dApp was confirmed before; the
        // pull-open stat is logged right away, before any confirmation.
        DappItem dapp = new DappItem("", outside.getUrl());
        dapp.setBlockChainList(outside.getBlockChains());
        dapp.setSource(1);
        openDappAndTrack(context, dapp, "outSide");
        StatTracker.logPullOpenDapp(context, outside.getSource(), outside.getUrl());
    }

    /**
     * 根据 URL 构造 DApp 并经 URL 安全检查后打开
     * <p>
     *
     * @param context 上下文
     * @param url     dApp Url
     * @param source  数据分析，用来记录访问来源
     */
    public static void openDappByUrl(Context context, String url, String source) {
        openDappByUrlWithCallback(context, url, source, null);
    }

    /**
     * 在 App 内打开 JSON 中的 DApp
     * <p>
     *
     * @param context 上下文
     * @param holder  根据 DApp 构造的 JSON
     * @param source  数据分析的来源 key
     */
    public static void openDappFromJson(Context context, JsonHolder holder, String source) {
        openDappFromJsonWithCallback(context, holder, source, null);
    }

    /**
     * 经 URL 安全检查后打开 DApp，不带回调
     * <p>
     *
     * @param context   上下文
     * @param dapp      dApp 数据
     * @param tagSource 来源标识
     */
    public static void openDappSafely(Context context, DappItem dapp, String tagSource) {
        openDappChecked(context, dapp, tagSource, null);
    }

    /**
     * 在 App 内打开 DApp，若 URL 可在 App 内处理则只记录访问，否则经 URL 安全检查后用 WebView 打开
     * <p>
     *
     * @param context  上下文
     * @param dapp     dApp 数据
     * @param tagSource 来源标识
     * @param callback  回调
     */
    public static void openDappChecked(Context context, DappItem dapp, String tagSource, ResultCallback callback) {
        // When UrlChecker says the URL is handled inside the app, the visit is only recorded: no
        // browser, no dialog, no browser stat, and the callback is not called. Otherwise the
        // browser opens after URL confirmation, while the stat is logged immediately.
        if (UrlChecker.isOpenInApp(context, dapp.getUrl())) {
            recordVisit(dapp);
            return;
        }
        checkUrlSecurity(context, dapp, () -> openBrowserAndRecord(context, dapp, callback));
        StatTracker.logDappBrowser(context, StringUtils.getHost(dapp.getUrl()), tagSource);
    }

    /**
     * 在 App 内打开 DApp
     * <p>
     *
     * @param context   上下文
     * @param dapp      DApp 数据
     * @param tagSource 打开时的数据分析tag
     */
    public static void openDappFrom(Context context, DappItem dapp, String tagSource) {
        openDappFromWithCallback(context, dapp, tagSource, null);
    }

    /**
     * 在 App 内打开 DApp，并可选回调；内部先执行标签与原生 Scheme 处理
     *
     * @param context   上下文
     * @param dapp      DApp 数据
     * @param tagSource 来源标识
     * @param callback  回调（可为 null）
     */
    public static void openDappFromWithCallback(Context context, DappItem dapp, String tagSource, ResultCallback callback) {
        if (dapp == null) return;
        // The tag is marked as read before any dialog, so it stops showing even if the user
        // cancels the open.
        addCacheMarkTag(context, dapp.getTagId());
        // Native-scheme URLs skip the dApp security dialog and go straight to the wallet and chain
        // check; all others run checkDappSecurity first and then launchDapp.
        if (UrlChecker.isNativeScheme(dapp.getUrl())) {
            openDappWithWalletCheck(context, dapp, callback);
        } else {
            checkDappSecurity(context, dapp, new ActionCallback() {
                @Override
                public void execute() {
                    launchDapp(context, dapp, callback);
                }
            });
        }
    }

    /**
     * 以 JSON 方式在 App 内打开 DApp，带 callback 回调
     *
     * @param context   上下文
     * @param holder    根据 DApp 构造的 JSON
     * @param tagSource 来源标识
     * @param callback  回调（可为 null）
     */
    public static void openDappFromJsonWithCallback(Context context, JsonHolder holder, String tagSource, ResultCallback callback) {
        // The holder's string form is parsed as a DappItem; if parsing yields null, the null check
        // in openDappFromWithCallback ends the call quietly.
        DappItem dapp = new Gson().fromJson(holder.toString(), new TypeToken<DappItem>() {
        }.getType());
        openDappFromWithCallback(context, dapp, tagSource, callback);
    }

    /**
     * 根据 URL 打开 DApp（经 URL 安全检查）
     * <p>
     *
     * @param context   上下文
     * @param url       DApp URL
     * @param tagSource 来源标识
     * @param callback  回调（可为 null）
     */
    public static void openDappByUrlWithCallback(Context context, String url, String tagSource, ResultCallback callback) {
        if (TextUtils.isEmpty(url)) return;
        // Same item construction as openDappUrlDirect, but it goes through openDappChecked and so
        // through the URL security dialog.
        DappItem dapp = buildDappItem("", Urls.normalizeUrl(url));
        openDappChecked(context, dapp, tagSource, callback);
    }

    // endregion

    // region 格式化

    /**
     * 加载 catalog（目录）信息
     */
    public static List<DAppCatalog> loadCatalogs(Context context) {
        // The empty-array default gives an empty list before any catalog is saved. Gson builds an
        // ArrayList here, which addFavorite and removeFavorite change in place before saving.
        String json = (String) PrefUtils.get(context, "dappCatalogList", "[]");
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<DAppCatalog>>() {}.getType());
    }

    /**
     * 保存 catalog（目录）信息
     */
    public static void saveCatalogs(Context context, List<DAppCatalog> listCatalogs) {
        Gson gson = new Gson();
        PrefUtils.put(context, "dappCatalogList", gson.toJson(listCatalogs));
    }

    /**
     * 从旧 SharedPreferences 数据迁移到 Room 数据库
     */
    public static void migrateLegacyData(SupportSQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        Gson gson = new Gson();

        // Copies the three legacy preference lists into the recent, collect and history tables,
        // one row per item in legacy list order. An empty or missing preference yields an empty
        // list and no inserts.
        List<DappItem> oldRecentList = parseDappList((String) PrefUtils.get(AppContext.getContext(), "dappRecentlyList", ""));
        for (DappItem item : oldRecentList) {
            contentValues.clear();
            contentValues.put("data", gson.toJson(item));
            // Each row stores the item's JSON in the "data" column. The ContentValues object is
            // reused and cleared for each row.
            db.insert("DAppRecent", SQLiteDatabase.CONFLICT_ROLLBACK, contentValues);
        }

        List<DappItem> oldCollectList = parseDappList((String) PrefUtils.get(AppContext.getContext(), "dappFavorList", ""));
        for (DappItem item : oldCollectList) {
            contentValues.clear();
            contentValues.put("data", gson.toJson(item));
            db.insert("DAppCollect", SQLiteDatabase.CONFLICT_ROLLBACK, contentValues);
        }

        List<DappItem> oldHistoryList = parseDappList((String) PrefUtils.get(AppContext.getContext(), "dappHistoryList", ""));
        for (DappItem item : oldHistoryList) {
            contentValues.clear();
            contentValues.put("data", gson.toJson(item));
            db.insert("DAppHistory", SQLiteDatabase.CONFLICT_ROLLBACK, contentValues);
        }
    }

    /**
     * 构造 dApp 在线详情页 url
     * <p>
     *
     * @param dAppId dApp id
     * @return 在线详情页 url
     */
    public static String buildDetailUrl(long dAppId) {
        // The template's placeholders are filled with the current locale and the id; for example
        // id 15 puts 15 in place of {hid}.
        return "https://dapp.example/detail/index.html?locale={lang}#/dapp/{hid}"
                .replace("{lang}", LanguageUtil.getLocale())
                .replace("{hid}", String.valueOf(dAppId));
    }

    /**
     * 检查地址是不是本地浏览器，根据地址判断而不是 id 判断
     * <p>
     *
     * @param dapp dApp 数据
     * @return true 本地浏览器，false 不是本地浏览器
     */
    public static boolean isLocalBrowser(DappItem dapp) {
        // Null-safe exact match against the fixed URL that createLocalBrowserItem sets; the two
        // strings must stay identical.
        return dapp != null && TextUtils.equals("tp://localDappBrowser", dapp.getUrl());
    }

    /**
     * 获取 dApp 的链名称，用逗号汇总到一起
     * <p>
     *
     * @param dapp     dApp 数据
     */
    public static String getChainNames(DappItem dapp) {
        // Titles are joined with a comma and no spaces, so chains A and B give A,B; an empty chain
        // list gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dapp.getBlockChainList().size(); i++) {
            sb.append(dapp.getBlockChainList().get(i).getTitle());
            if (i < dapp.getBlockChainList().size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    // endregion

    // region 工具方法

    public static List<DappItem> dedupeAndSort(List<DappItem> dapps) {
        // The survivor at index i takes the newest recentlyTime of itself and the later duplicates
        // it removes. For example [A fav t=0, B t=5, A t=9] becomes [A fav t=9, B t=5]. Entries
        // after the first with an empty URL are also dropped, leaving the survivor's time as it was.
        if (dapps == null || dapps.isEmpty()) return dapps;
        for (int i = 0; i < dapps.size() - 1; i++) {
            DappItem dapp = dapps.get(i);
            // The inner loop runs from the end toward i, so removing index j never shifts an entry
            // that is still to be checked.
            for (int j = dapps.size() - 1; j > i; j--) {
                DappItem compareDapp = dapps.get(j);
                if (TextUtils.isEmpty(compareDapp.getUrl()) || isSameDapp(dapp, compareDapp)) {
                    if (!TextUtils.isEmpty(compareDapp.getUrl())) {
                        dapp.setRecentlyTime(Math.max(dapp.getRecentlyTime(), compareDapp.getRecentlyTime()));
                    }
                    dapps.remove(j);
                }
            }
        }
        // Favorites come first, then newest recentlyTime within each group; the list is sorted in
        // place and the same list object is returned.
        Collections.sort(dapps, new Comparator<DappItem>() {
            @Override
            public int compare(DappItem o1, DappItem o2) {
                if (o1.isFavor() != o2.isFavor()) {
                    return o1.isFavor() ? -1 : 1;
                } else {
                    if (o1.getRecentlyTime() > o2.getRecentlyTime())
                        return -1;
                    else if (o1.getRecentlyTime() < o2.getRecentlyTime())
                        return 1;
                    return 0;
                }
            }
        });
        return dapps;
    }

    public static void saveHistoryList(List<DappItem> listDapps) {
        // History is replaced wholesale: every row is deleted, then one row per item is inserted
        // in list order, each tagged with the current space id. An empty list leaves the table
        // empty.
        clearHistory();
        Gson gson = new Gson();
        String spaceId = ListUtils.getSpaceId();
        List<DAppHistory> insertDappHistories = new ArrayList<>();
        for (DappItem insertDapp : listDapps) {
            DAppHistory history = new DAppHistory();
            history.setData(gson.toJson(insertDapp));
            history.setSpaceId(spaceId);
            insertDappHistories.add(history);
        }
        DbManager.getInstance().getDatabase().getHistoryDao().insertAll(insertDappHistories);
    }

    public static void clearHistory() {
        List<DAppHistory> list = ListUtils.toList(DbManager.getInstance().getDatabase().getHistoryDao().getList());
        // Skips the delete call when nothing is stored.
        if (list.isEmpty()) return;
        DbManager.getInstance().getDatabase().getHistoryDao().delete(list);
    }

    public static boolean isSameDapp(DappItem dapp1, DappItem dapp2) {
        // Two items match when the first has a positive hid equal to the second's, or else when
        // their URL hosts are equal. So items with different hids on one host still match, and
        // different pages on one host count as one dApp.
        if (dapp1.getHid() > 0 && dapp1.getHid() == dapp2.getHid()) {
            return true;
        } else {
            return TextUtils.equals(StringUtils.getHost(dapp1.getUrl()), StringUtils.getHost(dapp2.getUrl()));
        }
    }

    public static DappItem buildDappItem(String id, String url) {
        DappItem dappItem = new DappItem();
        // A non-empty first argument becomes the title; an empty one takes a title derived from
        // the URL. The logo is derived from the URL already set on the item.
        if (TextUtils.isEmpty(id)) {
            dappItem.setTitle(StringUtils.getTitleFromUrl(url));
        } else {
            dappItem.setTitle(id);
        }
        dappItem.setUrl(url);
        // Source 1 is the value for which checkDappSecurity may show its warning dialog.
        dappItem.setSource(1);
        dappItem.setLogoUrl(StringUtils.getLogoFromUrl(dappItem.getUrl()));
        return dappItem;
    }

    public static List<DappItem> removeFromList(List<DappItem> dapps, DappItem dapp) {
        // Removes only the first match and returns the same list; breaking right after the removal
        // keeps the for-each from continuing over the changed list.
        for (DappItem dappItem : dapps) {
            if (isSameDapp(dappItem, dapp)) {
                dapps.remove(dappItem);
                break;
            }
        }
        return dapps;
    }

    public static DappItem createLocalBrowserItem(Context context) {
        // The URL must equal the one isLocalBrowser checks; the title comes from resources, so it
        // follows the app language.
        DappItem dApp = new DappItem();
        dApp.setUrl("tp://localDappBrowser");
        dApp.setTitle(context.getString(R.string.dapp_browser));
        dApp.setLogoUrl("https://static.example/logo/dapp-browser.png");
        return dApp;
    }

    public static boolean isChainMatched(DappItem dApp) {
        // Matches when no wallet address is present, when the item lists no chain ids (null or
        // empty), or when the list contains the current wallet's blockchain id.
        if (AddressStore.getInstance().getAddress() == null) {
            return true;
        }
        List<Integer> blockchainIdList = dApp.getBlockchainIdList();
        if (blockchainIdList == null || blockchainIdList.isEmpty()) {
            return true;
        }
        return blockchainIdList.contains(AddressStore.getInstance().getBlockchainId());
    }

    public static List<DappItem> parseDappList(String data) {
        // Empty or null input gives a new empty list instead of calling Gson.
        if (TextUtils.isEmpty(data)) return new ArrayList<>();
        Gson gson = new Gson();
        return gson.fromJson(data, new TypeToken<List<DappItem>>() {}.getType());
    }

    public static List<DAppWrapper> buildWrappers(HotDappCategory category) {
        List<DAppWrapper> wrappers = new ArrayList<>();
        // Only the combination with display type 1 and data type 1 builds article wrappers; every
        // other combination uses the dApp list. A null or empty source list gives an empty result,
        // and each wrapper carries the category's two type codes.
        if (category.getDisplayType() == 1 && category.getDataType() == 1) {
            List<NewArticle> articles = category.getInfomationList();
            if (articles != null && !articles.isEmpty()) {
                for (NewArticle article : articles) {
                    wrappers.add(new DAppWrapper(article, category.getDisplayType(), category.getDataType()));
                }
            }
        } else {
            List<DappItem> hotDapps = category.getDappItems();
            if (hotDapps != null && !hotDapps.isEmpty()) {
                for (DappItem dapp : hotDapps) {
                    wrappers.add(new DAppWrapper(dapp, category.getDisplayType(), category.getDataType()));
                }
            }
        }
        return wrappers;
    }

    public static String buildShareUrl(String url) {
        String encodedUrl = Urls.withUtmSource(url);
        String lang = LanguageUtil.getLocale();
        String shareBaseUrl;
        // Locales starting with zh use the share page without a language path segment; any other
        // locale puts its code into the path.
        if (lang.startsWith("zh")) {
            shareBaseUrl = "{protocol}://dapp.example/share/index.html?url=" + encodedUrl;
        } else {
            shareBaseUrl = ("{protocol}://dapp.example/share/{lang}/index.html?url=" + encodedUrl).replace("{lang}", lang);
        }
        // The scheme follows the processed URL: https only when it starts with https, otherwise
        // http, including when it is empty.
        return shareBaseUrl
                .replace("{protocol}", TextUtils.isEmpty(encodedUrl) || !encodedUrl.startsWith("https") ? "http" : "https");
    }

    // endregion
}
