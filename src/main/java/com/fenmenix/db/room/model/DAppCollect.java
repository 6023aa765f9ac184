package com.fenmenix.db.room.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A favourite dApp; data holds the dApp's JSON.
 */
@Entity
public class DAppCollect {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private String data;
    private String spaceId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
