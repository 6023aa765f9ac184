/*
 * Classifies a blockchain, given by its hid, as a layer-2 rollup or an OP-stack rollup. It looks
 * up the chain id through BlockchainManager and tests it against two fixed lists.
 */
package layer2;

import com.fenmenix.mode.Blockchain;

import java.util.Arrays;
import java.util.List;

import app.chain.BlockchainManager;
import app.eth.rpc.ChainIds;

/**
 * Layer-2 rollups among the EVM chains, by chain id. A rollup's transfer also pays for the data it
 * posts to Ethereum (the L1 fee).
 */
public class L2Utils {

    /**
     * Every OP-stack chain is also in this list, so isOpStack being true implies isL2 is true.
     */
    private static final List<String> L2_CHAINS = Arrays.asList(ChainIds.OPTIMISM_CHAIN_ID, ChainIds.ARBITRUM_CHAIN_ID,
            ChainIds.ZKSYNC_CHAIN_ID, ChainIds.OPBNB_CHAIN_ID);

    /**
     * OP-stack rollups, whose L1 fee their GasPriceOracle predeploy quotes.
     */
    private static final List<String> OP_STACK_CHAINS = Arrays.asList(ChainIds.OPTIMISM_CHAIN_ID, ChainIds.OPBNB_CHAIN_ID);

    public static boolean isL2(int hid) {
        return L2_CHAINS.contains(chainId(hid));
    }

    public static boolean isOpStack(int hid) {
        return OP_STACK_CHAINS.contains(chainId(hid));
    }

    /**
     * An unknown hid gives "" in place of a chain id, so both checks compare a String and never
     * dereference a missing Blockchain.
     */
    private static String chainId(int hid) {
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(hid);
        return blockchain == null ? "" : blockchain.getChainId();
    }
}
