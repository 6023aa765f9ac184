package wallet.klay;

import app.tron.callback.IndexedResultCallback;

import json.JsonHolder;

/**
 * Handles the symbol retry. Its outcome, success or failure, reaches the original callback through
 * decodeStringResult, with no further retry.
 */
public class NameFallbackCallback implements IndexedResultCallback {

    public final NameQueryCallback parent;

    public NameFallbackCallback(NameQueryCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int code, JsonHolder json) {
        parent.adapter.decodeStringResult(code, json, parent.callback);
    }
}
