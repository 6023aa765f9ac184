/*
 * Builds, signs and broadcasts chain transactions through one shared TransactionService.
 * sendAction submits the request, and its callback passes the status and the built transaction to
 * signAndSend. That method either returns the transaction for signing, sends it as a permission
 * sign request, or broadcasts it directly. Each path ends in one TransactionCallback method, and a
 * non-zero status at either stage is reported through onFailure.
 */
package app.tron.core;

import android.text.TextUtils;

import com.fenmenix.db.model.wallet.WalletData;

import app.config.AppContext;
import signer.SignRequester;
import app.tracking.StatTracker;
import chain.ChainManager;
import json.JsonHolder;

public class TransactionActions {

    /**
     * Fetched once when the class loads; if chain 10 is not a TransactionService, the cast fails
     * and class initialization fails with it.
     */
    public static TransactionService service = (TransactionService) ChainManager.getInstance().getChain(10);

    public static JsonHolder errorJson(String error) {
        // Builds {"error": message} for use with onFailure.
        JsonHolder resp = new JsonHolder("{}");
        resp.putString("error", error);
        return resp;
    }

    public static void notifyIndexed(TransactionCallback callback, int status, JsonHolder response) {
        callback.onIndexedResult(status, response);
    }

    public static void notifyBroadcast(TransactionCallback callback, int status, JsonHolder response) {
        // Status 0 means success, as in signAndSend; any other value goes to onFailure.
        if (status == 0) {
            callback.onSuccess(response);
        } else {
            callback.onFailure(response);
        }
    }

    // Either hands the built transaction back for signing only, or signs and broadcasts it
    public static void signAndSend(boolean sign, TransactionCallback callback, JsonHolder request, WalletData target, int status, JsonHolder response) {
        if (status == 0) {
            if (sign) {
                callback.onSignSuccess(response);
            } else {
                int permissionId = request.getInt("permissionId");
                // Copies useTronHeader onto the transaction, defaulting to true when the request
                // does not set it.
                response.putBoolean("useTronHeader", request.getBooleanOrDefault("useTronHeader", true));
                // TxUtils decides, from the wallet and the permission id, whether a separate sign
                // request is needed instead of a direct broadcast.
                if (TxUtils.needsPermissionSign(target, permissionId)) {
                    JsonHolder signRequest = new JsonHolder("{}");
                    signRequest.putInt("permissionId", permissionId);
                    signRequest.putObject("transaction", response);
                    signRequest.putString("signType", "signAndSendTx");
                    // The sign request's status and response go to onIndexedResult unchanged.
                    SignRequester.sendRequest(signRequest, target, (reqStatus, reqResponse) -> {
                        notifyIndexed(callback, reqStatus, reqResponse);
                    });
                } else {
                    // Direct path: the transaction is wrapped under "transaction" and broadcast,
                    // and notifyBroadcast maps status 0 to onSuccess.
                    JsonHolder broadcastRequest = new JsonHolder("{}")
                            .putObject("transaction", response);
                    service.broadcast(broadcastRequest, target, (broadcastStatus, broadcastResponse) -> {
                        notifyBroadcast(callback, broadcastStatus, broadcastResponse);
                    });
                }
            }
        } else {
            callback.onFailure(response);
        }
    }

    public static void sendAction(ContractType contractType, JsonHolder request, WalletData target, boolean sign, TransactionCallback callback) {
        // Types with an empty name, such as vote or clearABI, are rejected here before any service
        // call.
        if (TextUtils.isEmpty(contractType.getName())) {
            callback.onFailure(errorJson("unsupport action"));
            return;
        }
        // The default expiration is filled in only for broadcast requests on wallets where
        // isNormal is false, and only when the expiration reads as 0.
        if (!sign && request.getInt("expiration") == 0 && !target.isNormal()) {
            request.putInt("expiration", TxUtils.DEFAULT_EXPIRATION);
        }
        service.submitAction(contractType, request, (status, response) -> {
            signAndSend(sign, callback, request, target, status, response);
        });
        // Stat logging runs once submitAction has been called, whatever the outcome of the action;
        // the early return for unsupported types skips it.
        StatTracker.logActiveDevices(AppContext.getContext(), service.getDefaultToken());
        StatTracker.logStat("wallet_ation", String.valueOf(service.getChainId()), target.getAddress(), "1");
    }
}
