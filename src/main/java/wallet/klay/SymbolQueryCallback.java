/*
 * First step of a two-step symbol lookup. A success is decoded straight away, and any failure
 * starts one retry on the same contract, whose result SymbolFallbackCallback delivers.
 */
package wallet.klay;

import app.tron.callback.IndexedResultCallback;

import json.JsonHolder;

/**
 * Handles the primary selector call started by queryTokenSymbol.
 */
public class SymbolQueryCallback implements IndexedResultCallback {

    public final KlayAdapter adapter;

    public final IndexedResultCallback callback;

    /**
     * The contract address, kept so that the retry queries the same contract.
     */
    public final String address;

    public SymbolQueryCallback(KlayAdapter adapter, IndexedResultCallback callback, String address) {
        this.adapter = adapter;
        this.callback = callback;
        this.address = address;
    }

    @Override
    public void onResult(int code, JsonHolder json) {
        if (code == 0) {
            adapter.decodeStringResult(code, json, callback);
        } else {
            // Any failure, including an empty result, retries once with the alternate selector.
            adapter.callContract(address, "0xf76f8d78",
                    new SymbolFallbackCallback(this));
        }
    }
}
