/*
 * Supports sending from smart wallets. toAddress reads the owner from the wallet's AaExtension.
 * loadPaymaster asks the backend for fee paymasters and returns the first as a Paymaster bean,
 * ready for building the user operation. Every outcome of loadPaymaster reaches the callback
 * exactly once.
 */
package com.fenmenix.aawallet;

import com.fenmenix.aawallet.model.Paymaster;
import com.fenmenix.activity.tokentransfer.TransferData;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.model.wallet.extension.AaExtension;

import java.util.HashMap;
import java.util.Map;

import api.ApiPaths;
import app.api.ApiRequests;
import app.config.AppConfigManager;
import app.tron.callback.ResultCallback;
import json.JsonHolder;
import json.StringUtils;
import net.ResponseMapper;
import rx.RxTransformers;

/**
 * Smart (ERC-4337) wallet helpers for the send screens.
 */
public class AaWalletUtils {

    /**
     * The ERC-4337 EntryPoint (v0.6) that smart wallets' user operations go through.
     */
    public static final String ENTRY_POINT = "0x5FF137D4b0FDCD49DcA30c7CF57E578a026d2789";

    /**
     * The smart wallet's owner address, from its extension.
     */
    public static String toAddress(WalletData wallet) {
        // This is the owner, not the smart wallet's own address that loadPaymaster sends as
        // sender.
        return wallet.getWalletExtension(AaExtension.class).getOwner();
    }

    /**
     * Answers, on the main thread, the paymaster the smart-wallet service (the server config's
     * "aa" host) offers first for this smart wallet and the token being sent, with its user op's
     * sender set to the wallet. Other wallets, a failed request and an empty list all answer null.
     */
    public static void loadPaymaster(WalletData wallet, TransferData transferData, ResultCallback<Paymaster> callback) {
        // Here the callback is answered directly on the calling thread, unlike the request's
        // paths.
        if (!wallet.isAAWallet()) {
            callback.onResult(null);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("blockchain_id", wallet.getBlockChainId());
        params.put("sender", wallet.getAddress());
        // A null contract is sent as an empty token.
        params.put("token", StringUtils.nullToEmpty(transferData.getContract()));
        ApiRequests.getApiService().getExternalUrlWithQuery(StringUtils.formatBaseUrl(AppConfigManager.getServerConfig().getAa()) + ApiPaths.AA_PAYMASTER, params)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper())
                .subscribe(res -> {
                    // A response without data counts as an empty list.
                    JsonHolder list = res.getArrayOrDefault("data", "[]");
                    if (list.size() == 0) {
                        callback.onResult(null);
                        return;
                    }
                    Paymaster paymaster = list.getObjectAt(0).toBean(Paymaster.class);
                    // The sender is overwritten whatever the server put in user_op; getUserOp
                    // gives an empty operation if none came.
                    paymaster.getUserOp().setSender(wallet.getAddress());
                    callback.onResult(paymaster);
                }, error -> callback.onResult(null));
    }
}
