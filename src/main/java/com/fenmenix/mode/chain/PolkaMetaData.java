/*
 * Adds a Polkadot-family chain's genesis hash and SS58 format to the shared keys; the format is
 * kept as text, not a number.
 */
package com.fenmenix.mode.chain;

import com.google.gson.annotations.SerializedName;

/**
 * "meta_data" of a "polkadot" family chain: its genesis hash (0x-hex) and SS58 address format.
 */
public class PolkaMetaData extends MetaData {

    @SerializedName("genesis_hash")
    private String genesisHash;
    @SerializedName("ss58_format")
    private String ss58Format;

    public String getGenesisHash() {
        return genesisHash;
    }

    public String getSs58Format() {
        return ss58Format;
    }
}
