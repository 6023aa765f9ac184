/*
 * Describes a token the user added: its chain, contract address, symbol and decimal count. All
 * four are set once in the constructor and have no setters, so changing one means making a new
 * instance.
 */
package com.fenmenix.db.model;

/**
 * A token the user added to a chain by its contract address.
 */
public class CustomToken {

    private int blockChainId;
    private String address;
    private String symbol;
    private int decimal;

    public CustomToken(int blockChainId, String address, String symbol, int decimal) {
        this.blockChainId = blockChainId;
        this.address = address;
        this.symbol = symbol;
        this.decimal = decimal;
    }

    public int getBlockChainId() {
        return blockChainId;
    }

    public String getAddress() {
        return address;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getDecimal() {
        return decimal;
    }
}
