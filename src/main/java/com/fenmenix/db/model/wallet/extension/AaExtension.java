/*
 * Reads the owner address from a smart wallet's "aaExtension" entry; it has a getter only.
 */
package com.fenmenix.db.model.wallet.extension;

/**
 * The part of a smart (AA) wallet's extension naming the owner: the plain address whose key signs
 * the smart wallet's operations.
 */
public class AaExtension {

    private String owner;

    public String getOwner() {
        return owner;
    }
}
