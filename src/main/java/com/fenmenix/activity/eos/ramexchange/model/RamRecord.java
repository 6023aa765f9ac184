/*
 * Read-only Gson row of one trade: the account, its buy_sell code, and the bytes and quantity kept
 * as the backend's strings.
 */
package com.fenmenix.activity.eos.ramexchange.model;

import com.google.gson.annotations.SerializedName;

/**
 * One EOS RAM trade.
 */
public class RamRecord {

    private String account;
    @SerializedName("buy_sell")
    private int buySell;
    private String bytes;
    private String quantity;

    public String getAccount() {
        return account;
    }

    public int getBuySell() {
        return buySell;
    }

    public String getBytes() {
        return bytes;
    }

    public String getQuantity() {
        return quantity;
    }
}
