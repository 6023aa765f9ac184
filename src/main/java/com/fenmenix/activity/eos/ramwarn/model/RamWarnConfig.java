/*
 * Read-only Gson row; status is kept as the backend's int code.
 */
package com.fenmenix.activity.eos.ramwarn.model;

/**
 * Whether RAM price alerts are on for an account.
 */
public class RamWarnConfig {

    private String account;
    private int status;

    public String getAccount() {
        return account;
    }

    public int getStatus() {
        return status;
    }
}
