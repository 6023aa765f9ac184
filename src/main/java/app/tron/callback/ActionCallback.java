/*
 * A single-method callback whose execute takes and returns nothing.
 */
package app.tron.callback;

/**
 * An action to run once the user has agreed to it.
 */
public interface ActionCallback {
    void execute();
}
