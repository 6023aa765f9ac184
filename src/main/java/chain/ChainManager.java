/*
 * Keeps one process-wide registry from hid to ChainHandler, and answers which chain, family or
 * category a hid, Blockchain or handler belongs to. registerChains walks BlockchainManager's chain
 * list, creates one adapter per recognised family and stores each through register. getChain and
 * isChainSupported later read the same map. Family and category tests read chain_name and
 * chain_type from BlockchainManager on every call, so they depend on that list being loaded.
 * Single-chain tests compare hids.
 */
package chain;

import android.text.TextUtils;

import app.chain.BlockchainManager;
import app.chain.rpc.IostChain;
import app.dorlerio.MoacChain;
import app.eth.rpc.RpcClient;
import app.okex.OkexWalletAdapter;

import client.ChainClient;

import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.chain.MetaData;

import java.util.HashMap;
import java.util.Map;

import sui.SuiChain;

import wallet.klay.KlayAdapter;

/**
 * The chain handlers by hid, and what kind of chain a hid, Blockchain or handler is. Each chain's
 * handler is registered here when its code starts. The kind is read from the chain list data: a
 * single chain by its hid (1 Ethereum, 2 Jingtum, 3 MOAC, 4 EOS, 5 Enumivo, 6 BOS, 7 IOST), a family
 * by its chain_name, a category by its chain_type.
 */
