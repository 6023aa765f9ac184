/*
 * Single-method callback that a dialog calls with itself, so the receiver can act on or dismiss
 * it.
 */
package listener;

import android.app.Dialog;

/**
 * Told when the user confirms a dialog.
 */
public interface DialogCallback {
    void onConfirm(Dialog dialog);
}
