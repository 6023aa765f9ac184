/*
 * Room entity for a wallet's multisig transaction: walletInfo names the wallet, txHash the
 * transaction, and data holds the transaction as JSON.
 */
package com.fenmenix.db.room.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A multisig transaction of a wallet; data holds the transaction's JSON.
 */
@Entity
public class MultiSigTxRecord {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private String walletInfo;
    /**
     * Kept apart from data so a row can be found by hash without parsing the JSON.
     */
    private String txHash;
    private String data;
    /**
     * Scopes the record to a privacy space.
     */
    private String spaceId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getWalletInfo() {
        return walletInfo;
    }

    public void setWalletInfo(String walletInfo) {
        this.walletInfo = walletInfo;
    }

    public String getTxHash() {
        return txHash;
    }

    public void setTxHash(String txHash) {
        this.txHash = txHash;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }
}
