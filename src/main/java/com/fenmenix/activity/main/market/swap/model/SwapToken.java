package com.fenmenix.activity.main.market.swap.model;

/**
 * A token offered by the swap market: its network name and symbol.
 */
public class SwapToken {

    private String network;
    private String symbol;

    public String getNetwork() {
        return network;
    }

    public String getSymbol() {
        return symbol;
    }
}
