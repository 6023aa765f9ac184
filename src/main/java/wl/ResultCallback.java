/*
 * Generic callback: T is the type of the value the dialog returns.
 */
package wl;

import android.app.Dialog;

/**
 * Delivers the value picked in a dialog, together with that dialog.
 */
public interface ResultCallback<T> {
    void onResult(Dialog dialog, T result);
}
