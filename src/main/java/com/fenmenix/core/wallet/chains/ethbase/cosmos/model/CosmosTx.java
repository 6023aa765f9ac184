/*
 * Filled through setters only and read by Gson serialization, which writes chain_id, fee and memo
 * and, by default, leaves out fields that are still null.
 */
package com.fenmenix.core.wallet.chains.ethbase.cosmos.model;

import com.google.gson.annotations.SerializedName;

/**
 * Header of a Cosmos transaction to sign: chain id, fee and memo, under the sign doc's keys.
 */
public class CosmosTx {

    @SerializedName("chain_id")
    private String chainId;
    private Fee fee;
    private String memo;

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public void setFee(Fee fee) {
        this.fee = fee;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
