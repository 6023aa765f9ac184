/*
 * Room entity for one catalogue token: symbol, contract address, decimals, display precision and
 * chain, with a generated row key besides the server's hid.
 */
package com.fenmenix.db.room.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A token of the token catalogue; tokenKey identifies it across chains.
 */
@Entity
public class TokenInDb {

    @PrimaryKey(autoGenerate = true)
    private int id;
    public long hid;
    public String symbol;
    public String blSymbol;
    public String address;
    public int decimal;
    public int precision;
    public String extension;
    public int blockChainId;
    public String tokenKey;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
