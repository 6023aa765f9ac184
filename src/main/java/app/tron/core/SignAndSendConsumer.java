/*
 * Captures transaction parameters plus a TransactionService until a response arrives, then passes
 * them with that response to TxUtils.signAndSend. It matches BroadcastConsumer and SignConsumer
 * except for the extra service field and the TxUtils method it calls.
 */
package app.tron.core;

import java.util.Map;

import app.tron.callback.IndexedResultCallback;
import functions.ResponseConsumer;
import json.JsonHolder;

public final class SignAndSendConsumer implements ResponseConsumer {
    public final Map params;
    public final long gasLimit;
    public final long gasPrice;
    public final long energyLimit;
    public final long callValue;
    public final long tokenId;
    public final JsonHolder request;
    public final IndexedResultCallback callback;
    /**
     * Of the three consumers, only this one carries a service, which is handed on to signAndSend.
     */
    public final TransactionService service;

    public SignAndSendConsumer(Map params, long gasLimit, long gasPrice,
                               long energyLimit, long callValue, long tokenId,
                               JsonHolder request, IndexedResultCallback callback,
                               TransactionService service) {
        this.params = params;
        this.gasLimit = gasLimit;
        this.gasPrice = gasPrice;
        this.energyLimit = energyLimit;
        this.callValue = callValue;
        this.tokenId = tokenId;
        this.request = request;
        this.callback = callback;
        this.service = service;
    }

    @Override
    public final void accept(Object res) {
        // The response must be a JsonHolder; any other type makes the cast throw before signing
        // starts.
        TxUtils.signAndSend(params, gasLimit, gasPrice, energyLimit, callValue, tokenId, request, callback, service, (JsonHolder) res);
    }
}
