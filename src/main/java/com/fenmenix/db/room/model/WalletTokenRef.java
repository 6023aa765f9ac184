/*
 * Room entity linking a wallet to a catalogue token that the wallet shows. The flags status,
 * autoAdd and source are stored as given.
 */
package com.fenmenix.db.room.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Links a wallet (walletInfo) to a token of the catalogue (tokenKey) that the wallet shows.
 */
@Entity
public class WalletTokenRef {

    @PrimaryKey(autoGenerate = true)
    private int id;
    public String tokenKey;
    public String walletInfo;
    public int status;
    public int autoAdd;
    public int source;
    /**
     * Stored beside tokenKey as a number; nothing here keeps the two in step.
     */
    private long tokenId;
    private String extension;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTokenId() {
        return tokenId;
    }

    public void setTokenId(long tokenId) {
        this.tokenId = tokenId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
