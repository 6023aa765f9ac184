package dialog;

import json.JsonHolder;

/**
 * The outcome of a signing dialog: a result code with its data, or a cancel.
 */
public interface SignCallback {
    void onResult(int code, JsonHolder data);

    void onCancel();
}
