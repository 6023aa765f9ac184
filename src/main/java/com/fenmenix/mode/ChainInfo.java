/*
 * Holds a chain's hid, its title and the chain id nested under meta_data.
 */
package com.fenmenix.mode;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the chain list (chains.json): the chain's hid and its chain id, kept in meta_data.
 */
public class ChainInfo {

    private int hid;
    private String title;
    @SerializedName("meta_data")
    private Meta metaData;

    public static class Meta {
        @SerializedName("chain_id")
        private String chainId;
    }

    public int getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }

    public String getChainId() {
        // Null when meta_data is absent; an entry whose meta_data lacks chain_id also gives null.
        return metaData == null ? null : metaData.chainId;
    }
}