public class ChainManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ChainManager instance = new ChainManager();

    /**
     * Guarded by this object's lock: register and getChain are synchronized, and every read goes
     * through getChain.
     */
    private final Map<Integer, ChainHandler> handlers = new HashMap<>();

    public static ChainManager getInstance() {
        return instance;
    }

    /**
     * Makes the handler the one of its chain (its getChainId(), the hid).
     */
    public synchronized void register(ChainHandler handler) {
        // A later registration with the same hid replaces the earlier handler.
        handlers.put(handler.getChainId(), handler);
    }

    /**
     * Registers a handler for each chain of the chain list whose family has an adapter here.
     */
    public void registerChains() {
        // These run before the loop, and the loop itself has no branch for the ethereum, polkadot
        // or iost families.
        RpcClient.registerAll();
        IostChain.registerAll();
        // Each chain matches at most one branch, the first family equal to its chain_name; a chain
        // of any other family gets no handler here.
        for (Blockchain blockchain : BlockchainManager.getInstance().getAll()) {
            if (isFamily(blockchain, "moac")) {
                register(new MoacChain(blockchain));
            } else if (isFamily(blockchain, "sui")) {
                register(new SuiChain(blockchain));
            } else if (isFamily(blockchain, "tron")) {
                register(new app.tron.core.TransactionService(blockchain));
            } else if (isFamily(blockchain, "binance")) {
                register(new app.transaction.TransactionService(blockchain));
            } else if (isFamily(blockchain, "klaytn")) {
                register(new KlayAdapter(blockchain));
            } else if (isFamily(blockchain, "okexchain")) {
                register(new OkexWalletAdapter(blockchain));
            } else if (isFamily(blockchain, "eosio")) {
                // The node's default is the chain's data API named in the list (as ChainHandler.getApiUrl).
                register(new ChainClient(blockchain, new ChainClient.NodeSetting(blockchain,
                        blockchain.getMetaData(MetaData.class).getTxUrl())));
            } else if (isFamily(blockchain, "bitcoin")) {
                register(new BitcoinChain(blockchain));
            }
        }
    }

    /**
     * The handler of the chain with this hid, or null when none is registered.
     */
    public synchronized ChainHandler getChain(int hid) {
        return handlers.get(hid);
    }

    public boolean isChainSupported(int hid) {
        // Support means only that a handler is registered, so this is false until registerChains,
        // or another register call, has stored one for the hid.
        return getChain(hid) != null;
    }

    private static int hidOf(ChainHandler handler) {
        // A null handler gives -1, which matches none of the single-chain hids 1 to 7. The hid is
        // read from the handler's Blockchain, not from the registry key.
        return handler == null ? -1 : handler.getBlockchain().getHid();
    }

    private static boolean isFamily(Blockchain blockchain, String chainName) {
        // TextUtils.equals is null-safe, so a null chain or a null chain_name is simply not a
        // match; the comparison is case-sensitive.
        return blockchain != null && TextUtils.equals(blockchain.getChainName(), chainName);
    }

    private static boolean isFamily(ChainHandler handler, String chainName) {
        return handler != null && isFamily(handler.getBlockchain(), chainName);
    }

    private static boolean isFamily(int hid, String chainName) {
        // A hid missing from the chain list gives a null Blockchain and so false.
        return isFamily(BlockchainManager.getInstance().getBlockchain(hid), chainName);
    }

    private static boolean isType(int hid, String chainType) {
        // Same null rules as isFamily: an unknown hid or a null chain_type is never a match.
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(hid);
        return blockchain != null && TextUtils.equals(blockchain.getChainType(), chainType);
    }

    // Single chains.

    /**
     * The Ethereum main chain itself (hid 1), not the whole ethereum family.
     */
    public boolean isEthereum(ChainHandler handler) {
        // The overload is chosen by the argument's static type: a ChainHandler gets this hid test,
        // and a Blockchain gets the family test below.
        return hidOf(handler) == 1;
    }

    public boolean isJingtum(ChainHandler handler) {
        return hidOf(handler) == 2;
    }

    public boolean isMoac(ChainHandler handler) {
        return hidOf(handler) == 3;
    }

    public boolean isEos(ChainHandler handler) {
        return hidOf(handler) == 4;
    }

    public boolean isEnumivo(ChainHandler handler) {
        return hidOf(handler) == 5;
    }

    public boolean isBos(ChainHandler handler) {
        return hidOf(handler) == 6;
    }

    public boolean isIost(ChainHandler handler) {
        return hidOf(handler) == 7;
    }

    // Families.

    /**
     * Any chain of the ethereum (EVM) family.
     */
    public boolean isEthereum(Blockchain blockchain) {
        // For a handler, isEthereumHandler is the family counterpart of this test.
        return isFamily(blockchain, "ethereum");
    }

    public boolean isEthereumHandler(ChainHandler handler) {
        return isFamily(handler, "ethereum");
    }

    public boolean isSubstrate(Blockchain blockchain) {
        return isFamily(blockchain, "polkadot");
    }

    public boolean isSubstrateHandler(ChainHandler handler) {
        return isFamily(handler, "polkadot");
    }

    public boolean isBitcoin(ChainHandler handler) {
        return isFamily(handler, "bitcoin");
    }

    public boolean isEosChain(ChainHandler handler) {
        return isFamily(handler, "eosio");
    }

    public boolean isIostChain(ChainHandler handler) {
        return isFamily(handler, "iost");
    }

    /**
     * Account-name chains (EOS family, IOST): a receive request can carry an amount.
     */
    public boolean supportsAmount(ChainHandler handler) {
        // isEosChain and isIostChain test the same two families separately; a handler of either
        // also passes this test.
        return isFamily(handler, "eosio") || isFamily(handler, "iost");
    }

    /**
     * Substrate chains: one account shows a different address on each network (SS58 format).
     */
    public boolean isMultiAddress(ChainHandler handler) {
        // Same test as isSubstrateHandler, named for the address behaviour.
        return isFamily(handler, "polkadot");
    }

    /**
     * The backend finds these chains' transactions by hash, sender, nonce, log and internal index.
     */
    public boolean usesInternalIndex(Blockchain blockchain) {
        return isFamily(blockchain, "ethereum") || isFamily(blockchain, "klaytn");
    }

    /**
     * The backend finds these chains' transactions by sender, nonce and block number.
     */
    public boolean usesBlockNumber(Blockchain blockchain) {
        return isFamily(blockchain, "moac");
    }

    /**
     * Bitcoin-family wallets are known to the backend by their extended keys.
     */
    public boolean usesExtendedKey(int hid) {
        // Looks the hid up in the chain list, so it works before any handler for that chain is
        // registered.
        return isFamily(hid, "bitcoin");
    }

    /**
     * EVM addresses are brought to one form before they are compared or stored.
     */
    public boolean needsAddressFormat(int hid) {
        return isFamily(hid, "ethereum");
    }

    /**
     * EOS-family tokens are told apart by contract and symbol together.
     */
    public boolean usesSymbolKey(int hid) {
        return isFamily(hid, "eosio");
    }

    // Categories (chain_type).

    public boolean isAccountChain(int hid) {
        // Categories come from chain_type, not from the family tests above; unknown hids give
        // false.
        return isType(hid, "account");
    }

    public boolean isContractChain(int hid) {
        return isType(hid, "contract");
    }

    public boolean isModuleChain(int hid) {
        return isType(hid, "module");
    }

    public boolean isSmartChain(int hid) {
        return isType(hid, "smart");
    }

    public boolean isSideChain(int hid) {
        return isType(hid, "side");
    }
}
