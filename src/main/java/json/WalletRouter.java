package json;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenmenix.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.config.AppContext;

/**
 * Knows the app's open screens, newest last; created at start (anew for a new Application) so that it hears
 * every screen.
 */
public class WalletRouter implements Application.ActivityLifecycleCallbacks {

    private static WalletRouter instance;
    private final Application application = AppContext.getApplication();
    private final List<BaseActivity> activities = new ArrayList<>();

    public static synchronized WalletRouter getInstance() {
        if (instance == null || instance.application != AppContext.getApplication()) {
            instance = new WalletRouter();
            instance.application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public BaseActivity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof BaseActivity) {
            activities.add((BaseActivity) activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
