/*
 * Holds the meta_data keys shared by every family and is the base that the family classes extend,
 * so Blockchain.getMetaData can read any family's JSON into its own subclass.
 */
package com.fenmenix.mode.chain;

import com.google.gson.annotations.SerializedName;

/**
 * The keys every chain's "meta_data" may carry. The URLs are the bases of the chain's history,
 * balance and token servers and end with "/".
 */
public class MetaData {

    @SerializedName("chain_id")
    private String chainId;
    @SerializedName("tx_url")
    private String txUrl;
    @SerializedName("balance_url")
    private String balanceUrl;
    @SerializedName("token_url")
    private String tokenUrl;
    /**
     * irreversible_block is an int and reads 0 when the key is absent.
     */
    @SerializedName("irreversible_block")
    private int irreversibleBlock;

    public String getChainId() {
        return chainId;
    }

    public String getTxUrl() {
        return txUrl;
    }

    public String getBalanceUrl() {
        return balanceUrl;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }

    public int getIrreversibleBlock() {
        return irreversibleBlock;
    }
}
