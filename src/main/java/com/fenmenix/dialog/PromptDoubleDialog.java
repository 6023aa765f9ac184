/*
 * Builds a two-button dialog: content on top, then a horizontal row with cancel on the left and
 * confirm on the right. It reuses PromptDialog's helpers and listener type. The Left/Right setters
 * only forward to the cancel/confirm setters, so both names write the same fields and the last
 * call wins. Each button with no listener just dismisses; with one, the listener decides whether
 * to close.
 */
package com.fenmenix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmenix.R;

/**
 * A message with a cancel and a confirm button. Its builder also takes them as left (cancel) and
 * right (confirm) buttons: setMessage, setLeftText/Listener, setRightText/Listener.
 */
public class PromptDoubleDialog extends Dialog {

    public PromptDoubleDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String content;
        private String cancelText;
        private String confirmText;
        private PromptDialog.OnClickListener cancelListener;
        private PromptDialog.OnClickListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Takes the place of PromptDialog.OnClickListener for the left button; setLeftListener
         * adapts it.
         */
        public interface LeftListener {
            void onLeft(Dialog dialog, View view);
        }

        public interface RightListener {
            void onRight(Dialog dialog, View view);
        }

        /**
         * Another name for setContent.
         */
        public Builder setMessage(String message) {
            return setContent(message);
        }

        public Builder setLeftText(String leftText) {
            return setCancelText(leftText);
        }

        public Builder setLeftListener(LeftListener leftListener) {
            // leftListener must not be null: the method reference throws NullPointerException
            // then. To return to the default close, call setCancelListener(null).
            return setCancelListener(leftListener::onLeft);
        }

        public Builder setRightText(String rightText) {
            return setConfirmText(rightText);
        }

        public Builder setRightListener(RightListener rightListener) {
            // rightListener must not be null, for the same reason as in setLeftListener.
            return setConfirmListener(rightListener::onRight);
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelListener(PromptDialog.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setConfirmListener(PromptDialog.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * A button without a listener closes the dialog.
         */
        public PromptDoubleDialog show() {
            PromptDoubleDialog dialog = new PromptDoubleDialog(context);
            LinearLayout layout = PromptDialog.newLayout(context);
            // Content is added even when null, as in PromptDialog.
            PromptDialog.addText(layout, R.id.tv_content, content);
            // A new LinearLayout is horizontal by default, so the two buttons sit side by side in
            // the order they are added.
            LinearLayout buttons = new LinearLayout(context);
            layout.addView(buttons);
            // Null texts fall back to the cancel and confirm string resources.
            TextView cancel = PromptDialog.addText(buttons, R.id.tv_cancel, cancelText == null ? context.getString(R.string.cancel) : cancelText);
            TextView confirm = PromptDialog.addText(buttons, R.id.tv_confirm, confirmText == null ? context.getString(R.string.confirm) : confirmText);
            // Like the confirm lambda, reads the builder's listener at click time.
            cancel.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, v);
                } else {
                    dialog.dismiss();
                }
            });
            confirm.setOnClickListener(v -> {
                if (confirmListener != null) {
                    confirmListener.onClick(dialog, v);
                } else {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            dialog.show();
            return dialog;
        }
    }
}
