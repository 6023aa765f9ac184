/*
 * Asks for an amount of the token to request on the receive QR code and reports it through
 * AmountListener. The view is built in code from PromptDialog's helpers: a title with the token's
 * symbol, a decimal EditText, and cancel and confirm buttons. Confirm checks the text and passes
 * only a finite, non-negative number. Cancel, and the back key, go through Dialog.cancel, which
 * fires the cancel listener and so onCancel.
 */
package com.fenmenix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.activity.main.asset.model.Token;

/**
 * Asks how much of a token to request on the receive QR code.
 */
public class ReceiveTokenAmountDialog extends Dialog {

    public interface AmountListener {
        /**
         * The amount entered (0 or more) and the token it is in; the dialog stays open until the
         * listener closes it.
         */
        void onConfirm(double amount, Token token);

        /**
         * The dialog was closed without an amount.
         */
        void onCancel();
    }

    private final Token token;
    private final EditText etAmount;
    private AmountListener amountListener;

    public ReceiveTokenAmountDialog(Context context, Token token) {
        super(context);
        this.token = token;
        LinearLayout layout = PromptDialog.newLayout(context);
        // The receive_amount string is formatted with the token's symbol.
        PromptDialog.addText(layout, R.id.tv_title, context.getString(R.string.receive_amount, token.getSymbol()));
        etAmount = new EditText(context);
        etAmount.setId(R.id.et_amount);
        // Brings up a numeric keyboard that allows a decimal point but no sign; onConfirmClick
        // still checks the text, since typed input may not follow this.
        etAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        layout.addView(etAmount);
        LinearLayout buttons = new LinearLayout(context);
        layout.addView(buttons);
        TextView cancel = PromptDialog.addText(buttons, R.id.tv_cancel, context.getString(R.string.cancel));
        TextView confirm = PromptDialog.addText(buttons, R.id.tv_confirm, context.getString(R.string.confirm));
        // cancel() rather than dismiss(), so that the OnCancelListener below and onCancel run.
        cancel.setOnClickListener(v -> cancel());
        confirm.setOnClickListener(v -> onConfirmClick());
        // Fires only on a cancel; a dismiss() from the listener after onConfirm does not call
        // onCancel.
        setOnCancelListener(dialog -> {
            if (amountListener != null) {
                amountListener.onCancel();
            }
        });
        setContentView(layout);
    }

    /**
     * May be set after construction; with none set, confirm and cancel report nothing.
     */
    public void setOnAmountListener(AmountListener amountListener) {
        this.amountListener = amountListener;
    }

    /**
     * Text that is not a number of 0 or more is not taken.
     */
    private void onConfirmClick() {
        // "1.5" gives 1.5 and is passed on. "" or "abc" throw and are dropped. "-2" is dropped as
        // negative. "NaN" and "1e400" parse to NaN and Infinity and are dropped.
        double amount;
        try {
            // trim() lets surrounding spaces through, so " 3 " reads as 3.
            amount = Double.parseDouble(etAmount.getText().toString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (amount < 0 || Double.isNaN(amount) || Double.isInfinite(amount)) {
            return;
        }
        if (amountListener != null) {
            amountListener.onConfirm(amount, token);
        }
    }
}
