package com.fenmenix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A dialog showing a waiting message until it is dismissed.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int messageRes) {
        super(context);
        TextView message = new TextView(context);
        message.setText(messageRes);
        setContentView(message);
        setCancelable(false);
    }
}
