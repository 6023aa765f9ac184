/*
 * First stage of the decimals lookup started by KlayAdapter.queryTokenDecimals: a successful call
 * result goes straight to the adapter's decimals handler, while a failed one starts one retry with
 * alternate call data, delivered by DecimalsFallbackCallback.
 */
package wallet.klay;

import app.tron.callback.IndexedResultCallback;

import json.JsonHolder;

public class DecimalsQueryCallback implements IndexedResultCallback {

    public final KlayAdapter adapter;

    public final String address;

    public final IndexedResultCallback callback;

    public DecimalsQueryCallback(KlayAdapter adapter, String address, IndexedResultCallback callback) {
        this.adapter = adapter;
        this.address = address;
        this.callback = callback;
    }

    @Override
    public void onResult(int code, JsonHolder json) {
        if (code == 0) {
            adapter.handleDecimalsResult(code, json, address, callback);
        } else {
            // Passing this lets the fallback reuse adapter, address and callback; the fallback
            // itself never retries.
            adapter.callContract(address, "0x2e0f2625",
                    new DecimalsFallbackCallback(this));
        }
    }
}
