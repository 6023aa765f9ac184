/*
 * Builds a wallet picker in code through its Builder. show() reads the wallets stored for the
 * chosen chain's hid and adds one tappable text row for each under a title. It then wraps the
 * column in a scroll view and shows it. A tap dismisses the dialog before handing the row's
 * address to the callback. The Builder's chain and callback must be set before show().
 */
package com.fenmenix.dialog.selectwallet;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.dialog.PromptDialog;
import com.fenmenix.mode.Blockchain;

import app.tron.callback.ResultCallback;
import store.AddressStore;

/**
 * Picks a receiver among the user's own wallets on the chain: one row per wallet (name and
 * address); a tap closes the dialog and answers that wallet.
 */
public class SelectReceiverDialog extends Dialog {

    public SelectReceiverDialog(Context context) {
        super(context);
    }

    /**
     * The picked wallet's address.
     */
    public static class Result {
        private final String address;

        public Result(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }
    }

    public static class Builder {
        private final Context context;
        private Blockchain blockchain;
        private ResultCallback<Result> onSelected;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBlockchain(Blockchain blockchain) {
            this.blockchain = blockchain;
            return this;
        }

        public Builder setOnSelected(ResultCallback<Result> onSelected) {
            this.onSelected = onSelected;
            return this;
        }

        public SelectReceiverDialog show() {
            SelectReceiverDialog dialog = new SelectReceiverDialog(context);
            LinearLayout layout = PromptDialog.newLayout(context);
            PromptDialog.addText(layout, R.id.tv_title, context.getString(R.string.select_receiver));
            // There is one row per stored wallet of this hid. When the store gives an empty list,
            // only the title shows and the callback never fires.
            for (WalletData wallet : AddressStore.getInstance().getByHid(blockchain.getHid())) {
                // Name on the first line, address on the second; View.NO_ID leaves the rows
                // without ids.
                TextView row = PromptDialog.addText(layout, View.NO_ID, String.format("%s\n%s", wallet.getName(), wallet.getAddress()));
                row.setOnClickListener(v -> {
                    dialog.dismiss();
                    onSelected.onResult(new Result(wallet.getAddress()));
                });
            }
            // The scroll view keeps a long list reachable.
            ScrollView scroll = new ScrollView(context);
            scroll.addView(layout);
            dialog.setContentView(scroll);
            dialog.show();
            return dialog;
        }
    }
}
