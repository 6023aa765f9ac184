/*
 * Builds a scrolling list of token symbols for the current wallet's chain from three sources, in
 * order: the native coin, the database catalogue and the defaultTokens preference. A tap calls the
 * selection callback with the tapped Token. Catalogue rows become Token objects by writing a JSON
 * object with Token's keys and parsing it back.
 */
package com.fenmenix.activity.tokentransfer.tron.batch;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.activity.main.asset.model.Token;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.room.model.TokenInDb;
import com.fenmenix.dialog.PromptDialog;
import com.fenmenix.mode.Blockchain;

import java.util.ArrayList;
import java.util.List;

import app.chain.BlockchainManager;
import app.config.AppContext;
import app.tron.callback.ResultCallback;
import data.DbManager;
import json.JsonHolder;
import json.PrefUtils;
import store.AddressStore;

/**
 * Picks the token to send from the current wallet's chain: its coin first, then the chain's
 * tokens in the token catalogue and among the default tokens the start loaded. A tap closes the
 * dialog and answers the token (its balance is not known here; the screen reads it).
 */
public class ChooseTokenDialog extends Dialog {

    public ChooseTokenDialog(Context context) {
        super(context);
    }

    /**
     * The coin, the catalogue's tokens and the default tokens (preference defaultTokens) of the
     * chain. A catalogue entry's transfer gas limit is its extension's "gas", when it has one.
     */
    static List<Token> loadTokens(int hid) {
        List<Token> tokens = new ArrayList<>();
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(hid);
        // An unknown hid, or a chain without a coin, gives no coin entry instead of failing.
        if (blockchain != null && blockchain.getToken() != null) {
            tokens.add(blockchain.getToken());
        }
        for (TokenInDb token : DbManager.getInstance().getDatabase().getTokenDao().getTokens(hid)) {
            tokens.add(new JsonHolder("{}")
                    .putString("symbol", token.symbol)
                    .putString("bl_symbol", token.blSymbol)
                    .putString("address", token.address)
                    .putInt("decimal", token.decimal)
                    .putInt("precision", token.precision)
                    .putLong("gas", new JsonHolder(token.extension).getLongByKeyOrDefault("gas", 0))
                    .toBean(Token.class));
        }
        // The preference must hold a string; its default "[]" yields no default tokens.
        JsonHolder defaults = new JsonHolder((String) PrefUtils.get(AppContext.getContext(), "defaultTokens", "[]"));
        // A stored value that isn't a JSON array stops the loop before the first entry.
        for (int i = 0; defaults.isJsonArray() && i < defaults.size(); i++) {
            // Example: with hid 195, only array objects whose blockchain_id is 195 are added, each
            // whole, as a Token.
            if (defaults.getObjectAt(i).getInt("blockchain_id") == hid) {
                tokens.add(defaults.getObjectAt(i).toBean(Token.class));
            }
        }
        return tokens;
    }

    public static class Builder {
        private final Context context;
        private ResultCallback<Token> onTokenSelected;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnTokenSelected(ResultCallback<Token> onTokenSelected) {
            this.onTokenSelected = onTokenSelected;
            return this;
        }

        /**
         * Needs a current wallet, and setOnTokenSelected must be called before any row is tapped.
         */
        public ChooseTokenDialog show() {
            ChooseTokenDialog dialog = new ChooseTokenDialog(context);
            WalletData wallet = AddressStore.getInstance().getCurrentWallet();
            LinearLayout layout = PromptDialog.newLayout(context);
            PromptDialog.addText(layout, R.id.tv_title, context.getString(R.string.please_select_token));
            for (Token token : loadTokens(wallet.getBlockChainId())) {
                TextView row = PromptDialog.addText(layout, View.NO_ID, token.getSymbol());
                row.setOnClickListener(v -> {
                    // The dialog is dismissed first, so the picker is gone by the time the
                    // callback runs.
                    dialog.dismiss();
                    onTokenSelected.onResult(token);
                });
            }
            // The scroll view keeps long lists reachable on small screens.
            ScrollView scroll = new ScrollView(context);
            scroll.addView(layout);
            dialog.setContentView(scroll);
            dialog.show();
            return dialog;
        }
    }
}
