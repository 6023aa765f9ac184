/*
 * Receives transaction outcomes: broadcast success or failure, an indexed sign-request result, or
 * a signed transaction.
 */
package app.tron.core;

import json.JsonHolder;

public interface TransactionCallback {

    void onSuccess(JsonHolder response);

    void onFailure(JsonHolder response);

    void onIndexedResult(int status, JsonHolder response);

    void onSignSuccess(JsonHolder response);
}
