// TEMPORARY stand-in for the first-commit app.chain.ChainUtils (src/main/java, still excluded from the
// build until issue 11 brings in app/dorlerio/MoacChain.java): only the member SwapMarketUtils calls,
// copied as that file writes it. Its folder is off the excluded path so that the compiler takes it.
// Delete this file (and its folder) when the first-commit file compiles.
package app.chain;

import android.text.TextUtils;

import chain.ChainManager;

import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.chain.MetaData;

import java.util.List;

public class ChainUtils {

    public static Blockchain findBlockchain(String csk, String ncn) {
        Blockchain blockchain = null;
        if (TextUtils.equals(csk, "ethereum")
                || TextUtils.equals(csk, "eosio")
                || TextUtils.equals(csk, "polkadot")
                || TextUtils.equals(csk, "bitcoin")
                || TextUtils.equals(csk, "tron")
                || TextUtils.equals(csk, "solana")
                || TextUtils.equals(csk, "sui")
                || TextUtils.equals(csk, "ton")) {
            // The families in this list are resolved by chain id, so an empty id gives null.
            if (TextUtils.isEmpty(ncn)) {
                return null;
            }
            if (TextUtils.equals(csk, "ethereum")) {
                // Fixed shortcuts: chain ids 1, 56 and 128 map to chains 1, 12 and 15 without
                // scanning.
                if (TextUtils.equals(ncn, "1")) {
                    return ChainManager.getInstance().getChain(1).getBlockchain();
                } else if (TextUtils.equals(ncn, "56")) {
                    return ChainManager.getInstance().getChain(12).getBlockchain();
                } else if (TextUtils.equals(ncn, "128")) {
                    return ChainManager.getInstance().getChain(15).getBlockchain();
                }
            }
            // Either of the two tron ids resolves to chain 10.
            if (TextUtils.equals(csk, "tron") && (TextUtils.equals(ncn, "11111")
                    || TextUtils.equals(ncn, "728126428"))) {
                return ChainManager.getInstance().getChain(10).getBlockchain();
            }

            List<Blockchain> allBlockchains = BlockchainManager.getInstance().getAll();
            for (Blockchain compareBlockchain : allBlockchains) {
                if (TextUtils.equals(csk, compareBlockchain.getChainName())) {
                    // Entries without metadata are skipped so the chain-id comparison below never
                    // dereferences null.
                    if (compareBlockchain.getMetaData(MetaData.class) == null) {
                        continue;
                    }
                    if (TextUtils.equals(ncn, compareBlockchain.getMetaData(MetaData.class).getChainId())) {
                        // The first blockchain with this name and chain id wins.
                        blockchain = compareBlockchain;
                        break;
                    }
                }
            }
        } else {
            // These families map to a fixed hid regardless of ncn; an unknown csk returns null.
            if (TextUtils.equals(csk, "cosmos")) {
                blockchain =  BlockchainManager.getInstance().getBlockchain(8);
            } else if (TextUtils.equals(csk, "aptos")) {
                blockchain =  BlockchainManager.getInstance().getBlockchain(43);
            } else if (TextUtils.equals(csk, "iost")) {
                blockchain =  BlockchainManager.getInstance().getBlockchain(7);
            } else if (TextUtils.equals(csk, "klaytn")) {
                blockchain =  BlockchainManager.getInstance().getBlockchain(22);
            } else if (TextUtils.equals(csk, "binance")) {
                blockchain =  BlockchainManager.getInstance().getBlockchain(9);
            } else if (TextUtils.equals(csk, "moac")) {
                blockchain =  BlockchainManager.getInstance().getBlockchain(3);
            } else if (TextUtils.equals(csk, "swtc")) {
                blockchain =  BlockchainManager.getInstance().getBlockchain(2);
            }
        }
        return blockchain;
    }
}
