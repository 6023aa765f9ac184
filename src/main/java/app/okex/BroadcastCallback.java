/*
 * Links signing to broadcasting. A signing failure goes straight to the result callback with -1. A
 * signed payload is broadcast through the adapter, and the success and error observers report the
 * outcome to that same callback.
 */
package app.okex;

import app.tron.callback.IndexedResultCallback;

import listener.SignListener;

import json.JsonHolder;

public class BroadcastCallback implements SignListener {
    public final OkexWalletAdapter adapter;
    public final IndexedResultCallback resultCallback;

    public BroadcastCallback(OkexWalletAdapter adapter, IndexedResultCallback resultCallback) {
        this.adapter = adapter;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onFailure(JsonHolder errorParams) {
        resultCallback.onResult(-1, errorParams);
    }

    @Override
    public void onSuccess(JsonHolder successParams) {
        // successParams is the signer's output, and it is broadcast as its JSON text.
        adapter.broadcastTx(successParams)
                .subscribe(new BroadcastSuccessObserver(this), new BroadcastErrorObserver(this));
    }
}
