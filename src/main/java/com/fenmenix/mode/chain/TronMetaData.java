/*
 * Adds the batch contract and per-address fee to the shared keys, both as text, so the fee's
 * digits reach callers unparsed.
 */
package com.fenmenix.mode.chain;

import com.google.gson.annotations.SerializedName;

/**
 * "meta_data" of the TRON chain: the batch-transfer contract and its fee per receiving address.
 */
public class TronMetaData extends MetaData {

    @SerializedName("batch_tx_contract")
    private String batchTxContract;
    @SerializedName("batch_tx_single_fee")
    private String batchTxSingleFee;

    public String getBatchTxContract() {
        return batchTxContract;
    }

    public String getBatchTxSingleFee() {
        return batchTxSingleFee;
    }
}
