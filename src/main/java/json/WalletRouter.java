/*
 * Keeps a process-wide, creation-ordered list of live BaseActivity instances. Activities register
 * on create and unregister on destroy, and callers can read the newest one or unwind the stack
 * back to a given screen. Every method is synchronized on the single instance, so the list is
 * never changed during a read.
 */
package json;

import android.content.Context;
import android.content.Intent;

import com.fenmenix.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.config.AppContext;

/**
 * The app's open screens, in the order they were created (BaseActivity registers each one when it
 * is created and drops it when it is destroyed). The current activity is the newest one. A new
 * Application (a new start) begins a new list.
 */
public class WalletRouter {

    /**
     * The single instance. getInstance replaces it when the application context changes.
     */
    private static WalletRouter instance;

    private final Context application = AppContext.getContext();
    private final List<BaseActivity> activities = new ArrayList<>();

    public static synchronized WalletRouter getInstance() {
        // Comparing the captured context by identity gives a fresh, empty list under a new
        // Application object, so it never holds screens from an earlier one.
        if (instance == null || instance.application != AppContext.getContext()) {
            instance = new WalletRouter();
        }
        return instance;
    }

    public synchronized void register(BaseActivity activity) {
        // Removing first keeps each activity in the list once and moves a re-registered one to the
        // newest position.
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void unregister(BaseActivity activity) {
        activities.remove(activity);
    }

    /**
     * The newest open screen; null when none is open.
     */
    public synchronized BaseActivity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every screen above the newest screen of this class. When no screen of this class
     * is open, the open screens are finished and one of this class is started.
     */
    public synchronized void backTo(Class clazz) {
        int index = -1;
        // The search runs from newest to oldest and compares exact classes, so a subclass of clazz
        // is not a match.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == clazz) {
                index = i;
                break;
            }
        }
        // finish only schedules destruction; unregister runs later, so the list does not shrink
        // while this loop indexes it. With index -1, every open screen is finished.
        for (int i = activities.size() - 1; i > index; i--) {
            activities.get(i).finish();
        }
        if (index < 0) {
            Context context = AppContext.getContext();
            Intent intent = new Intent(context, clazz);
            // The application context is not an Activity, so it needs NEW_TASK; CLEAR_TOP reuses
            // an existing instance below the top rather than adding a copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }
}
