/*
 * Turns a successful broadcast response into code 0 with one transactionHash field. The field is
 * copied from the response's txhash, or is empty when that key is absent.
 */
package app.okex;

import io.reactivex.functions.Consumer;

import json.JsonHolder;

public class BroadcastSuccessObserver implements Consumer<JsonHolder> {

    private final BroadcastCallback broadcast;

    public BroadcastSuccessObserver(BroadcastCallback broadcastCallback) {
        this.broadcast = broadcastCallback;
    }

    @Override
    public void accept(JsonHolder jsonParams) throws Exception {
        JsonHolder params = new JsonHolder("{}");
        params.putString("transactionHash", jsonParams.getStringOrDefault("txhash", ""));
        broadcast.resultCallback.onResult(0, params);
    }
}
