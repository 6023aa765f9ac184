/*
 * Builds the backend request parameters that identify an HD wallet: its address as "extend_key",
 * plus its derivation path when it has one.
 */
package kj;

import com.fenmenix.db.model.wallet.WalletData;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters that name a wallet of an extended-key chain (an HD Bitcoin-style wallet) to the
 * backend: its extended public key, which such a wallet keeps as its address, and, when it has one,
 * the derivation path of its key.
 */
public class WalletParams {

    public static Map<String, Object> getParams(WalletData walletData) {
        Map<String, Object> params = new HashMap<>();
        params.put("extend_key", walletData.getAddress());
        // With a null path the key is absent rather than sent as null.
        if (walletData.getPath() != null) {
            params.put("path", walletData.getPath());
        }
        return params;
    }
}
