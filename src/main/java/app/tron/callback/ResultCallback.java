/*
 * Generic single-method callback that receives one result of type T.
 */
package app.tron.callback;

public interface ResultCallback<T> {
    void onResult(T result);
}
