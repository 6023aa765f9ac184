/*
 * Read-only Gson model of one alert. upper and lower bound the watched price range, and buySell
 * selects which of targetAccount's trades are watched.
 */
package com.fenmenix.activity.eos.ramwarn.model;

import com.google.gson.annotations.SerializedName;

/**
 * A RAM alert: watch targetAccount's buys or sells (buySell) or the price leaving [lower, upper].
 */
public class RamWarnItem {

    /**
     * Arrives under the JSON key id but is held as hid, so the alert's id is read through getHid.
     */
    @SerializedName("id")
    private String hid;
    private String account;
    @SerializedName("target_account")
    private String targetAccount;
    @SerializedName("buy_sell")
    private int buySell;
    private double upper;
    private double lower;

    public String getHid() {
        return hid;
    }

    public String getAccount() {
        return account;
    }

    public String getTargetAccount() {
        return targetAccount;
    }

    public int getBuySell() {
        return buySell;
    }

    public double getUpper() {
        return upper;
    }

    public double getLower() {
        return lower;
    }
}
