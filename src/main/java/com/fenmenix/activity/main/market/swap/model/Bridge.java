/*
 * Gson model holding one read-only string, the route's bridge name.
 */
package com.fenmenix.activity.main.market.swap.model;

/**
 * A swap route's channel: the bridge that carries it.
 */
public class Bridge {

    private String bridge;

    public String getBridge() {
        return bridge;
    }
}
