/*
 * Builds a notice dialog entirely in code, with no layout file. It stacks the title, the message,
 * the positive button and, only when a negative text is given, a negative button in a vertical
 * column across the dialog's width. The positive button calls onPositive, which subclasses can
 * override; its default only dismisses.
 */
package com.fenmenix.core.wallet.chains.ethbase.okex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The OKExChain notices: a title, a message and one or two buttons. The positive button runs
 * onPositive; either button closes the dialog.
 */
public class OkexNoticeDialog extends Dialog {

    /**
     * The views are public and final, so callers and subclasses can change texts or listeners
     * after construction but can't swap the views.
     */
    public final TextView titleView;
    public final TextView messageView;
    public final Button positiveButton;
    public final Button negativeButton;

    public OkexNoticeDialog(Context context, int title, int message, int positive, int negative) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setText(title);
        messageView = new TextView(context);
        messageView.setText(message);
        positiveButton = new Button(context);
        positiveButton.setText(positive);
        positiveButton.setOnClickListener(v -> onPositive());
        negativeButton = new Button(context);
        root.addView(titleView);
        root.addView(messageView);
        root.addView(positiveButton);
        // A negative text of 0 means no second button: the button is still created but never added
        // or given a listener, so negativeButton is never null.
        if (negative != 0) {
            negativeButton.setText(negative);
            negativeButton.setOnClickListener(v -> dismiss());
            root.addView(negativeButton);
        }
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Overriding this replaces the dismiss, so an override that should close the dialog must call
     * dismiss itself.
     */
    public void onPositive() {
        dismiss();
    }
}
