/*
 * Test helpers that turn asynchronous results into return values. start hands a call an
 * IndexedResultCallback that stores the first (code, data) as a Reply. first subscribes to an
 * Observable and records its items. until polls a supplier, idling the Robolectric main looper
 * between 5 ms sleeps, and fails the test after 30 seconds without a non-null value.
 */
package chain;

import static org.junit.Assert.assertNotNull;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

import app.tron.callback.IndexedResultCallback;
import io.reactivex.Observable;
import json.JsonHolder;

/**
 * Waits, running the main looper, for a callback's result or an Observable's first item.
 */
public class Await {

    public static class Reply {
        public final int code;
        public final JsonHolder data;

        Reply(int code, JsonHolder data) {
            this.code = code;
            this.data = data;
        }
    }

    public static Reply result(Consumer<IndexedResultCallback> call) {
        AtomicReference<Reply> reply = start(call);
        return until(reply::get);
    }

    /**
     * Makes the call; until(reply::get) later waits for its result.
     */
    public static AtomicReference<Reply> start(Consumer<IndexedResultCallback> call) {
        AtomicReference<Reply> reply = new AtomicReference<>();
        // Only the first result is kept; later callbacks are ignored.
        call.accept((code, data) -> reply.compareAndSet(null, new Reply(code, data)));
        return reply;
    }

    public static <T> T first(Observable<T> observable) {
        AtomicReference<T> item = new AtomicReference<>();
        observable.subscribe(item::set, error -> {
            throw new AssertionError(error);
        });
        return until(item::get);
    }

    public static <T> T until(Supplier<T> value) {
        long end = System.currentTimeMillis() + 30000;
        // Each pass idles the main looper, so callbacks posted to it can run on the test thread
        // before the next check.
        while (value.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails with "no result in time" if the value is still null at the deadline.
        assertNotNull("no result in time", value.get());
        return value.get();
    }
}
