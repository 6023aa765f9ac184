/*
 * One shared executor thread owns the bundle. call queues a job that evaluates the function,
 * parses the reply's code and data, and posts the result to the main looper. Because the thread is
 * single, calls finish in the order they were made.
 */
package com.fenmenix.core.js;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.tron.callback.IndexedResultCallback;

import json.JsonHolder;

/**
 * The bridge to the wallet's JavaScript bundle, which holds key handling, signing and transaction
 * building for several chains. A call names a bundle function and passes its parameters as JSON.
 * Calls run one at a time on the bundle's own thread, as a JS engine runs them; each result is
 * delivered to the callback on the main thread as a code (0 for success) and a JsonHolder.
 */
public class JsBrige {

    private static final JsBrige instance = new JsBrige();

    /**
     * Touched only from engineThread, which keeps it single-threaded.
     */
    private final WalletJsBundle bundle = new WalletJsBundle();
    private final ExecutorService engineThread = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static JsBrige getInstance() {
        return instance;
    }

    /**
     * Runs the bundle function named function with params. The callback may be null when the result
     * is not wanted.
     */
    public void call(String function, JsonHolder params, IndexedResultCallback callback) {
        // Params become text on the caller's thread, so changes made to params after call returns
        // don't reach the bundle; a null params sends {}.
        String arguments = params == null ? "{}" : params.toString();
        engineThread.execute(() -> {
            int code;
            JsonHolder data;
            try {
                JsonHolder reply = new JsonHolder(bundle.evaluate(function, arguments));
                // A reply without code counts as failure (-1); a reply without data gives an empty
                // object.
                code = reply.getIntOrDefault("code", -1);
                data = reply.getObjectOrDefault("data", "{}");
            } catch (Exception e) {
                code = -1;
                data = JsonHolder.newError(function + ": " + e.getMessage());
            }
            // With a null callback the function still runs; only the result is dropped.
            if (callback != null) {
                final int resultCode = code;
                final JsonHolder result = data;
                mainHandler.post(() -> callback.onResult(resultCode, result));
            }
        });
    }
}
