/*
 * Read-only Gson row pairing an account name with the bytes of RAM it holds.
 */
package com.fenmenix.activity.eos.ramexchange.model;

/**
 * An account among the largest EOS RAM holders.
 */
public class TopHolder {

    private String account;
    private long bytes;

    public String getAccount() {
        return account;
    }

    public long getBytes() {
        return bytes;
    }
}
