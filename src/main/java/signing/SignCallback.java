/*
 * Callback for a signing dialog: onSigned with a code and result, or onCancel.
 */
package signing;

import json.JsonHolder;

/**
 * The answer of a signing dialog: code 0 with {"signature"} once signed, another code with
 * {"error"} when signing failed, or onCancel when the user declined.
 */
public interface SignCallback {

    void onSigned(int code, JsonHolder result);

    void onCancel();
}
