/*
 * Serves bitcoin-family chains for ChainManager.registerChains, which creates one per listed
 * bitcoin chain. It gives only the chain token's decimals and answers every other request with
 * nothing or a refusal.
 */
package chain;

import app.tron.callback.IndexedResultCallback;

import com.fenmenix.activity.token.model.TxRecord;
import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.temp.ImportData;

import json.JsonHolder;

import payload.TxPayload;

/**
 * A chain of the Bitcoin family as far as the app reaches it here: the receive screen's chain (its
 * Blockchain, hid and tag, from ChainAdapter). It has no node setting. Wallet operations are not
 * served: their callbacks get -1 with an error.
 */
public class BitcoinChain extends ChainAdapter<ChainSetting> {

    public BitcoinChain(Blockchain chain) {
        // No ChainSetting is passed, so this handler has no node URL of its own.
        super(chain, null);
    }

    @Override
    public int getDecimals() {
        return blockchain.getToken().getDecimal();
    }

    @Override
    public TxRecord parseTxRecord(TxPayload payload) {
        return null;
    }

    @Override
    public void importWallet(ImportData importData, IndexedResultCallback callback) {
        // The refusal is delivered at once on the caller's thread, before the method returns.
        callback.onResult(-1, JsonHolder.newError("not supported"));
    }

    @Override
    public void checkAddress(String address, IndexedResultCallback callback) {
        callback.onResult(-1, JsonHolder.newError("not supported"));
    }
}
