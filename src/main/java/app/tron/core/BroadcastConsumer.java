/*
 * Holds transaction parameters captured at construction until a response arrives, then forwards
 * all of them with that response to TxUtils.broadcast. Every field is final and public, so the
 * broadcast call gets exactly the values given to the constructor, however late accept runs.
 * Construction does no work of its own.
 */
package app.tron.core;

import java.util.Map;

import app.tron.callback.IndexedResultCallback;
import functions.ResponseConsumer;
import json.JsonHolder;

public final class BroadcastConsumer implements ResponseConsumer {
    public final Map params;
    public final long gasLimit;
    public final long gasPrice;
    public final long energyLimit;
    public final long callValue;
    public final long tokenId;
    public final JsonHolder request;
    public final IndexedResultCallback callback;

    public BroadcastConsumer(Map params, long gasLimit, long gasPrice,
                             long energyLimit, long callValue, long tokenId,
                             JsonHolder request, IndexedResultCallback callback) {
        this.params = params;
        this.gasLimit = gasLimit;
        this.gasPrice = gasPrice;
        this.energyLimit = energyLimit;
        this.callValue = callValue;
        this.tokenId = tokenId;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void accept(Object res) {
        // The response is cast to JsonHolder, so any other type passed to accept throws
        // ClassCastException before broadcasting starts.
        TxUtils.broadcast(params, gasLimit, gasPrice, energyLimit, callValue, tokenId,
                request, callback, (JsonHolder) res);
    }
}
