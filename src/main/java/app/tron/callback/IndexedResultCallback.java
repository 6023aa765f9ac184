/*
 * Delivers a numeric status code together with a JSON response.
 */
package app.tron.callback;

import json.JsonHolder;

public interface IndexedResultCallback {
    void onResult(int code, JsonHolder response);
}
