/*
 * Read-only Gson row of one delegation. The weights arrive as cpu_weight and net_weight, are
 * renamed cpu and net, and are kept as the backend's strings.
 */
package com.fenmenix.activity.eos.resource.staked;

import com.google.gson.annotations.SerializedName;

/**
 * CPU and NET that one account has staked to another.
 */
public class StakeInfo {

    private String from;
    private String to;
    @SerializedName("cpu_weight")
    private String cpu;
    @SerializedName("net_weight")
    private String net;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getCpu() {
        return cpu;
    }

    public String getNet() {
        return net;
    }
}
