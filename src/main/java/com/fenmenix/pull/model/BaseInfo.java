/*
 * Holds only a dApp icon string, read through its getter.
 */
package com.fenmenix.pull.model;

/**
 * A dApp's display entry (Gson).
 */
public class BaseInfo {

    private String dappIcon;

    public String getDappIcon() {
        return dappIcon;
    }
}
