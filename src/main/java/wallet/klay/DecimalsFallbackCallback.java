/*
 * Second stage of the decimals lookup: whatever the alternate contract call returns, its code and
 * JSON go to the adapter's decimals handler with the first stage's address and callback.
 */
package wallet.klay;

import app.tron.callback.IndexedResultCallback;

import json.JsonHolder;

public class DecimalsFallbackCallback implements IndexedResultCallback {

    public final DecimalsQueryCallback parent;

    public DecimalsFallbackCallback(DecimalsQueryCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int code, JsonHolder json) {
        parent.adapter.handleDecimalsResult(code, json, parent.address, parent.callback);
    }
}
