// TEMPORARY stand-in for the first-commit app.config.AppConfigManager (src/main/java, still excluded from the
// build until issue 8 brings it in): only getInstance() and getGlobalConfig(), as that file writes them, for
// WalletConnectV2Manager. Its folder is off the excluded path so that the compiler takes it. Delete this file
// (and its folder) when the first-commit file compiles.
package app.config;

import com.fenmenix.mode.GlobalConfig;
import com.google.gson.Gson;

import json.PrefUtils;

public class AppConfigManager {

    private static AppConfigManager instance;

    public GlobalConfig getGlobalConfig() {
        String jsonData = (String) PrefUtils.get(AppContext.getContext(), "appConfigJson", "{}");
        try {
            return new Gson().fromJson(jsonData, GlobalConfig.class);
        } catch (Exception ignore) {
        }
        return new GlobalConfig();
    }

    public static synchronized AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager();
        }
        return instance;
    }
}
