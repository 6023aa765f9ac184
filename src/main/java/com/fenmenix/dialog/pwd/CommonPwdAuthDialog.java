/*
 * Builder.show builds a password field and a confirm button in code. On confirm it decrypts the
 * wallet secret with a key derived from the typed password, which is the whole check. unlock wraps
 * the builder for signing flows: it turns the three-value listener result into one of two
 * Runnables, setting the wallet's p first on success. The dialog closes on every confirm, right or
 * wrong, so a retry means opening it again.
 */
package com.fenmenix.dialog.pwd;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import calbeto.PermissionListener;

import com.fenmenix.R;
import com.fenmenix.db.model.wallet.WalletData;

import crypto.KeyUtils;
import json.AppLogger;

/**
 * Asks for a wallet's password. The password is right when it opens the wallet's secret (its
 * mnemonic, or else its private key); the listener then gets the password, the opened secret and
 * true, or the password, null and false.
 */
public class CommonPwdAuthDialog extends Dialog {

    public CommonPwdAuthDialog(Context context) {
        super(context);
    }

    /**
     * Asks for the wallet's password before it signs: a right one unlocks the wallet (its p, so
     * getPrivateKey gives the opened key) and runs onUnlocked; a wrong one shows its message and
     * runs onRefused.
     */
    public static void unlock(Context context, WalletData wallet, Runnable onUnlocked, Runnable onRefused) {
        new Builder(context).setWallet(wallet).setListener((password, opened, isOk) -> {
            if (isOk) {
                // Set on the wallet before onUnlocked runs, because code reached from onUnlocked
                // reads the key through getPrivateKey.
                wallet.setP(password);
                onUnlocked.run();
            } else {
                // A wrong password has already closed the dialog by this point; onRefused decides
                // what happens next.
                AppLogger.toast(context, context.getString(R.string.wrong_password));
                onRefused.run();
            }
        }).show();
    }

    public static class Builder {
        private final Context context;
        private WalletData wallet;
        private PermissionListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setWallet(WalletData wallet) {
            this.wallet = wallet;
            return this;
        }

        public Builder setListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public CommonPwdAuthDialog show() {
            CommonPwdAuthDialog dialog = new CommonPwdAuthDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            EditText etPassword = new EditText(context);
            etPassword.setId(R.id.et_password);
            etPassword.setHint(R.string.password);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            layout.addView(etPassword);
            TextView confirm = new TextView(context);
            confirm.setId(R.id.tv_confirm);
            confirm.setText(R.string.confirm);
            // 12 dp in pixels, truncated: at density 1.5 this is 18.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            confirm.setPadding(padding, padding, padding, padding);
            confirm.setOnClickListener(v -> {
                String password = etPassword.getText().toString();
                // A non-empty mnemonic is tried before the private key. The wallet must be set
                // before confirm is tapped.
                String secret = TextUtils.isEmpty(wallet.getWords()) ? wallet.getPk() : wallet.getWords();
                String opened = KeyUtils.decrypt(secret, KeyUtils.getKey(password));
                // Dismissed before notifying, so the listener runs with this dialog already
                // closed, whatever the outcome.
                dialog.dismiss();
                if (listener != null) {
                    // opened != null is the only success test. With no listener, the outcome is
                    // not reported.
                    listener.onPermissionResult(password, opened, opened != null);
                }
            });
            layout.addView(confirm);
            dialog.setContentView(layout);
            dialog.show();
            return dialog;
        }
    }
}
