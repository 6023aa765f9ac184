/*
 * Builds a dialog of one message and one button, laid out in code as a vertical LinearLayout of
 * TextViews. The static helpers newLayout and addText are also used by PromptDoubleDialog and
 * ReceiveTokenAmountDialog to build their views. Builder collects the texts and the listener, then
 * show() builds, shows and returns the dialog in one step.
 */
package com.fenmenix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmenix.R;

/**
 * A message with one button.
 */
public class PromptDialog extends Dialog {

    /**
     * A click on a dialog's button; the dialog stays open unless the listener dismisses it.
     */
    public interface OnClickListener {
        /**
         * Gets the dialog so the listener can dismiss it itself.
         */
        void onClick(Dialog dialog, View view);
    }

    public PromptDialog(Context context) {
        super(context);
    }

    /**
     * Pads 12 dp on every side, turned into pixels by the screen density: at density 2.0 that is
     * 24 px. The id lets callers and tests find the view, and the view is returned so callers can
     * attach a click listener.
     */
    public static TextView addText(LinearLayout layout, int id, CharSequence text) {
        TextView view = new TextView(layout.getContext());
        view.setId(id);
        view.setText(text);
        int padding = (int) (12 * layout.getContext().getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        layout.addView(view);
        return view;
    }

    public static LinearLayout newLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    /**
     * Each setter returns the builder for chaining; nothing is built until show().
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        private String confirmText;
        private OnClickListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setConfirmListener(OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * Without a listener the button closes the dialog.
         */
        public PromptDialog show() {
            PromptDialog dialog = new PromptDialog(context);
            LinearLayout layout = newLayout(context);
            // A null or empty title adds no view at all, so the content moves to the top.
            if (!TextUtils.isEmpty(title)) {
                addText(layout, R.id.tv_title, title);
            }
            // Content is always added, so a null content still leaves an empty row.
            addText(layout, R.id.tv_content, content);
            // Null text falls back to the confirm string resource; empty text is kept as it is.
            TextView confirm = addText(layout, R.id.tv_confirm, confirmText == null ? context.getString(R.string.confirm) : confirmText);
            // The lambda reads the builder's field at click time, so a later setConfirmListener on
            // the same builder changes what an open dialog does.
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
