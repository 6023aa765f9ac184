/*
 * Builds a digits-only nonce input in code. bind decides from the wallet type whether the input
 * shows. isValid copies the typed nonce into the transfer's Ethereum data when the user confirms.
 */
package com.fenmenix.view.transfer;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenmenix.R;
import com.fenmenix.activity.tokentransfer.TransferData;
import com.fenmenix.db.model.wallet.WalletData;

import json.AppLogger;
import json.StringUtils;

/**
 * An optional custom nonce for a plain account's transfer (to replace a pending one). Multisig
 * and smart wallets take their nonce elsewhere and do not show it.
 */
public class NonceView extends LinearLayout {

    private final EditText etNonce;
    private TransferData transferData;

    public NonceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        etNonce = new EditText(context);
        etNonce.setId(R.id.et_nonce);
        etNonce.setHint(R.string.nonce_hint);
        etNonce.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(etNonce);
    }

    /**
     * Must run before isValid, which writes through transferData whenever the view is visible, and
     * a LinearLayout starts out visible.
     */
    public void bind(WalletData wallet, TransferData transferData) {
        this.transferData = transferData;
        setVisibility(wallet.isMultiSig() || wallet.isAAWallet() ? GONE : VISIBLE);
    }

    /**
     * Takes the typed nonce into the transfer: empty means the account's next one. Text that is
     * no whole number is refused with a message.
     */
    public boolean isValid() {
        // A hidden field is skipped, leaving whatever nonce the transfer already holds.
        if (getVisibility() != VISIBLE) {
            return true;
        }
        String nonce = StringUtils.getText(etNonce);
        // The pattern accepts only digits, including none, so "" passes while "12a" or "-1" is
        // refused.
        if (!nonce.matches("\\d*")) {
            AppLogger.showToastRes(getContext(), R.string.nonce_invalid);
            return false;
        }
        transferData.getEthData().setNonce(nonce);
        return true;
    }
}
