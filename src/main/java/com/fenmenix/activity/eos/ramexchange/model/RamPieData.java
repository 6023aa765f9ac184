/*
 * Two byte counts filled by Gson; top/(top+others) gives the largest holders' share of all the
 * RAM.
 */
package com.fenmenix.activity.eos.ramexchange.model;

/**
 * How EOS RAM is shared out: the bytes held by the largest holders and by everyone else.
 */
public class RamPieData {

    private long top;
    private long others;

    public long getTop() {
        return top;
    }

    public long getOthers() {
        return others;
    }
}
