package app.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenmenix.mode.Config;
import com.fenmenix.mode.ServerConfig;

import json.PrefUtils;

/**
 * Stands in for the first-commit src/main/java/app/config/AppConfigManager.java while that file is
 * still on the compiler's exclusion list (issue 8 brings it in with the classes it needs). It holds
 * only the members that ApiRequests and Urls read, with that file's own bodies. Delete this file
 * when the real one comes off the list.
 */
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
