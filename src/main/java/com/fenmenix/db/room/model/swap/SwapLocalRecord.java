/*
 * Room entity for a swap made on this device, keyed by the sending address and chain. The swap's
 * details are kept as JSON in data and the record is scoped to a privacy space.
 */
package com.fenmenix.db.room.model.swap;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A swap made from this device; data holds the swap's JSON.
 */
@Entity
public class SwapLocalRecord {

    @PrimaryKey(autoGenerate = true)
    private long id;
    /**
     * Together with blockChainId, picks out the wallet address the record belongs to.
     */
    private String address;
    private int blockChainId;
    private String data;
    private String spaceId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getBlockChainId() {
        return blockChainId;
    }

    public void setBlockChainId(int blockChainId) {
        this.blockChainId = blockChainId;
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
