/*
 * Holds a voting proxy's owner account, display name and slogan, with getters only.
 */
package com.fenmenix.activity.vote.model;

/**
 * An EOS voting proxy.
 */
public class ProxyInfo {

    private String owner;
    private String name;
    private String slogan;

    public String getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    public String getSlogan() {
        return slogan;
    }
}
