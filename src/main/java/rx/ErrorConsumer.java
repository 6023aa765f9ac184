/*
 * Base class for Rx error handlers: accept forwards the Throwable to the subclass's onError.
 */
package rx;

import android.content.Context;

import io.reactivex.functions.Consumer;

/**
 * The error half of a subscription: hands the error to onError.
 */
public abstract class ErrorConsumer implements Consumer<Throwable> {

    /**
     * Null when the no-argument constructor is used, so subclasses have to allow for a missing
     * context.
     */
    protected Context context;

    public ErrorConsumer() {
    }

    public ErrorConsumer(Context context) {
        this.context = context;
    }

    @Override
    public void accept(Throwable throwable) {
        onError(throwable);
    }

    public abstract void onError(Throwable throwable);
}
