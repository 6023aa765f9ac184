/*
 * Serializable Gson model, so it can travel in an intent to DexKLineActivity. Every field is
 * filled from JSON, and addTs is the only one with a setter, which is how a favourite's adding
 * time can be recorded.
 */
package com.fenmenix.activity.main.market.quote.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A token of the swap market, as the backend lists it and as the favourites keep it (Gson): its
 * chain's hid, contract address, network and display name, symbol (bl_symbol is the chain-side
 * one), icon, status, its trading pair's address, price in US dollars, 24-hour volume, change as a
 * fraction (0.0088 is 0.88%) and, for a favourite, when it was added (seconds).
 */
public class MarketDataItem implements Serializable {

    @SerializedName("blockchain_id")
    private int blockChainId;
    /**
     * blockChainId, address and blSymbol are the same three values a FavParam carries.
     */
    private String address;
    private String network;
    private String icon;
    private String name;
    private String symbol;
    @SerializedName("bl_symbol")
    private String blSymbol;
    private int status;
    private String pair;
    @SerializedName("price_usd")
    private double priceUsd;
    private double volume;
    private double chg;
    @SerializedName("add_ts")
    private long addTs;

    public int getBlockChainId() {
        return blockChainId;
    }

    public String getAddress() {
        return address;
    }

    public String getNetwork() {
        return network;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getBlSymbol() {
        return blSymbol;
    }

    public double getPriceUsd() {
        return priceUsd;
    }

    public void setAddTs(long addTs) {
        this.addTs = addTs;
    }
}
