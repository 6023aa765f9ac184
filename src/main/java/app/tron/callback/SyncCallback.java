/*
 * A single-method callback whose onFinish carries no data, so it only signals completion.
 */
package app.tron.callback;

/**
 * Told, on the main thread, that a wallet sync has finished.
 */
public interface SyncCallback {
    void onFinish();
}
