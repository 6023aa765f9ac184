/*
 * Fetches the app's remote settings at startup and keeps them both in static fields and in
 * preferences under fixed keys. init() starts a chain of independent loaders; each subscribes to
 * an ApiRequests call and writes the response, or its "data" part, to PrefUtils. Some loaders also
 * parse the response into static state such as config, chainInfos, the host arrays or interChains,
 * and post GlobalConfigChangeEvent. Readers like getServerConfig and getGlobalConfig parse those
 * stored strings back and fall back to empty defaults. Load errors are printed or dropped, except
 * for the server config, which tries a second URL once.
 */
package app.config;

import app.chain.BlockchainManager;
import app.chain2.WalletConnectV2Manager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenmenix.activity.base.event.GlobalConfigChangeEvent;
import com.fenmenix.activity.main.asset.model.Token;
import com.fenmenix.mode.ChainInfo;
import com.fenmenix.mode.Config;
import com.fenmenix.mode.CurrencyRate;
import com.fenmenix.mode.GlobalConfig;
import com.fenmenix.mode.InterChain;
import com.fenmenix.mode.ServerConfig;
import com.fenmenix.utils.cache.CacheManager;
import com.fenmenix.utils.payresource.PayResources;

import support.ChainSupport;

import host.HostChecker;

import app.api.ApiRequests;
import app.tron.callback.IndexedResultCallback;

import chain.ChainManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import json.CurrencyPrefs;
import json.JsonHolder;
import json.PrefUtils;

import client.ChainClient;

import rx.ErrorConsumer;
import security.SecurityCheck;

import org.greenrobot.eventbus.EventBus;

import store.AddressStore;

public class AppConfigManager {

    public static int pageLimit = 20;
    public static final String partnerAccount = "tppartneracc";
    /**
     * Null until loadInterChains gets a successful reply or ensureInterChains or setInterChains
     * sets it, so getInterChains can return null.
     */
    public static List<InterChain> interChains;
    public static AppConfigManager instance;

    public static final long delayMillis = 2500L;

    /**
     * Replaced wholesale by parseConfig and by each construction of this class; readers get
     * whichever assignment came last.
     */
    public static Config config;
    public static JsonHolder exHosts;
    public static JsonHolder scanHosts;

    /**
     * Starts as an empty list. loadChainList first replaces it from the cached JSON, then again
     * from the network reply.
     */
    public static List<ChainInfo> chainInfos = new ArrayList<>();
    /**
     * Memo for getServerConfig, set on the first successful parse of the stored JSON. Nothing here
     * clears it, so once it is set, getServerConfig does not return a newer appServerJson saved
     * later in the same process.
     */
    public static ServerConfig serverConfig;

    /**
     * Each construction resets the shared static config, so creating a second instance discards
     * any config parsed so far.
     */
    public AppConfigManager() {
        config = new Config();
    }

    /**
     * Only the server config request and the firstStart test depend on order. The other loaders
     * each subscribe separately, so one failing does not stop the rest. loadChainList,
     * loadInterChains, loadServiceAccount and loadDradeTiaConfig are not started here.
     */
    public void init() {
        // The loads below use the server config's URLs, so it is fetched first (on this thread);
        // on a first start the API service was built without it and is built again.
        boolean firstStart = TextUtils.isEmpty(getServerUrl());
        loadServerConfig();
        if (firstStart) ApiRequests.service = null;
        loadHosts();
        loadVersion();
        loadCurrencyRates();
        loadDappHid();
        PayResources.load();
        loadAppConfig();
        loadDefaultTokens();
        AddressStore.loadAddresses();
    }

