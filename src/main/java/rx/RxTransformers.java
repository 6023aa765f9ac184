/*
 * Reusable transformer that moves upstream work to the io pool and delivers results on the main
 * thread.
 */
package rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Subscribes on the io scheduler and observes on Android's main thread.
 */
public class RxTransformers {

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        // Operators composed after this run on the main thread, so only work placed before it
        // stays off the UI thread.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
