package com.fenmenix.mode;

/**
 * The app config (Gson, from the preference appConfigJson). Only the WalletConnect relay URL and the
 * stat-log switch (0 is off) so far.
 */
public class GlobalConfig {

    private String wcUrl;
    private int log;

    public String getWcUrl() {
        return wcUrl;
    }

    public int getLog() {
        return log;
    }
}
