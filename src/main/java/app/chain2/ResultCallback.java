/*
 * Callback that reports an operation's outcome, with an error message on failure.
 */
package app.chain2;

public interface ResultCallback {
    void onFailure(String error);

    void onSuccess();
}
