/*
 * Logs signing requests at info level under one tag, through a single shared instance.
 */
package sign;

import android.util.Log;

import json.JsonHolder;

/**
 * Writes each signing request to the log before it is signed, so a failed or disputed signature
 * can be traced to what was asked. Private keys are never part of a request.
 */
public class SignRecorder {

    public static final String TAG = "SignRecorder";

    private static final SignRecorder instance = new SignRecorder();

    public static SignRecorder getInstance() {
        return instance;
    }

    public void record(JsonHolder request) {
        // The whole request goes into the log in its JsonHolder string form.
        Log.i(TAG, "sign request: " + request);
    }
}
