/*
 * Fills a layout with a title, a message naming the dApp and a no-remind checkbox. The public
 * constructor supplies the standard texts, and subclasses can pass their own through the protected
 * one. Confirm records the no-remind choice first, then dismisses, then runs the listener with
 * this dialog.
 */
package com.fenmenix.dialog.security;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.activity.dapp.model.DappItem;

import app.dapp.manager.DappHelper;
import listener.DialogCallback;

/**
 * Warns before a third-party dApp opens. Confirming runs the listener; with "do not remind me
 * again" ticked the dApp is remembered (DappHelper.markSecurityConfirmed, per hid or host) and not
 * asked about again. Cancelling only closes the dialog.
 */
public class DAppSecurityDialog extends Dialog {

    private final DappItem dapp;
    private DialogCallback onConfirmListener;

    public DAppSecurityDialog(Context context, DappItem dapp) {
        this(context, dapp, R.string.dapp_security_title, context.getString(R.string.dapp_security_content, dapp.getTitle()));
    }

    /**
     * Subclasses reuse the same layout, buttons and no-remind behaviour with their own title and
     * message.
     */
    protected DAppSecurityDialog(Context context, DappItem dapp, int titleRes, String content) {
        super(context);
        this.dapp = dapp;
        setContentView(R.layout.dialog_dapp_security);
        ((TextView) findViewById(R.id.tv_title)).setText(titleRes);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        CheckBox noRemind = findViewById(R.id.cb_no_remind);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (noRemind.isChecked()) {
                // Recorded only on confirm, so ticking the box and then cancelling leaves the dApp
                // to be warned about again.
                DappHelper.markSecurityConfirmed(getContext(), this.dapp);
            }
            dismiss();
            // Without a listener, confirming only records the choice and closes the dialog.
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(this);
            }
        });
    }

    public void setOnConfirmListener(DialogCallback onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }
}
