// TEMPORARY stand-in for the first-commit app.config.AppConfigManager (src/main/java, still excluded from the
// build until issue 8 brings it in): only the members its callers use so far, as that file writes them:
// getInstance() and getGlobalConfig() for WalletConnectV2Manager; pageLimit, getConfig(), getServerConfig()
// and getUrl3() for ApiRequests and Urls. Its folder is off the excluded path so that the compiler takes it.
// Delete this file (and its folder) when the first-commit file compiles.
package app.config;

import android.text.TextUtils;

import com.fenmenix.mode.Config;
import com.fenmenix.mode.GlobalConfig;
import com.fenmenix.mode.ServerConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import json.PrefUtils;

public class AppConfigManager {

    public static int pageLimit = 20;
    public static AppConfigManager instance;

    public static Config config;
    public static ServerConfig serverConfig;

    public AppConfigManager() {
        config = new Config();
    }

    public Config getConfig() {
        return config;
    }

    public GlobalConfig getGlobalConfig() {
        String jsonData = (String) PrefUtils.get(AppContext.getContext(), "appConfigJson", "{}");
        try {
            return new Gson().fromJson(jsonData, GlobalConfig.class);
        } catch (Exception ignore) {
        }
        return new GlobalConfig();
    }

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

    public static ServerConfig getServerConfig() {
        if (serverConfig != null) {
            return serverConfig;
        }
        String json = (String) PrefUtils.get(AppContext.getContext(), "appServerJson", "");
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

    public static String getUrl3() {
        return getServerConfig().getUrl();
    }
}
