/*
 * Rewrites a transaction object in place. It first folds the alternate key names into gas and
 * data, then walks a fixed list of quantity keys, dropping empty ones and converting decimal ones
 * to hex.
 */
package wallet.klay;

import android.text.TextUtils;

import java.math.BigInteger;

import json.JsonHolder;

/**
 * Brings a transaction request (from a transfer or a dApp) to the form the Klaytn signers take:
 * the gas limit under "gas" (requests may name it "gasLimit"), call data under "data" (or "input"),
 * and the quantities as 0x-hex strings (they may arrive as decimal numbers or decimal strings).
 * A missing or empty quantity stays missing.
 */
public class TxParamNormalizer {

    private static final String[] QUANTITIES = {"nonce", "gas", "gasPrice", "value", "chainId"};

    /**
     * Changes tx in place and returns it.
     */
    public static JsonHolder normalize(JsonHolder tx) {
        // When both are present, gas wins, and gasLimit is still removed.
        if (TextUtils.isEmpty(tx.getString("gas")) && !TextUtils.isEmpty(tx.getString("gasLimit"))) {
            tx.putString("gas", tx.getString("gasLimit"));
        }
        tx.removeKey("gasLimit");
        if (TextUtils.isEmpty(tx.getString("data")) && !TextUtils.isEmpty(tx.getString("input"))) {
            tx.putString("data", tx.getString("input"));
        }
        tx.removeKey("input");
        for (String key : QUANTITIES) {
            // Values are trimmed before the checks, but a value that is already hex is not written
            // back, so it keeps its original spacing.
            String value = tx.getString(key).trim();
            if (TextUtils.isEmpty(value)) {
                tx.removeKey(key);
            } else if (!value.startsWith("0x") && !value.startsWith("0X")) {
                // Example: gas "21000" becomes "0x5208". A value that is not a decimal integer
                // makes BigInteger throw NumberFormatException.
                tx.putString(key, "0x" + new BigInteger(value).toString(16));
            }
        }
        return tx;
    }
}
