/*
 * Inspects a TRON transaction given as JSON. isValidTx checks its shape and hash. The two type
 * tests read only the first contract's type and do not check the hash, so they say nothing about
 * validity.
 */
package checker;

import android.text.TextUtils;

import app.tron.core.ByteUtils;
import app.tron.core.Sha256;
import json.JsonHolder;

/**
 * Checks a TRON transaction that a server built: whether it is whole and which payment it is.
 */
public class TxTypeChecker {

    /**
     * One contract, and a txID that is the sha256 of the raw data's bytes.
     */
    public static boolean isValidTx(JsonHolder transaction) {
        String rawHex = transaction.getString("raw_data_hex");
        // A missing raw_data or contract list falls back to an empty default, giving size 0 and
        // false. The txID must equal bytesToHex's output exactly, letter case included.
        return !TextUtils.isEmpty(rawHex)
                && transaction.getObjectOrDefault("raw_data", "{}").getArrayOrDefault("contract", "[]").size() == 1
                && TextUtils.equals(transaction.getString("txID"), ByteUtils.bytesToHex(Sha256.sha256(ByteUtils.hexToBytes(rawHex))));
    }

    /**
     * A token payment: a contract call.
     */
    public static boolean isTokenTx(JsonHolder transaction) {
        return TextUtils.equals(contractType(transaction), "TriggerSmartContract");
    }

    /**
     * A TRX payment for the pledge (frozen TRX) that brings the energy: a TRX transfer.
     */
    public static boolean isFreezeTx(JsonHolder transaction) {
        return TextUtils.equals(contractType(transaction), "TransferContract");
    }

    private static String contractType(JsonHolder transaction) {
        // Each missing level falls back to an empty object, so neither type test matches.
        return transaction.getObjectOrDefault("raw_data", "{}").getArrayOrDefault("contract", "[]")
                .getObjectAtOrDefault(0, "{}").getString("type");
    }
}
