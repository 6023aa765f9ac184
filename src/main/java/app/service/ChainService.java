package app.service;

import app.tron.callback.IndexedResultCallback;

import chain.ChainHandler;

/**
 * The handler of an account-name chain (the EOS family, IOST), final after 360 blocks
 * (ChainUtils.getIrreversibleBlock).
 */
public interface ChainService extends ChainHandler {

    /**
     * The account with its permissions and keys, as the chain's node gives it: 0 with the account
     * (an EOS-family chain puts it under "account"), or -1 with {"error"}.
     */
    void queryAccount(String address, IndexedResultCallback callback);
}
