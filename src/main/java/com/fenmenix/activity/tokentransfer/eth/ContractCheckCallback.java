/*
 * Second stage of the receiver check. It takes the fetchContractInfo reply and passes its "result"
 * string through AddressConverter.extractAddress and then RandomIdGenerator.extractResult. When
 * that yields "2", it shows the tip2 double-confirm dialog. Any other value runs the shared
 * continuation at once.
 */
package com.fenmenix.activity.tokentransfer.eth;

import android.text.TextUtils;

import com.fenmenix.R;

import app.tron.callback.IndexedResultCallback;

import json.AddressConverter;
import json.JsonHolder;

import swap.action.RandomIdGenerator;

public class ContractCheckCallback implements IndexedResultCallback {

    private final TokenCheckCallback tokenCallback;

    public ContractCheckCallback(TokenCheckCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }


    @Override
    public void onResult(int code, JsonHolder data) {
        String addressResult = data.getString("result");
        addressResult = AddressConverter.extractAddress(addressResult);
        addressResult = RandomIdGenerator.extractResult(addressResult);
        // Continue in the dialog, or this direct branch, resumes the flow through the same
        // callback held by TokenCheckCallback.
        if (TextUtils.equals(addressResult, "2")) {
            tokenCallback.activity.showDoubleConfirmDialog(
                    tokenCallback.activity.getString(R.string.transfer_f24_token_tip2, tokenCallback.symbol),
                    tokenCallback.callback);
        } else {
            tokenCallback.callback.onDone();
        }
    }
}
