/*
 * Read-only Gson model of a swap token. isNative uses TextUtils.isEmpty, so both a null and an
 * empty address count as the chain's own coin.
 */
package com.fenmenix.activity.main.market.swap.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A token offered by the swap market: its network name, symbol, contract address (empty for the
 * chain's own coin), decimals and the hid of its chain.
 */
public class SwapToken {

    private String network;
    private String symbol;
    private String address;
    private int decimal;
    @SerializedName("blockchain_id")
    private int blockchainId;

    public String getNetwork() {
        return network;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getAddress() {
        return address;
    }

    public int getDecimal() {
        return decimal;
    }

    public int getBlockchainId() {
        return blockchainId;
    }

    /**
     * The chain's own coin, which has no contract address.
     */
    public boolean isNative() {
        // Example: an address of "" or a missing key gives true, and any contract address gives
        // false.
        return TextUtils.isEmpty(address);
    }
}
