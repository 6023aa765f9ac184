/*
 * Callback pair that receives either a success result or an error, each as a JsonHolder.
 */
package listener;

import json.JsonHolder;

/**
 * The outcome of a signed and sent transaction.
 */
public interface SignListener {

    void onSuccess(JsonHolder result);

    void onFailure(JsonHolder error);
}
