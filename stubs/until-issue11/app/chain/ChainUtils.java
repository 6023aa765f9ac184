// TEMPORARY stand-in for the first-commit app.chain.ChainUtils (src/main/java, still excluded from the
// build until issue 11 brings in app/dorlerio/MoacChain.java): only the members TokenReceiveActivity and
// OkexDialogs call, copied as that file writes them. Its folder is off the excluded path so that the
// compiler takes it. Delete this file (and its folder) when the first-commit file compiles.
package app.chain;

import android.text.TextUtils;

import chain.ChainManager;

import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.chain.EthMetaData;

public class ChainUtils {

    public static boolean isOptimism(Blockchain blockchain) {
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), "10");
        }
        return false;
    }

    public static boolean isOkc(Blockchain blockchain) {
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), "66");
        }
        return false;
    }

    public static boolean isGnosis(Blockchain blockchain) {
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), "100");
        }
        return false;
    }

    public static boolean isAvalanche(Blockchain blockchain) {
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), "43114");
        }
        return false;
    }

    public static boolean isFantom(Blockchain blockchain) {
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), "250");
        }
        return false;
    }

    public static boolean isHoo(Blockchain blockchain) {
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), "70");
        }
        return false;
    }
}
