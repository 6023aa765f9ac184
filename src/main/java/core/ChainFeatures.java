/*
 * Answers a chain's fee capability from the chain list: the chain is looked up by hid, checked to
 * be an EVM chain, and its chain id compared against a fixed list of networks that stay on legacy
 * gas pricing.
 */
package core;

import com.fenmenix.mode.Blockchain;

import java.util.Arrays;
import java.util.List;

import app.chain.BlockchainManager;
import app.eth.rpc.ChainIds;
import chain.ChainManager;

/**
 * What an EVM chain of the chain list supports, by its chain id.
 */
public class ChainFeatures {

    /**
     * EVM networks whose nodes take only legacy (gas price) transactions.
     */
    private static final List<String> LEGACY_FEE_CHAINS = Arrays.asList(ChainIds.HOO_CHAIN_ID, "128",
            ChainIds.CHAIN_ID_65, ChainIds.OKC_CHAIN_ID, ChainIds.KCC_CHAIN_ID, ChainIds.CHAIN_ID_86, ChainIds.CONFLUX_CHAIN_ID);

    /**
     * Whether the chain takes EIP-1559 transactions (max fee and priority fee): an EVM chain that
     * is not one of the legacy-fee networks.
     */
    public static boolean supportsEip1559(int hid) {
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(hid);
        // An unknown hid or a non-EVM chain gives false before the list is consulted.
        if (blockchain == null || !ChainManager.getInstance().isEthereum(blockchain)) {
            return false;
        }
        // Chain ids are compared as exact strings, so a chain id must match the list's text form
        // to count as legacy.
        return !LEGACY_FEE_CHAINS.contains(blockchain.getChainId());
    }
}
