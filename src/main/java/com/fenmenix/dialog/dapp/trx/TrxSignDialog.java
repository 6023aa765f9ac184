/*
 * A single shared instance builds a new dialog on every showSign call and overwrites its public
 * dialog and button fields, so they always refer to the most recently shown dialog. The confirm
 * button closes the dialog and then takes one of two paths. It either hands the transaction to
 * TxUtils' broadcast with the callback's onSigned as the result handler, or goes through
 * CommonPwdAuthDialog.unlock and signs locally. Cancel closes the dialog and reports onCancel.
 */
package com.fenmenix.dialog.dapp.trx;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.dialog.dapp.eos.model.TxParam;
import com.fenmenix.dialog.pwd.CommonPwdAuthDialog;

import app.tron.core.TxUtils;
import signing.SignCallback;
import json.JsonHolder;

/**
 * The TRON signing dialog: shows who signs, the contract function and its arguments (extra data's
 * "input") and, on confirm, signs extra data's "transaction" with the wallet's key and, for signType
 * "signAndSendTx", broadcasts it; signing only, it first asks for the wallet password (a wrong one
 * answers onCancel). The callback gets the signing or broadcast result, or onCancel.
 */
public class TrxSignDialog {

    private static final TrxSignDialog instance = new TrxSignDialog();

    public Dialog dialog;
    public Button confirmButton;
    public Button cancelButton;

    public static TrxSignDialog getInstance() {
        return instance;
    }

    public void showSign(TxParam txParam, Context context, WalletData walletData, String title, SignCallback callback) {
        JsonHolder extraData = txParam.getExtraData();
        // A missing "input" object shows as an empty one rather than failing, but extraData itself
        // must not be null.
        JsonHolder input = extraData.getObjectOrDefault("input", "{}");
        Dialog shown = new Dialog(context);
        // Back presses and outside touches are ignored, so the result is always reported through
        // one of the two buttons.
        shown.setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        TextView fromView = new TextView(context);
        fromView.setText(txParam.getFrom());
        TextView functionView = new TextView(context);
        functionView.setText(input.getString("function_selector") + "\n" + input.getString("parameter"));
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(v -> {
            shown.dismiss();
            // Read at click time from the same extra data; a missing transaction becomes an empty
            // object.
            JsonHolder transaction = extraData.getObjectOrDefault("transaction", "{}");
            if ("signAndSendTx".equals(extraData.getString("signType"))) {
                TxUtils.getService().broadcast(new JsonHolder("{}").putObject("transaction", transaction), walletData, callback::onSigned);
            } else {
                // getPrivateKey is called inside the unlocked callback, after unlock has set the
                // wallet's p from the password, so the key it returns is the opened one.
                CommonPwdAuthDialog.unlock(context, walletData, () -> callback.onSigned(0,
                        new JsonHolder("{}").putObject("transaction", TxUtils.addSignature(transaction, walletData.getPrivateKey()))), callback::onCancel);
            }
        });
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(v -> {
            shown.dismiss();
            callback.onCancel();
        });
        root.addView(titleView);
        root.addView(fromView);
        root.addView(functionView);
        root.addView(confirmButton);
        root.addView(cancelButton);
        shown.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog = shown;
        shown.show();
    }
}
