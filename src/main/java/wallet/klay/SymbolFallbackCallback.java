/*
 * Receives the result of the second symbol lookup and hands it, code included, to the adapter's
 * decoder together with the first caller's callback.
 */
package wallet.klay;

import app.tron.callback.IndexedResultCallback;

import json.JsonHolder;

/**
 * Handles the symbol retry. Its outcome, success or failure, reaches the original callback through
 * decodeStringResult, with no further retry.
 */
public class SymbolFallbackCallback implements IndexedResultCallback {

    public final SymbolQueryCallback parent;

    public SymbolFallbackCallback(SymbolQueryCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int code, JsonHolder json) {
        parent.adapter.decodeStringResult(code, json, parent.callback);
    }
}
