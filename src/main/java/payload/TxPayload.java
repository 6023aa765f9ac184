/*
 * Immutable pair of a wallet and one raw transaction JSON item, carried from the fetch to the
 * handler that converts it.
 */
package payload;

import com.fenmenix.db.model.wallet.WalletData;

import json.JsonHolder;

/**
 * One transaction item as a chain's server returned it, with the wallet it was fetched for; a
 * chain handler turns it into a TxRecord.
 */
public class TxPayload {

    /**
     * Both fields are final and set only by the constructor.
     */
    private final WalletData wallet;
    private final JsonHolder payload;

    public TxPayload(WalletData wallet, JsonHolder payload) {
        this.wallet = wallet;
        this.payload = payload;
    }

    public WalletData getWallet() {
        return wallet;
    }

    public JsonHolder getPayload() {
        return payload;
    }
}
