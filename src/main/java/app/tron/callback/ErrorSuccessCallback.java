/*
 * Reports either a failure with a message or a success with no value.
 */
package app.tron.callback;

public interface ErrorSuccessCallback {
    void onError(String error);
    void onSuccess();
}
