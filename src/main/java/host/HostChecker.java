/*
 * Keeps the chosen exchange and block-explorer base URLs in preferences and fetches the current
 * host list from the resource host. check builds the URL from the server config's resource base
 * plus HOSTS_FILE. It requests that URL on the io scheduler and maps the response to a JsonHolder.
 * Each setter stores one URL under its fixed key.
 */
package host;

import android.content.Context;

import app.api.ApiRequests;
import app.config.AppConfigManager;
import app.config.AppContext;

import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import json.JsonHolder;
import json.PrefUtils;

import net.ResponseMapper;

/**
 * The hosts of the exchange and the block explorer: the list the resource host serves
 * (app/hosts.json, {"exHosts": [...], "scanHosts": [...]}, hosts without a scheme, the one to use
 * first) and the chosen base URL of each, kept in preferences.
 */
public class HostChecker {

    public static final String HOSTS_FILE = "app/hosts.json";
    public static final String SCAN_HOST_KEY = "scanHost";
    public static final String EX_HOST_KEY = "exHost";

    private final Context context;

    /**
     * The context the hosts are kept with when a setter gets none; null means the application's.
     */
    public HostChecker(Context context) {
        // Falls back to the application context, so a setter given null never writes through a
        // null context.
        this.context = context == null ? AppContext.getContext() : context;
    }

    public void setScanHost(Context context, String url) {
        PrefUtils.put(context == null ? this.context : context, SCAN_HOST_KEY, url);
    }

    public void setExHost(Context context, String url) {
        PrefUtils.put(context == null ? this.context : context, EX_HOST_KEY, url);
    }

    /**
     * Fetches the current host list.
     */
    public ObservableSource<JsonHolder> check() {
        String url = AppConfigManager.getServerConfig().getResource() + HOSTS_FILE;
        // subscribeOn(Schedulers.io()) moves the request off the caller's thread; the caller picks
        // where results are observed.
        return ApiRequests.getApiService().getUrlWithTimestamp(url, System.currentTimeMillis()).subscribeOn(Schedulers.io()).map(new ResponseMapper());
    }
}
