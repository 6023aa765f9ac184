/*
 * Callback that reports a chosen position as an int index.
 */
package calbeto;

public interface IndexListener {
    void onIndexSelected(int pos);
}
