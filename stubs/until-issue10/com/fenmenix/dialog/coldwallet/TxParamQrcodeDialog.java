// TEMPORARY stand-in for com.fenmenix.dialog.coldwallet.TxParamQrcodeDialog, which issue 10 writes
// (one dialog for its three call shapes): only the shape MoacChain uses. The dialog shows the
// transaction for the cold wallet to scan, and takes back the code the cold wallet signed; confirm
// hands that code to onSigned, cancel calls onCancel. Delete this file when issue 10's dialog is on main.
package com.fenmenix.dialog.coldwallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.fenmenix.db.model.wallet.WalletData;

public class TxParamQrcodeDialog {

    public interface Callback {
        void onSigned(Dialog dialog, String code);

        void onCancel();
    }

    public static class Builder {
        private final Activity activity;
        private String content = "";
        private String action = "";
        private WalletData wallet;
        private Callback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setWallet(WalletData wallet) {
            this.wallet = wallet;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Dialog show() {
            EditText signed = new EditText(activity);
            AlertDialog[] dialog = new AlertDialog[1];
            dialog[0] = new AlertDialog.Builder(activity)
                    .setTitle(action + (wallet == null ? "" : " " + wallet.getAddress()))
                    .setMessage(content)
                    .setView(signed)
                    .setPositiveButton(android.R.string.ok, (d, which) -> callback.onSigned(dialog[0], signed.getText().toString()))
                    .setNegativeButton(android.R.string.cancel, (d, which) -> callback.onCancel())
                    .show();
            return dialog[0];
        }
    }
}
