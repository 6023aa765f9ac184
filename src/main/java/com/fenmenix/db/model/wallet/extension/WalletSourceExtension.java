/*
 * Reads a synced wallet's source data from its extension JSON. Its fields have getters only, so
 * they are filled from the JSON and never changed here.
 */
package com.fenmenix.db.model.wallet.extension;

/**
 * The "walletSourceExtension" entry of a wallet's extension JSON: set on wallets synced from another
 * device, whose secrets are still encrypted in the revSalt form. type 1 means the private key is a
 * JSON map of blockchain id to key.
 */
public class WalletSourceExtension {

    private boolean fromMigrate;
    private int type;
    private String revSalt;

    public boolean isFromMigrate() {
        return fromMigrate;
    }

    public int getType() {
        return type;
    }

    public String getRevSalt() {
        return revSalt;
    }
}
