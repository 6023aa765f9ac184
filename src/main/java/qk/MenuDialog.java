/*
 * Bottom-anchored dialog built through Builder. The caller supplies a content view and an optional
 * MenuListener; show() creates the dialog, sets the view, hands both to the listener and then
 * displays the dialog.
 */
package qk;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * A menu sheet at the foot of the screen showing a given view; the caller wires the view's items
 * in MenuListener.onBind.
 */
public class MenuDialog extends Dialog {

    /**
     * Called once per show(), with the dialog, so item handlers can dismiss it.
     */
    public interface MenuListener {
        void onBind(Dialog dialog, View view);
    }

    public MenuDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View view;
        private MenuListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setListener(MenuListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds a new MenuDialog. setView must be called first, because the same view
         * is set as content and passed to the listener. The listener runs before show(), so item
         * handlers are wired before the sheet appears.
         */
        public MenuDialog show() {
            MenuDialog dialog = new MenuDialog(context);
            dialog.setContentView(view);
            // Gravity is set on the window after the content is set, which places the sheet at the
            // foot of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            if (listener != null) {
                listener.onBind(dialog, view);
            }
            dialog.show();
            return dialog;
        }
    }
}
