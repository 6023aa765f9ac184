/*
 * Turns the application-wide activity callbacks into a stream of lifecycle events for one
 * activity, and cuts Rx chains off when a chosen event arrives. Each with() builds a new binder
 * that registers itself with the Application. The callbacks keep only their own activity's events
 * and push PAUSE, STOP or DESTROY into a BehaviorSubject, which bindUntil's takeUntil watches. The
 * binder unregisters itself on DESTROY.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Ends a subscription when its activity reaches a lifecycle event, so that no answer reaches a
 * screen that is gone: observable.compose(LifecycleBinder.with(activity).bindUntil(DESTROY)).
 */
public class LifecycleBinder implements Application.ActivityLifecycleCallbacks {

    private final Activity activity;
    /**
     * A BehaviorSubject hands each new subscriber the latest event, so a transformer applied after
     * its event has already fired ends the stream at once.
     */
    private final BehaviorSubject<LifecycleEvent> events = BehaviorSubject.create();

    private LifecycleBinder(Activity activity) {
        this.activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public static LifecycleBinder with(Activity activity) {
        return new LifecycleBinder(activity);
    }

    public <T> ObservableTransformer<T, T> bindUntil(LifecycleEvent event) {
        return upstream -> upstream.takeUntil(events.filter(e -> e == event));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The Application reports every activity, so this identity check keeps other screens'
        // events out of this binder's stream.
        if (activity == this.activity) {
            events.onNext(LifecycleEvent.PAUSE);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == this.activity) {
            events.onNext(LifecycleEvent.STOP);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == this.activity) {
            events.onNext(LifecycleEvent.DESTROY);
            // DESTROY is pushed before unregistering, so subscribers are ended first; after this
            // the binder receives no more callbacks.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Create, start, resume and save-state emit nothing, so no subscription can be bound to them.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
