package json;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenmenix.activity.base.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * Knows the app's screen in front: the BaseActivity last resumed, while it is alive.
 */
public class WalletRouter implements Application.ActivityLifecycleCallbacks {

    private static final WalletRouter instance = new WalletRouter();

    private WeakReference<BaseActivity> current = new WeakReference<>(null);

    public static WalletRouter getInstance() {
        return instance;
    }

    /**
     * Follows the application's activities from now on; the start calls it once.
     */
    public void register(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * The screen in front, or null when no BaseActivity is alive.
     */
    public BaseActivity getCurrentActivity() {
        BaseActivity activity = current.get();
        return activity != null && activity.isAlive() ? activity : null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof BaseActivity) {
            current = new WeakReference<>((BaseActivity) activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
