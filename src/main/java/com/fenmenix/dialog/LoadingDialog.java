/*
 * Shows a dialog with one line of text that the user cannot close; the code that opens it must
 * dismiss it.
 */
package com.fenmenix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A dialog showing a waiting message until it is dismissed.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int messageRes) {
        // Resolves the string resource and hands the text to the other constructor.
        this(context, context.getString(messageRes));
    }

    public LoadingDialog(Context context, String messageText) {
        super(context);
        TextView message = new TextView(context);
        message.setText(messageText);
        setContentView(message);
        // Back key and touches outside do nothing; only dismiss() closes it.
        setCancelable(false);
    }
}
