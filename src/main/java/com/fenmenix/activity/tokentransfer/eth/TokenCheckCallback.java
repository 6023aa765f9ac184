/*
 * Handles the reply of RandomIdGenerator.checkAddressSafety for the receiver. An empty result, or
 * one from which AddressConverter extracts no address, shows the tip1 double-confirm dialog.
 * Otherwise the extracted address goes to RandomIdGenerator.fetchContractInfo with a
 * ContractCheckCallback. The three fields are package-visible so ContractCheckCallback can reuse
 * the activity, symbol and continuation.
 */
package com.fenmenix.activity.tokentransfer.eth;

import android.text.TextUtils;

import com.fenmenix.R;

import callback.BlockchainRepository;
import app.tron.callback.IndexedResultCallback;

import json.AddressConverter;
import json.JsonHolder;

import swap.action.RandomIdGenerator;

public class TokenCheckCallback implements IndexedResultCallback {

    final EthTransferActivity activity;
    final String symbol;
    final BlockchainRepository callback;

    public TokenCheckCallback(EthTransferActivity activity, String symbol, BlockchainRepository callback) {
        this.activity = activity;
        this.symbol = symbol;
        this.callback = callback;
    }

    @Override
    public void onResult(int code, JsonHolder data) {
        String result = data.getStringOrDefault("result", "");
        if (!TextUtils.isEmpty(result)) {
            String address = AddressConverter.extractAddress(result);
            if (!TextUtils.isEmpty(address)) {
                // The continuation runs later, from ContractCheckCallback, rather than here.
                RandomIdGenerator.fetchContractInfo(activity, activity.chainHelper, address, new ContractCheckCallback(this));
            } else {
                activity.showDoubleConfirmDialog(activity.getString(R.string.transfer_f24_token_tip1, symbol), callback);
            }
        } else {
            activity.showDoubleConfirmDialog(activity.getString(R.string.transfer_f24_token_tip1, symbol), callback);
        }
    }
}
