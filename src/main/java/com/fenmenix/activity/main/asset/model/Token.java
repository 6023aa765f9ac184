/*
 * Serializable Gson model, so it can be carried in intents and bundles. All fields come from JSON,
 * and blSymbol is the only one that can be changed afterwards.
 */
package com.fenmenix.activity.main.asset.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A token of a chain: a chain's native token in the chain list ("token"), or an asset shown for a
 * wallet. symbol is the display symbol, bl_symbol the chain-side symbol; address is the contract
 * ("" for the native token); balance is in display units; gas is the gas limit of a transfer.
 */
public class Token implements Serializable {

    private String symbol;
    @SerializedName("bl_symbol")
    private String blSymbol;
    private String address;
    /**
     * MainActivity copies this into a send's TransferData together with symbol and blSymbol.
     */
    private int decimal;
    private int precision;
    @SerializedName("icon_url")
    private String iconUrl;
    /**
     * Kept as a string, so no rounding happens in this model.
     */
    private String balance;
    /**
     * A gas limit, not a price; it is 0 when the JSON has no gas.
     */
    private long gas;

    public String getSymbol() {
        return symbol;
    }

    public String getBlSymbol() {
        return blSymbol;
    }

    public void setBlSymbol(String blSymbol) {
        this.blSymbol = blSymbol;
    }

    public String getAddress() {
        return address;
    }

    public int getDecimal() {
        return decimal;
    }

    public int getPrecision() {
        return precision;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBalance() {
        return balance;
    }

    public long getGas() {
        return gas;
    }
}
