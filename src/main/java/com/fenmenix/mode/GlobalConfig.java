package com.fenmenix.mode;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The app config (Gson, from the preference appConfigJson, fetched from app/appconfig.json on the
 * resource host): the WalletConnect relay URL, the stat-log switch (0 is off), the risk scan
 * switches (detect_risks runs the device risk scan at start, show_risks shows what it found), the
 * region codes where dApps are offered (channel_discode for channel builds, std_discode for the
 * vendor's own build) and the region codes where the swap market (market_code) and trading
 * (trade_code) are closed.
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
    @SerializedName("market_code")
    private List<String> marketCode;
    @SerializedName("trade_code")
    private List<String> tradeCode;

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

    public List<String> getMarketCode() {
        return marketCode == null ? new ArrayList<>() : marketCode;
    }

    public List<String> getTradeCode() {
        return tradeCode == null ? new ArrayList<>() : tradeCode;
    }
}
