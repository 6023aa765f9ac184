/*
 * Holds the application Context in a static field that init sets. The getters return null until
 * init has run. It also keeps a static map of values handed between screens, stored as JSON text.
 * runOnMainThread runs work on the main looper, inline when the caller is already on it.
 */
package app.config;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The application Context, set once when the application starts, and a small in-memory hand-over
 * of values between screens (put, then get with the value's type).
 */
public class AppContext {

    private static Application application;
    /**
     * Values are stored as JSON, so get builds a new object of the requested type rather than
     * returning the one that was put. A value stays until its key is overwritten.
     */
    private static final Map<String, String> values = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        application = (Application) context.getApplicationContext();
    }

    public static Context getContext() {
        return application;
    }

    public static Context get() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static void put(String key, Object value) {
        values.put(key, new Gson().toJson(value));
    }

    public static Object get(String key, Type type) {
        String json = values.get(key);
        return json == null ? null : new Gson().fromJson(json, type);
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns. From any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
