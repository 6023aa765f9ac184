package com.fenmenix.mode;

/**
 * The app config (Gson, from the preference appConfigJson). Only the WalletConnect relay URL so far.
 */
public class GlobalConfig {

    private String wcUrl;

    public String getWcUrl() {
        return wcUrl;
    }
}
