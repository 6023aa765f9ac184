package app.okex;

import io.reactivex.functions.Consumer;

import util.JsonParams;

public class BroadcastSuccessObserver implements Consumer<JsonParams> {

    private final BroadcastCallback broadcast;

    public BroadcastSuccessObserver(BroadcastCallback broadcastCallback) {
        this.broadcast = broadcastCallback;
    }

    @Override
    public void accept(JsonParams jsonParams) throws Exception {
        JsonParams params = new JsonParams("{}");
        // The node's "txhash" is renamed to "transactionHash". A missing hash still reports 0 with
        // an empty string.
        params.putString("transactionHash", jsonParams.getStringOrDefault("txhash", ""));
        broadcast.resultCallback.onResult(0, params);
    }
}
