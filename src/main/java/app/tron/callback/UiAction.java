/*
 * A single-method callback with a no-argument, no-result run, shaped like Runnable.
 */
package app.tron.callback;

/**
 * An action run on the main thread.
 */
public interface UiAction {
    void run();
}
