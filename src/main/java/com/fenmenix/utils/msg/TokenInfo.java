/*
 * Holds a token's id, symbol, contract address and decimal count, readable only through getters;
 * no code here fills the fields.
 */
package com.fenmenix.utils.msg;

/**
 * A token as the token list describes it.
 */
public class TokenInfo {

    private String id;
    private String symbol;
    private String address;
    private int decimal;

    public String getId() {
        return id;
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
}
