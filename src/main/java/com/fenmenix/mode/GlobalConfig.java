package com.fenmenix.mode;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The app config (Gson, from the preference appConfigJson, fetched from app/appconfig.json on the
 * resource host): the WalletConnect relay URL, the stat-log switch (0 is off), the risk scan
 * switches (detect_risks runs the device risk scan at start, show_risks shows what it found) and
 * the region codes where dApps are offered (channel_discode for channel builds, std_discode for the
 * vendor's own build).
 */
public class GlobalConfig {

    private String wcUrl;
    private int log;
    @SerializedName("detect_risks")
    private boolean detectRisks;
    @SerializedName("show_risks")
    private boolean showRisks;
    @SerializedName("channel_discode")
    private List<String> channelDiscode;
    @SerializedName("std_discode")
    private List<String> stdDiscode;

    public String getWcUrl() {
        return wcUrl;
    }

    public int getLog() {
        return log;
    }

    public boolean isDetectRisks() {
        return detectRisks;
    }

    public boolean isShowRisks() {
        return showRisks;
    }

    public List<String> getChannelDiscode() {
        return channelDiscode == null ? new ArrayList<>() : channelDiscode;
    }

    public List<String> getStdDiscode() {
        return stdDiscode == null ? new ArrayList<>() : stdDiscode;
    }
}
