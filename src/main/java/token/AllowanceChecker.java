/*
 * Builds a constant-call request for allowance(owner, spender) on a token contract and sends it
 * through the shared service. It then turns the node's answer into a success or failure code for
 * the callback.
 */
package token;

import com.fenmenix.db.model.wallet.WalletData;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Address;

import java.util.Arrays;

import app.tron.callback.IndexedResultCallback;
import app.tron.core.TxUtils;
import json.JsonHolder;

/**
 * Reads a TRC-20 token's allowance(owner, spender) through the node's constant call: the callback
 * gets 0 with {"result": the allowance as hex}, or -1 with the error.
 */
public class AllowanceChecker {

    public static void query(WalletData walletData, String token, String spender, IndexedResultCallback callback) {
        JsonHolder info = new JsonHolder("{}");
        info.putString("owner_address", TxUtils.toHexAddress(walletData.getAddress()));
        info.putString("contract_address", TxUtils.toHexAddress(token));
        info.putString("function_selector", "allowance(address,address)");
        // encodeConstructor gives the two ABI-encoded address words with no selector, because
        // function_selector names the function separately; the first two characters of each hex
        // address are cut off before encoding.
        info.putString("parameter", FunctionEncoder.encodeConstructor(Arrays.asList(
                new Address(TxUtils.toHexAddress(walletData.getAddress()).substring(2)),
                new Address(TxUtils.toHexAddress(spender).substring(2)))));
        TxUtils.getService().triggerConstant(info).subscribe(answer -> {
            // The first element may be null; the next check then treats the answer as a failure.
            String result = answer.getArrayOrDefault("constant_result", "[]").getStringAt(0);
            if (answer.getObjectOrDefault("result", "{}").getBoolean("result") && result != null) {
                callback.onResult(0, new JsonHolder("{}").putString("result", result));
            } else {
                // A failure passes the node's whole answer on, so the caller can read its error.
                callback.onResult(-1, answer);
            }
        }, error -> callback.onResult(-1, JsonHolder.newError(String.valueOf(error.getMessage()))));
    }
}
