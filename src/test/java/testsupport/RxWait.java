/*
 * Turns an Observable whose results are posted to the Robolectric main looper into a blocking call
 * for tests. await subscribes a TestObserver, then alternately idles the looper and sleeps 5 ms
 * until a value or an error arrives or 20 seconds pass, and fails the test if nothing came. value
 * builds on await, fails on any error and returns the first value.
 */
package testsupport;

import static org.junit.Assert.assertTrue;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import org.robolectric.shadows.ShadowLooper;

/**
 * Waits for an Observable that delivers on the main thread, running the main looper meanwhile.
 */
public class RxWait {

    public static <T> TestObserver<T> await(Observable<T> observable) {
        TestObserver<T> observer = observable.test();
        // Deadline of 20 seconds; past it the loop stops and the assertion below fails with "no
        // answer in time".
        long end = System.currentTimeMillis() + 20_000;
        while (observer.valueCount() == 0 && observer.errorCount() == 0 && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper; without this, results posted to the main
            // thread never reach the observer.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception, which fails the test.
                throw new IllegalStateException(e);
            }
        }
        assertTrue("no answer in time", observer.valueCount() > 0 || observer.errorCount() > 0);
        return observer;
    }

    public static <T> T value(Observable<T> observable) {
        TestObserver<T> observer = await(observable);
        observer.assertNoErrors();
        // Only the first value is returned; any later emissions are ignored.
        return observer.values().get(0);
    }
}
