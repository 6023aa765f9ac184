package support;

import app.chain.BlockchainManager;

import com.fenmenix.mode.Blockchain;

/**
 * Which chains the app serves. Only the members the chain helpers use, for now.
 */
public class ChainSupport {

    /**
     * A hid that the chain list does not hold, or holds as deprecated (flag 1), is left out of
     * look-ups by network name.
     */
    public static boolean isExcluded(int hid) {
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(hid);
        return blockchain == null || blockchain.getDeprecated() == 1;
    }

    /**
     * Whether the chain list gives the chain's coin its own decimals, so that a decimal a caller
     * passes for the coin can be trusted.
     */
    public static boolean supportsTokenDecimal(int hid) {
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(hid);
        return blockchain != null && blockchain.getToken() != null && blockchain.getToken().getDecimal() > 0;
    }
}
