/*
 * Signs a transfer after loading the sender's on-chain account data. Usage stats are logged first,
 * then the account is fetched and its account number and sequence are written into the transaction
 * JSON. The adapter is then asked to sign. The signer's result code decides which SignListener
 * method runs, and a failed account fetch also ends in onFailure, carrying an error field.
 */
package app.okex;

import app.tron.callback.IndexedResultCallback;

import chain.ChainManager;

import com.fenmenix.db.model.wallet.WalletData;

import listener.SignListener;

import app.config.AppContext;

import io.reactivex.functions.Consumer;

import rx.ErrorConsumer;

import app.tracking.StatTracker;

import json.JsonHolder;

public class OkexTxSigner {

    // chain registry id of this adapter
    public static OkexWalletAdapter adapter =
            (OkexWalletAdapter) ChainManager.getInstance().getChain(16);

    public static OkexWalletAdapter getAdapter() {
        return adapter;
    }

    public static void signAndBroadcast(final JsonHolder transData, final WalletData wallet, final SignListener signListener) {
        StatTracker.logActiveDevices(AppContext.getContext(), adapter.getDefaultToken());
        StatTracker.logStat("wallet_ation", String.valueOf(adapter.getChainId()),
                wallet.getAddress(), "1");
        adapter.fetchAccount(wallet.getAddress())
                .subscribe(new Consumer<JsonHolder>() {
                    @Override
                    public void accept(final JsonHolder jsonParams) throws Exception {
                        // A missing value object or missing fields fall back to "0", so an account
                        // with no record is signed with account number 0 and sequence 0.
                        JsonHolder value = jsonParams.getObjectOrDefault("value", "{}");
                        String accountNumber = value.getStringOrDefault("account_number", "0");
                        String seq = value.getStringOrDefault("sequence", "0");
                        // transData is changed in place, so the caller's object keeps these two
                        // fields afterwards.
                        transData.putString("account_number", accountNumber);
                        transData.putString("sequence", seq);
                        getAdapter().signTx(transData, wallet, new IndexedResultCallback() {
                            @Override
                            public void onResult(int resultCode, JsonHolder data) {
                                // Only code 0 counts as success; any other code is passed on as a
                                // failure together with the signer's data.
                                if (resultCode == 0) {
                                    signListener.onSuccess(data);
                                } else {
                                    signListener.onFailure(data);
                                }
                            }
                        });
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        JsonHolder params = new JsonHolder("{}");
                        params.putString("error", throwable.getMessage());
                        signListener.onFailure(params);
                    }
                });
    }
}
