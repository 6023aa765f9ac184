/*
 * Callers implement both methods; the sheet reports its outcome through one of them.
 */
package confirm;

/**
 * The answer of a confirm sheet: the user went on, or backed out.
 */
public interface ConfirmCallback {

    void onConfirm();

    void onCancel();
}
