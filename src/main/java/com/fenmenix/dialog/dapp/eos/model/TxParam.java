/*
 * A plain value holder with getters and setters and no checks. blockchain is 0 until it is set.
 * Serializing an instance also requires its JsonHolder to be Serializable.
 */
package com.fenmenix.dialog.dapp.eos.model;

import java.io.Serializable;

import json.JsonHolder;

/**
 * What a dApp signing dialog shows and signs: the sender, the chain (hid) and the request data.
 */
public class TxParam implements Serializable {

    private String from;
    private int blockchain;
    private JsonHolder extraData;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getBlockchain() {
        return blockchain;
    }

    public void setBlockchain(int blockchain) {
        this.blockchain = blockchain;
    }

    public JsonHolder getExtraData() {
        return extraData;
    }

    public void setExtraData(JsonHolder extraData) {
        this.extraData = extraData;
    }
}
