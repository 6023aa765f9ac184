/*
 * Holds how a dApp names a chain: the network, then either a chain id or an SS58 format, both as
 * text. chain_id is read under its snake-case key.
 */
package com.fenmenix.mode.chain;

import com.google.gson.annotations.SerializedName;

/**
 * A chain as a dApp names it: its network ("ethereum", "polkadot", or a native token name), and
 * within the network the chain id or the SS58 format.
 */
public class Chain {

    private String network;
    @SerializedName("chain_id")
    private String chainId;
    private String ss58;

    public String getNetwork() {
        return network;
    }

    public String getChainId() {
        return chainId;
    }

    public String getSs58() {
        return ss58;
    }
}
