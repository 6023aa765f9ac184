/*
 * Read from the "baseExtension" entry; WalletData.getPath returns this path for key derivation.
 */
package com.fenmenix.db.model.wallet.extension;

/**
 * The part of a wallet's extension that every wallet kind may carry: the derivation path of its key.
 */
public class BaseExtension {

    private String path;

    public String getPath() {
        return path;
    }
}
