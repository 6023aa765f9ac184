/*
 * Fills a list from the layout with one tappable row per wallet. It walks the dApp's chain ids in
 * order and, for each, the store's wallets on that chain. A tap makes that wallet current in the
 * store, closes the dialog and only then notifies the listener.
 */
package com.fenmenix.dialog.dapp;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.activity.dapp.model.DappItem;
import com.fenmenix.db.model.wallet.WalletData;

import store.AddressStore;

/**
 * Lets the user pick one of the wallets on the dApp's chains when the current wallet is on
 * another chain. The picked wallet becomes the current one, then the listener is told.
 */
public class DAppSelectWalletDialog extends Dialog {

    public interface OnWalletSelectedListener {
        void onWalletSelected(WalletData wallet);
    }

    private OnWalletSelectedListener onWalletSelected;

    public DAppSelectWalletDialog(Context context, DappItem dapp) {
        super(context);
        setContentView(R.layout.dialog_dapp_select_wallet);
        LinearLayout walletList = findViewById(R.id.ll_wallets);
        // An id that repeats in the list shows its wallets twice. With no matching wallets the
        // list stays empty and nothing can be picked.
        for (int blockchainId : dapp.getBlockchainIdList()) {
            for (WalletData wallet : AddressStore.getInstance().getByHid(blockchainId)) {
                TextView row = new TextView(context);
                // Padding is in raw pixels, not scaled by screen density.
                row.setPadding(0, 24, 0, 24);
                row.setText(wallet.getName() + "\n" + wallet.getAddress());
                row.setOnClickListener(v -> select(wallet));
                walletList.addView(row);
            }
        }
    }

    private void select(WalletData wallet) {
        // Saved before dismissing and notifying, so the listener already sees this wallet as the
        // current one.
        AddressStore.getInstance().saveWallet(wallet, true);
        dismiss();
        if (onWalletSelected != null) {
            onWalletSelected.onWalletSelected(wallet);
        }
    }

    public void setOnWalletSelected(OnWalletSelectedListener onWalletSelected) {
        this.onWalletSelected = onWalletSelected;
    }
}
