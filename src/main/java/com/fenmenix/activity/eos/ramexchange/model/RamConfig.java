/*
 * Read-only Gson figures, with price kept as a string. used over total gives the share of RAM in
 * use, e.g. 50 of 200 bytes is 25%.
 */
package com.fenmenix.activity.eos.ramexchange.model;

/**
 * EOS RAM market figures: the price of one KB in EOS and the RAM in use and in total (bytes).
 */
public class RamConfig {

    private String price;
    private long used;
    private long total;

    public String getPrice() {
        return price;
    }

    public long getUsed() {
        return used;
    }

    public long getTotal() {
        return total;
    }
}
