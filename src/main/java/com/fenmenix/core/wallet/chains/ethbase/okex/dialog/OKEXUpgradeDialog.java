/*
 * On confirm, sends the wallet's single address to the adapter and takes the first entry's
 * exAddress from the reply. On success it writes that address into the wallet object and stores it
 * when the wallet has an id.
 */
package com.fenmenix.core.wallet.chains.ethbase.okex.dialog;

import android.content.Context;

import app.okex.OkexDialogs;
import app.okex.OkexTxSigner;

import com.fenmenix.R;
import com.fenmenix.db.model.wallet.WalletData;

import store.AddressStore;

import java.util.Collections;


/**
 * Asks to upgrade one wallet's OKExChain address to the "ex" form. Upgrade converts the address
 * through the adapter's upgradeAddress, stores the new address on the wallet, and shows the outcome
 * in OKEXUpgradeFinishDialog.
 */
public class OKEXUpgradeDialog extends OkexNoticeDialog {

    /**
     * Changed in place on success, so the caller's reference sees the new address.
     */
    public final WalletData walletData;

    public OKEXUpgradeDialog(Context context, WalletData walletData) {
        super(context, R.string.okex_address_upgrade_title, R.string.okex_upgrade_message, R.string.okex_upgrade, android.R.string.cancel);
        this.walletData = walletData;
    }

    @Override
    public void onPositive() {
        // Disabled for the rest of the dialog's life, which stops a second request while one is
        // pending.
        positiveButton.setEnabled(false);
        OkexTxSigner.getAdapter().upgradeAddress(Collections.singletonList(walletData.getAddress()), (code, result) -> {
            String address = result.getArrayOrDefault("list", "[]").getObjectAtOrDefault(0, "{}").getString("exAddress");
            // Success needs code 0 and a non-empty exAddress in list[0].
            boolean success = code == 0 && !address.isEmpty();
            if (success) {
                walletData.setAddress(address);
                // A wallet without an id isn't stored yet, so only the object changes.
                if (walletData.getId() != null) {
                    AddressStore.getInstance().update(walletData);
                }
            }
            // Closes on both outcomes; the finish dialog tells which one happened.
            dismiss();
            OkexDialogs.showUpgradeFinish(getContext(), success);
        });
    }
}
