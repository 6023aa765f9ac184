/*
 * Callback for a transaction dialog: onResult with a code and data, or onCancel.
 */
package sign;

import json.JsonHolder;

/**
 * The answer of a transaction dialog: code 0 with {"hash"} once the transaction is broadcast,
 * another code with the node's or the signer's error, or onCancel when the user declined.
 */
public interface SignCallback {

    void onResult(int code, JsonHolder data);

    void onCancel();
}
