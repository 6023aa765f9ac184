/*
 * Reports one of three outcomes: an error message, a string result, or cancellation.
 */
package app.tron.callback;

public interface CancelableResultCallback {
    void onError(String error);
    void onSuccess(String result);
    void onCancel();
}
