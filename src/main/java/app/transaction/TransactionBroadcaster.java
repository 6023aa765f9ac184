/*
 * Signs and broadcasts transactions through one chain service that is looked up when the class
 * loads. signAndBroadcast first logs stats, then fetches account info for the wallet address and
 * copies account_number and sequence into the caller's params. It then asks the service to sign
 * and, on success, passes the signed bytes to broadcastTransaction. The outcome reaches the
 * callback as code 0 with a transactionHash, or as a non-zero code with the raw response or error
 * message.
 */
package app.transaction;

import android.text.TextUtils;

import com.fenmenix.db.model.wallet.WalletData;

import app.tron.callback.IndexedResultCallback;
import app.config.AppContext;
import rx.ErrorConsumer;
import functions.ResponseConsumer;
import app.tracking.StatTracker;
import chain.ChainManager;
import json.JsonHolder;

public class TransactionBroadcaster {
    /**
     * The field is assigned once in the static block, and every method here reads it.
     */
    public static TransactionService txService;

    static {
        // Chain service registered under id 9
        txService = (TransactionService) ChainManager.getInstance().getChain(9);
    }

    /**
     * broadcastTransaction only delegates to sendSignedTransaction, so both entry points behave
     * the same.
     */
    public static void broadcastTransaction(String signedTx, IndexedResultCallback callback) {
        sendSignedTransaction(signedTx, callback);
    }

    public static TransactionService getTxService() {
        return txService;
    }

    public static void sendSignedTransaction(final String signedTx, final IndexedResultCallback callback) {
        getTxService().sendRawTransaction(signedTx)
                .subscribe(new ResponseConsumer<JsonHolder>() {
                    @Override
                    public void accept(JsonHolder jsonHolder) throws Exception {
                        // The hash is read from the first element of the response, with "{}" used
                        // when there is none. For example, a first element of {"hash":"ABC"} gives
                        // onResult(0, {"transactionHash":"ABC"}), while a missing or empty hash
                        // gives -1 with the untouched response.
                        String txHash = jsonHolder.getObjectAtOrDefault(0, "{}").getString("hash");
                        if (TextUtils.isEmpty(txHash)) {
                            callback.onResult(-1, jsonHolder);
                        } else {
                            JsonHolder result = new JsonHolder("{}");
                            result.putString("transactionHash", txHash);
                            callback.onResult(0, result);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable thr) {
                        // On a stream error, the callback gets -1 and the throwable's message
                        // wrapped in a JsonHolder.
                        callback.onResult(-1, new JsonHolder(thr.getMessage()));
                    }
                });
    }

    public static void signAndBroadcast(
            final JsonHolder params, 
            final WalletData wallet,
            final IndexedResultCallback callback
    ) {
        // Both stats are logged before any network call, so they are recorded even if the lookup
        // or signing later fails.
        StatTracker.logActiveDevices(AppContext.getContext(), txService.getChainName());
        StatTracker.logStat("wallet_ation", String.valueOf(txService.getChainId()), wallet.getAddress(), "1");
        txService.getAccountInfo(wallet.getAddress())
                .subscribe(new ResponseConsumer<JsonHolder>() {
                    @Override
                    public void accept(JsonHolder accountInfo) throws Exception {
                        // Missing keys default to 0, so the signing step still runs with an
                        // account_number or sequence of 0.
                        long accountNumber = accountInfo.getLongByKeyOrDefault("account_number", 0L);
                        long sequence = accountInfo.getLongByKeyOrDefault("sequence", 0L);
                        // params is changed in place, so after this call the caller's object also
                        // holds account_number and sequence.
                        params.putLong("account_number", accountNumber);
                        params.putLong("sequence", sequence);
                        getTxService().signTransaction(params, wallet, new IndexedResultCallback() {
                            @Override
                            public void onResult(int code, JsonHolder result) {
                                // Only code 0 goes on to broadcast. Any other code and its result
                                // pass straight through to the caller.
                                if (code == 0) {
                                    // If signedTxBz is absent, an empty string is handed to
                                    // broadcastTransaction.
                                    String txBz = result.getStringOrDefault("signedTxBz", "");
                                    broadcastTransaction(txBz, callback);
                                } else {
                                    callback.onResult(code, result);
                                }
                            }
                        });
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable thr) {
                        callback.onResult(-1, new JsonHolder(thr.getMessage()));
                    }
                });
    }
}
