/*
 * Adds response_amount to the shared keys, kept as text rather than a number.
 */
package com.fenmenix.mode.chain;

import com.google.gson.annotations.SerializedName;

/**
 * "meta_data" of the TON chain. response_amount is the amount (in TON) a transfer must leave for
 * the answer message.
 */
public class TonMetaData extends MetaData {

    @SerializedName("response_amount")
    private String responseAmount;

    public String getResponseAmount() {
        return responseAmount;
    }
}
