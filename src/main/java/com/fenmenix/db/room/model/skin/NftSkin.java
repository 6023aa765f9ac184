/*
 * Room entity for a skin: an NFT's image used as a wallet's background at one place. The NFT
 * itself is kept as CustomNftToken JSON in data and read back with getNftToken. filePath is set
 * after reading and is not stored. Serializable lets a skin pass whole between screens.
 */
package com.fenmenix.db.room.model.skin;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.fenmenix.db.room.model.CustomNftToken;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * An NFT image chosen as a wallet's background for a place (such as the receive page).
 */
@Entity
public class NftSkin implements Serializable {

    @PrimaryKey(autoGenerate = true)
    private long id;
    /**
     * Links the skin to a wallet by its numeric id, not by walletInfo.
     */
    private long walletId;
    /**
     * Together with walletId, says which screen of which wallet the skin belongs to.
     */
    private String place;
    private int type;
    private String data;
    private String spaceId;
    /** Where the NFT's image lies on this device, found when the skin is read; not stored. */
    @Ignore
    private String filePath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getWalletId() {
        return walletId;
    }

    public void setWalletId(long walletId) {
        this.walletId = walletId;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The NFT whose image is the skin, kept as JSON in data.
     */
    public CustomNftToken getNftToken() {
        // Parses a new object on each call; edits to it are lost unless written back with setData.
        return new Gson().fromJson(data, CustomNftToken.class);
    }
}
