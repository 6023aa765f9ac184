/*
 * Reports a failed broadcast to the shared result callback as code -1, with the throwable's
 * message wrapped in a new JsonHolder.
 */
package app.okex;

import rx.ErrorConsumer;

import json.JsonHolder;

public class BroadcastErrorObserver extends ErrorConsumer {

    private final BroadcastCallback broadcast;

    public BroadcastErrorObserver(BroadcastCallback broadcastCallback) {
        this.broadcast = broadcastCallback;
    }

    @Override
    public void onError(Throwable throwable) {
        broadcast.resultCallback.onResult(-1, new JsonHolder(throwable.getMessage()));
    }
}
