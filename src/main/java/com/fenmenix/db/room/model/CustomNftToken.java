/*
 * Room entity row for an NFT token added by hand, tied to a wallet by walletInfo and to a chain
 * and token protocol by number. A copy of it can also be kept as JSON elsewhere, as NftSkin does.
 * Room reads and writes the fields through the accessors, except walletInfo, which is public.
 */
package com.fenmenix.db.room.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An NFT token that a wallet added by hand.
 */
@Entity
public class CustomNftToken {

    /**
     * Left at 0 on a new row, so Room generates the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String tokenKey;
    public String walletInfo;
    private int tokenProtocol;
    private int blockChainId;
    private String extension;
    /**
     * Ties the row to one privacy space, so each space keeps its own tokens.
     */
    private String spaceId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public int getTokenProtocol() {
        return tokenProtocol;
    }

    public void setTokenProtocol(int tokenProtocol) {
        this.tokenProtocol = tokenProtocol;
    }

    public int getBlockChainId() {
        return blockChainId;
    }

    public void setBlockChainId(int blockChainId) {
        this.blockChainId = blockChainId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }
}
