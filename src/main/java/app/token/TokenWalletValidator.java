/*
 * Rejects null wallets, wallets with an empty address, and wallets whose blockchain id has no
 * entry in BlockchainManager's chain list.
 */
package app.token;

import android.text.TextUtils;

import app.chain.BlockchainManager;

import com.fenmenix.db.model.wallet.WalletData;

/**
 * Whether a wallet can show or receive tokens: it has an address on a chain of the chain list.
 */
public class TokenWalletValidator {

    public static boolean isValid(WalletData wallet) {
        return wallet != null
                && !TextUtils.isEmpty(wallet.getAddress())
                && BlockchainManager.getInstance().getBlockchain(wallet.getBlockChainId()) != null;
    }
}
