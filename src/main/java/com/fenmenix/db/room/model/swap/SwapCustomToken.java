/*
 * Room entity for a token added by hand to one network's swap list. The token is kept as JSON in
 * token and the entry is scoped to a privacy space.
 */
package com.fenmenix.db.room.model.swap;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A token added by hand to the swap list of a network; token holds its JSON.
 */
@Entity
public class SwapCustomToken {

    @PrimaryKey(autoGenerate = true)
    private long id;
    /**
     * Network key under which the token is listed; one network's tokens never show in another's
     * list.
     */
    private String network;
    private String token;
    private String spaceId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }
}
