/*
 * Records a just-sent transfer's hash, chain, receiver, amount, symbol, contract and send time in
 * a per-wallet JSON array kept in preferences. saveHash reads the array, puts the new record at
 * the front and writes the whole array back.
 */
package record;

import com.fenmenix.activity.tokentransfer.TransferData;

import app.config.AppContext;
import json.JsonHolder;
import json.PrefUtils;

/**
 * The hashes of transfers sent from this device and not yet seen in the wallet's history, one list
 * per wallet (preference "pendingTx_" + wallet id), newest first.
 */
public class HashStore {

    public static final String KEY_PREFIX = "pendingTx_";

    public static void saveHash(TransferData transferData, String hash) {
        String key = KEY_PREFIX + transferData.getWalletId();
        // A wallet with no stored list reads as "[]", so its first save starts a new array.
        JsonHolder list = new JsonHolder((String) PrefUtils.get(AppContext.getContext(), key, "[]"));
        // time is the moment of saving, in milliseconds since the epoch.
        JsonHolder record = new JsonHolder("{}")
                .putString("hash", hash)
                .putInt("blockchain_id", transferData.getBlockChainId())
                .putString("to", transferData.getTo())
                .putString("amount", transferData.getAmount())
                .putString("symbol", transferData.getSymbol())
                .putString("contract", transferData.getContract())
                .putLong("time", System.currentTimeMillis());
        // Inserting at index 0 keeps the newest record first.
        list.insertAt(0, record);
        PrefUtils.put(AppContext.getContext(), key, list.toString());
    }
}