    /**
     * The raw response goes under "appConfigJson", which getGlobalConfig parses again on every
     * call.
     */
    public final void loadAppConfig() {
        ApiRequests.getAppConfig().subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder response) throws Exception {
                // This is stored before the two calls below so that they find the new values when
                // they read the config.
                PrefUtils.put(AppContext.getContext(), "appConfigJson", response.toString());
                // WalletConnect's relay URL and the risk scan's switches are read from this config.
                WalletConnectV2Manager.getInstance().initialize();
                SecurityCheck.scanRisks(AppContext.getContext());
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    public final void loadDefaultTokens() {
        // The whole response, not only its "data" field, is saved under "defaultTokens"; a failed
        // request leaves the previous value in place.
        ApiRequests.getAppTokensConfig().subscribe(response -> saveDefaultTokens(response), new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Uses a cache-then-network pattern. The stored body for this URL key is applied at once, then
     * the live request runs and its body replaces both the cache and config. The key is the server
     * URL with "version" appended, so it changes when the server URL does.
     */
    public void loadVersion() {
        String url = getServerUrl() + "version";
        Observable.just(url)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        return CacheManager.getInstance().get(s);
                    }
                })
                .flatMap(new Function<String, ObservableSource<JsonHolder>>() {
                    @Override
                    public ObservableSource<JsonHolder> apply(String s) throws Exception {
                        if (!TextUtils.isEmpty(s)) {
                            JsonHolder jsonHolder = new JsonHolder(s);
                            // Applying the cached copy gives config a value before the network
                            // answers; when a cache entry exists, parseConfig therefore runs twice
                            // per call.
                            applyConfig(jsonHolder.getObjectOrDefault("data", "{}"));
                        }
                        return ApiRequests.getVersion();
                    }
                })
                .subscribe(new Consumer<JsonHolder>() {
                    @Override
                    public void accept(JsonHolder response) throws Exception {
                        // Saved raw so that the cache step of the next call can apply it before
                        // the request.
                        CacheManager.getInstance().put(url, response.toString());
                        applyConfig(response.getObjectOrDefault("data", "{}"));
                        // Only the network path posts the change event, so listeners are not told
                        // about the cached copy.
                        EventBus.getDefault().post(new GlobalConfigChangeEvent());
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * Queries a table on the chain registered under index 6 and rebuilds interChains from its
     * rows. It does nothing while interChains already has entries, so the list is fetched at most
     * once unless it is emptied. A non-zero resultCode leaves interChains untouched.
     */
    public void loadInterChains() {
        if (interChains == null || interChains.size() <= 0) {
            ChainClient chainClient = (ChainClient) ChainManager.getInstance().getChain(6);
            JsonHolder jsonHolder = new JsonHolder("{}");
            jsonHolder.putString("lower_bound", "");
            jsonHolder.putString("code", "bosibc.io");
            jsonHolder.putString("scope", "bosibc.io");
            // At most 100 rows are requested, and further rows are not paged in.
            jsonHolder.putInt("limit", 100);
            jsonHolder.putString("table", "stats");
            jsonHolder.putBoolean("json", true);
            chainClient.queryTable(jsonHolder, new IndexedResultCallback() {
                @Override
                public void onResult(int resultCode, JsonHolder message) {
                    if (resultCode == 0) {
                        JsonHolder data = message.getObjectOrDefault("rows", "{}");
                        JsonHolder rows = data.getArrayOrDefault("rows", "[]");
                        interChains = new ArrayList<>();
                        String chainName = "EOS";
                        int size = rows.size();
                        // These names are set on every entry built below: the two fixed names
                        // first, then each row's peer chain name in first-seen order.
                        List<String> blockChains = new ArrayList<>();
                        blockChains.add(chainName);
                        blockChains.add("BOS");
                        for (int i = 0; i < size; i++) {
                            JsonHolder itemData = rows.getObjectAt(i);
                            // Upper-casing makes the duplicate test case-insensitive against the
                            // fixed names. Rows without peerchain_name add an empty name, and only
                            // once.
                            String name = itemData.getStringOrDefault("peerchain_name", "").toUpperCase();
                            if (!blockChains.contains(name) && !TextUtils.equals("chainName", "EOS")) {
                                blockChains.add(name);
                            }
                        }
                        for (int i = 0; i < size; i++) {
                            InterChain chain = new InterChain();
                            chain.setBlockChains(blockChains);
                            Token token = new Token();
                            // The symbol is the second space-separated part of supply; for
                            // example, "12.5000 ABC" gives "ABC". A supply with no space makes
                            // index 1 throw, leaving interChains with only the entries added so
                            // far.
                            token.setBlSymbol(rows.getObjectAt(i).getString("supply").split(" ")[1]);
                            chain.setToken(token);
                            getInterChains().add(chain);
                        }
                        // Two fixed entries follow the per-row ones, so n rows give n + 2 entries.
                        InterChain chain = new InterChain();
                        Token token = new Token();
                        token.setBlSymbol("BOS");
                        chain.setToken(token);
                        chain.setBlockChains(blockChains);
                        getInterChains().add(chain);
                        InterChain chain1 = new InterChain();
                        Token token1 = new Token();
                        token1.setBlSymbol("UB");
                        chain1.setToken(token1);
                        chain1.setBlockChains(blockChains);
                        getInterChains().add(chain1);
                        // Listeners are notified only after the whole list is built.
                        EventBus.getDefault().post(new GlobalConfigChangeEvent());
                    }
                }
            });
        }
    }

    /**
     * Only the "data" object is kept, or "{}" when the reply has none.
     */
    public static void saveDradeTiaConfig(JsonHolder response) throws Exception {
        JsonHolder data = response.getObjectOrDefault("data", "{}");
        PrefUtils.put(AppContext.getContext(), "dradeTiaConfig", data.toString());
    }

    /**
     * Used to drop errors from loadDradeTiaConfig.
     */
    public static void ignoreError(Throwable throwable) throws Exception {

    }

    public static void saveDefaultTokens(JsonHolder jsonHolder) throws Exception {
        PrefUtils.put(AppContext.getContext(), "defaultTokens", jsonHolder.toString());
    }

    /**
     * Any exception while mapping resets config to a default Config, so a bad payload never keeps
     * the previous value; an empty object yields a Config with default fields.
     */
    public static void parseConfig(JsonHolder lastData) {
        try {
            config = new Gson().fromJson(lastData.toString(), new TypeToken<Config>() {
            }.getType());
        } catch (Exception e) {
            config = new Config();
        }
    }

    /**
     * Reads the cached list first so that chainInfos is usable before the network answers, then
     * refreshes it from the network. With nothing cached, the default "[]" gives an empty list,
     * and a cache parse failure only prints and leaves chainInfos as it was.
     */
    public static void loadChainList() {
        String json = (String) PrefUtils.get(AppContext.getContext(), "chainlistJson", "[]");
        try {
            chainInfos = new Gson().fromJson(json, new TypeToken<List<ChainInfo>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequests.getChainList().subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder jsonHolder) throws Exception {
                String chainList = jsonHolder.toString();
                chainInfos = new Gson().fromJson(chainList, new TypeToken<List<ChainInfo>>() {
                }.getType());
                PrefUtils.put(AppContext.getContext(), "chainlistJson", chainList);
                // BlockchainManager receives the same raw string that was just cached.
                BlockchainManager.getInstance().load(chainList);
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Tries the primary URL first and, on any error, falls back once to the alternate URL. Success
     * only rewrites "appServerJson"; the serverConfig memo is not reset, so getServerConfig keeps
     * returning a copy parsed earlier in the process.
     */
    public static void loadServerConfig() {
        ApiRequests.getTimeSigned(Urls.serverConfigUrl(true)).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder jsonHolder) throws Exception {
                PrefUtils.put(AppContext.getContext(), "appServerJson", jsonHolder.toString());
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                retryLoadServerConfig();
            }
        });
    }

    /**
     * A failure at the fallback URL is printed and not retried further.
     */
    public static void retryLoadServerConfig() {
        ApiRequests.getTimeSigned(Urls.serverConfigUrl(false)).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder jsonHolder) throws Exception {
                PrefUtils.put(AppContext.getContext(), "appServerJson", jsonHolder.toString());
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Makes the same single attempt at the fallback URL, without trying the primary one.
     */
    public static void retryServerConfig() {
        retryLoadServerConfig();
    }

    public static void loadDradeTiaConfig() {
        // Errors are dropped without logging, through the empty ignoreError.
        ApiRequests.getDradeTiaConfig().subscribe(response -> saveDradeTiaConfig(response), throwable -> ignoreError(throwable));
    }

    /**
     * Entry point used by loadVersion; parsing and its fallback live in parseConfig.
     */
    public static void applyConfig(JsonHolder data) {
        parseConfig(data);
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Caches the rate list, then checks that the selected symbol still appears among the rates
     * from CurrencyPrefs; if it does not, the selection is reset to "$". For example, with
     * selected symbol "X" and no rate whose symbol is "X", "$" is saved.
     */
    public void loadCurrencyRates() {
        ApiRequests.getCurrencyRateList().subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder response) throws Exception {
                JsonHolder data = response.getArrayOrDefault("data", "[]");
                PrefUtils.put(AppContext.getContext(), "cacheCurrencyRatesNew", data.toString());
                String symbol = CurrencyPrefs.getSelectedSymbol(AppContext.getContext());
                boolean exist = false;
                for (CurrencyRate rate : CurrencyPrefs.getCurrencyRates(AppContext.getContext())) {
                    if (TextUtils.equals(rate.getSymbol(), symbol)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    CurrencyPrefs.saveSymbol(AppContext.getContext(), "$");
                }
            }
        }, throwable -> throwable.printStackTrace());
    }

    /**
     * The "data" array is stored under "cacheDappHid", or "[]" when the reply lacks one.
     */
    public final void loadDappHid() {
        ApiRequests.getDappWhiteList().subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder response) throws Exception {
                JsonHolder data = response.getArrayOrDefault("data", "[]");
                PrefUtils.put(AppContext.getContext(), "cacheDappHid", data.toString());
            }
        }, throwable -> throwable.printStackTrace());
    }

    /**
     * Same cache-then-network pattern as loadVersion, keyed by the hosts cache key; the result of
     * checker.check() replaces the cache and both host arrays.
     */
    public final void loadHosts() {
        HostChecker checker = new HostChecker(null);
        String key = CacheManager.getInstance().getHostsCacheKey();
        Observable.just(key)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        return CacheManager.getInstance().get(s);
                    }
                })
                .flatMap(new Function<String, ObservableSource<JsonHolder>>() {
                    @Override
                    public ObservableSource<JsonHolder> apply(String s) throws Exception {
                        if (!TextUtils.isEmpty(s)) {
                            JsonHolder hosts = new JsonHolder(s);
                            exHosts = hosts.getArrayOrDefault("exHosts", "[]");
                            scanHosts = hosts.getArrayOrDefault("scanHosts", "[]");
                            // In the cache step an empty array still sets a host, namely the
                            // ChainConstants default.
                            checker.setScanHost(AppContext.getContext(), "https://" + scanHosts.getStringAtOrDefault(0, ChainConstants.DEFAULT_SCAN_HOST));
                            checker.setExHost(AppContext.getContext(), "https://" + exHosts.getStringAtOrDefault(0, ChainConstants.DEFAULT_EX_HOST));
                        }
                        return checker.check();
                    }
                })
                .subscribe(new Consumer<JsonHolder>() {
                    @Override
                    public void accept(JsonHolder jsonHolder) throws Exception {
                        CacheManager.getInstance().put(key, jsonHolder.toString());
                        exHosts = jsonHolder.getArrayOrDefault("exHosts", "[]");
                        scanHosts = jsonHolder.getArrayOrDefault("scanHosts", "[]");
                        // In the network step an empty array leaves the current host as it is
                        // instead of writing the default.
                        if (scanHosts.size() > 0) {
                            checker.setScanHost(AppContext.getContext(), "https://" + scanHosts.getStringAtOrDefault(0, ChainConstants.DEFAULT_SCAN_HOST));
                        }
                        if (exHosts.size() > 0) {
                            checker.setExHost(AppContext.getContext(), "https://" + exHosts.getStringAtOrDefault(0, ChainConstants.DEFAULT_EX_HOST));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Parsed anew from "appConfigJson" on every call. With nothing stored, "{}" gives default
     * fields, and a parse error returns a new GlobalConfig.
     */
    public GlobalConfig getGlobalConfig() {
        String jsonData = (String) PrefUtils.get(AppContext.getContext(), "appConfigJson", "{}");
        try {
            return new Gson().fromJson(jsonData, new TypeToken<GlobalConfig>() {
            }.getType());
        } catch (Exception ignore) {
        }
        return new GlobalConfig();
    }

    /**
     * Double-checked lazy creation; the lock is only taken while instance is still null.
     */
    public static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * This getter and the string getters below each read one field from getServerConfig(), so
     * before any server config is stored they see the defaults of a fresh ServerConfig.
     */
    public static String getMultisig() {
        return getServerConfig().getMultisig();
    }

    /**
     * A linear search that returns the first entry ChainSupport treats as the same chain as
     * chainId; a null list or no match returns null.
     */
    public static ChainInfo findChainInfo(List<ChainInfo> chainList, String chainId) {
        if (chainList == null) {
            return null;
        }
        for (ChainInfo info : chainList) {
            if (ChainSupport.isSameChain(chainId, info.getChainId())) {
                return info;
            }
        }
        return null;
    }

    public static String getAa() {
        return getServerConfig().getAa();
    }

    public static String getDradetia() {
        return getServerConfig().getDradetia();
    }

    // The parsed server config is kept in memory after the first successful read.
    public static ServerConfig getServerConfig() {
        if (serverConfig != null) {
            return serverConfig;
        }
        String json = (String) PrefUtils.get(AppContext.getContext(), "appServerJson", "");
        // Empty or unparsable JSON returns a fresh ServerConfig without storing it in the memo, so
        // a later save is still picked up.
        if (TextUtils.isEmpty(json)) {
            return new ServerConfig();
        }
        try {
            ServerConfig parsed = new Gson().fromJson(json, new TypeToken<ServerConfig>() {
            }.getType());
            serverConfig = parsed;
            return parsed;
        } catch (Exception ignore) {
        }
        return new ServerConfig();
    }

    /**
     * Creates an empty list only when interChains is null; an empty list still lets
     * loadInterChains run its query.
     */
    public List<InterChain> ensureInterChains() {
        if (interChains == null) {
            interChains = new ArrayList<>();
        }
        return interChains;
    }

    /**
     * Stores the "data" array under "serviceAccount"; init does not start this loader.
     */
    public final void loadServiceAccount() {
        ApiRequests.getOfficialAccounts().subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder response) throws Exception {
                JsonHolder data = response.getArrayOrDefault("data", "[]");
                PrefUtils.put(AppContext.getContext(), "serviceAccount", data.toString());
            }
        }, throwable -> throwable.printStackTrace());
    }

    public static String getFiat24() {
        return getServerConfig().getFiat24();
    }

    public static String getForward() {
        return getServerConfig().getForward();
    }

    public static String getTransit() {
        return getServerConfig().getTransit();
    }

    public static String getDradetiaReferral() {
        return getServerConfig().getDradetiaReferral();
    }

    /**
     * Base URL for the cache key and request of loadVersion; init treats an empty value as a first
     * start.
     */
    public static String getServerUrl() {
        return getServerConfig().getUrl();
    }

    public static List<ChainInfo> getChainInfos() {
        return chainInfos;
    }

    /**
     * Returns the list it was given, typed as a raw List.
     */
    public static List setChainInfos(List<ChainInfo> chainInfos) {
        AppConfigManager.chainInfos = chainInfos;
        return chainInfos;
    }

    public static List setInterChains(List<InterChain> interChains) {
        AppConfigManager.interChains = interChains;
        return interChains;
    }

    /**
     * May be null; loadInterChains adds to the list it has just assigned, reaching it through this
     * getter.
     */
    public static List getInterChains() {
        return interChains;
    }
}
