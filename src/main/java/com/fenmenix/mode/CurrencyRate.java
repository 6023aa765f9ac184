/*
 * Holds a rate entry with getters only; the rate is text, so its digits reach the caller unchanged
 * and any parsing happens there.
 */
package com.fenmenix.mode;

/**
 * One entry of the backend's currency rate list: the currency's symbol (as "$"), its code and its
 * rate against the US dollar.
 */
public class CurrencyRate {

    private String symbol;
    private String currency;
    private String rate;

    public String getSymbol() {
        return symbol;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRate() {
        return rate;
    }
}
