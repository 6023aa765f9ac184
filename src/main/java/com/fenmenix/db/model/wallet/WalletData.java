package com.fenmenix.db.model.wallet;

/**
 * A wallet (greenDAO entity). Only the chain it lives on, for now; the storage work brings the
 * rest of the entity.
 */
public class WalletData {

    private int blockChainId;

    public int getBlockChainId() {
        return blockChainId;
    }
}
