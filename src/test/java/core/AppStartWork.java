/*
 * Lets a test wait until the startup work already queued on RxJava's single scheduler has
 * finished.
 */
package core;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's start runs the remote-config load on RxJava's single worker thread. Without a server
 * config at hand it fails fast and sends its other requests to no server, but while it runs it
 * reads the hosts setting and the preferences: a test that points the app at a stand-in waits for
 * it first.
 */
public final class AppStartWork {

    public static void await() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The single scheduler runs its tasks one at a time in order, so this countDown runs only
        // after every task queued before it.
        Schedulers.single().scheduleDirect(done::countDown);
        // The wait's result is ignored: after 30 seconds the test goes on even if the start work
        // has not ended.
        done.await(30, TimeUnit.SECONDS);
    }
}
