package com.fenmenix.mode;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The app config (Gson, from the preference appConfigJson). Only the WalletConnect relay URL, the
 * stat-log switch (0 is off), the region codes where dApps are offered (channel_discode for
 * channel builds, std_discode for the vendor's own build) and the region codes where the swap
 * market (market_code) and trading (trade_code) are closed so far.
 */
public class GlobalConfig {

    private String wcUrl;
    private int log;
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
