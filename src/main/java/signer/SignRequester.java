/*
 * Handles a TRON permission signing request. It reads the transaction from the request and,
 * depending on signType, either passes it with the wallet to the broadcast service or adds the
 * wallet's signature and answers at once.
 */
package signer;

import com.fenmenix.db.model.wallet.WalletData;

import app.tron.callback.IndexedResultCallback;
import app.tron.core.TxUtils;
import json.JsonHolder;

/**
 * Requests for a TRON transaction signed under an account permission (multi-signature): the wallet
 * signs {"permissionId", "transaction", "signType"} as one signer of that permission. With signType
 * "signAndSendTx" the transaction is then broadcast, and the node accepts it once the permission's
 * threshold is reached; otherwise the callback gets 0 with the signed {"transaction"}.
 */
public class SignRequester {

    public static void sendRequest(JsonHolder request, WalletData walletData, IndexedResultCallback callback) {
        // A request without a transaction yields an empty object rather than null.
        JsonHolder transaction = request.getObjectOrDefault("transaction", "{}");
        // A missing signType does not match, so it takes the sign-only branch.
        if ("signAndSendTx".equals(request.getString("signType"))) {
            TxUtils.getService().broadcast(new JsonHolder("{}").putObject("transaction", transaction), walletData, callback);
        } else {
            TxUtils.addSignature(transaction, walletData.getPrivateKey());
            // The answer holds the same transaction object that addSignature was given, so
            // whatever addSignature adds is in the reply.
            callback.onResult(0, new JsonHolder("{}").putObject("transaction", transaction));
        }
    }
}
