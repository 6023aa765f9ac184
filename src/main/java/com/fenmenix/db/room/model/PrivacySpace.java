/*
 * Room entity for one privacy space, holding its spaceId string and an extension string.
 */
package com.fenmenix.db.room.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A privacy space; the other tables' spaceId refers to it.
 */
@Entity
public class PrivacySpace {

    /**
     * Local row key only; the other tables link to spaceId, not to this id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String spaceId;
    private String extension;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
