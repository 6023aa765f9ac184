/*
 * Static helpers that classify Blockchain records, map outside chain descriptions (a network name
 * plus a chain id or ss58 format) to the app's Blockchain entries, and decide which chains are
 * listed. The classification tests read a chain's hid, its chain name, or the chain id or genesis
 * hash in its metadata, usually after a ChainManager family check. Lookups scan
 * BlockchainManager.getAll() after trying a few fixed shortcuts. The visibility helpers share one
 * preference, "blockHide", which holds a JSON array of hids. getVisibleBlockchains drops
 * deprecated chains, the hidden and display lists are split from that by the stored hids, and
 * unhideEthereum rewrites the stored array.
 */
package app.chain;

import support.ChainSupport;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import chain.ChainHandler;
import chain.ChainManager;

import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.chain.Chain;
import com.fenmenix.mode.chain.EthMetaData;
import com.fenmenix.mode.chain.MetaData;
import com.fenmenix.mode.chain.PolkaMetaData;

import app.config.AppContext;
import app.chain.rpc.StrippedAddressChain;
import app.eth.rpc.ChainIds;
import app.dorlerio.MoacChain;

import store.AddressStore;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.reflect.TypeToken;

import confirm.ConfirmationChain;

import app.service.ChainService;

import json.JsonHolder;
import json.StringUtils;
import json.PrefUtils;
import json.HexUtils;

import hex.HexAddressChain;

/**
 * Holds no fields; every result is read again from ChainManager, BlockchainManager, AddressStore
 * or preferences on each call.
 */
public class ChainUtils {

    /**
     * Only a chain named "polkadot" is checked, and only then is its PolkaMetaData read; the
     * result is true when the genesis hash equals the fixed hex string, as compared by
     * StringUtils.isEqual.
     */
    public static boolean isKusama(Blockchain blockchain) {
        if (TextUtils.equals(blockchain.getChainName(), "polkadot")) {
            return StringUtils.isEqual("0xb0a8d493285c2df73290dfb7e61f870f17b41801197a149ca93654499ea3dafe",
                    blockchain.getMetaData(PolkaMetaData.class).getGenesisHash());
        }
        return false;
    }

    public static boolean isPolygon(Blockchain blockchain) {
        // The isEthereum check runs first so that EthMetaData is read only from chains of that
        // family. The chain id is matched as an exact string against the ChainIds constant with no
        // hex normalization. The other chain-id tests in this class follow the same pattern.
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), ChainIds.POLYGON_CHAIN_ID);
        }
        return false;
    }

    public static boolean isOptimism(Blockchain blockchain) {
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), ChainIds.OPTIMISM_CHAIN_ID);
        }
        return false;
    }

    public static boolean isOkc(Blockchain blockchain) {
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), ChainIds.OKC_CHAIN_ID);
        }
        return false;
    }

    public static boolean isOpBnb(Blockchain blockchain) {
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), ChainIds.OPBNB_CHAIN_ID);
        }
        return false;
    }

    /**
     * Same test as isKusama against a different fixed genesis hash, so at most one of the two is
     * true for a given chain.
     */
    public static boolean isPolkadot(Blockchain blockchain) {
        if (TextUtils.equals(blockchain.getChainName(), "polkadot")) {
            return StringUtils.isEqual("0x91b171bb158e2d3848fa23a9f1c25182fb8e20313b2c1eb49219da7a70ce90c3",
                    blockchain.getMetaData(PolkaMetaData.class).getGenesisHash());
        }
        return false;
    }

    /**
     * True for hids that ChainManager classes as contract or module chains; it takes a bare hid,
     * so no Blockchain lookup is needed.
     */
    public static boolean isSpecialHid(int hid) {
        return ChainManager.getInstance().isContractChain(hid) || ChainManager.getInstance().isModuleChain(hid);
    }

    public static boolean isGnosis(Blockchain blockchain) {
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), ChainIds.GNOSIS_CHAIN_ID);
        }
        return false;
    }

    public static boolean isZkSync(Blockchain blockchain) {
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), ChainIds.ZKSYNC_CHAIN_ID);
        }
        return false;
    }

    public static boolean isHid48(Blockchain blockchain) {
        return blockchain.getHid() == 48;
    }

    /**
     * A chain counts if any ChainManager family test passes or its hid is 22, 27 or 71; the
     * hid-based tests run before isEthereum, which takes the whole Blockchain.
     */
    public static boolean isEvmChain(Blockchain blockchain) {
        return ChainManager.getInstance().isAccountChain(blockchain.getHid())
                || ChainManager.getInstance().isContractChain(blockchain.getHid())
                || ChainManager.getInstance().isSmartChain(blockchain.getHid())
                || ChainManager.getInstance().isSideChain(blockchain.getHid())
                || ChainManager.getInstance().isEthereum(blockchain) || (blockchain.getHid() == 22)
                || (blockchain.getHid() == 27) || (blockchain.getHid() == 71);
    }

    /**
     * Differs from isSpecialHid: contract chains are not included here, while hids 27 and 43 are.
     */
    public static boolean isHidSpecial(int hid) {
        return ChainManager.getInstance().isModuleChain(hid) || hid == 27 || hid == 43;
    }

    /**
     * Ethereum-family chains plus the fixed hids 22, 10, 43, 48, 27 and 71 qualify; hid 10, for
     * example, passes here but passes isEvmChain only if a ChainManager test claims it.
     */
    public static boolean isSupportedAccount(Blockchain blockchain) {
        return ChainManager.getInstance().isEthereum(blockchain) || (blockchain.getHid() == 22)
                || (blockchain.getHid() == 10) || (blockchain.getHid() == 43)
                || (blockchain.getHid() == 48) || blockchain.getHid() == 27
                || blockchain.getHid() == 71;
    }

    /**
     * Narrower than isEvmChain: only the isEthereum test and hid 22.
     */
    public static boolean isEvmOrKlaytn(Blockchain blockchain) {
        return ChainManager.getInstance().isEthereum(blockchain) || (blockchain.getHid() == 22);
    }

    /**
     * Looks for hid 1 only among getHiddenBlockchains, so a hidden but deprecated hid 1 is not
     * found; then null comes back and the preference is left as it was.
     */
    public static Blockchain unhideEthereum() {
        List<Blockchain> blockchains = ChainUtils.getHiddenBlockchains();
        Blockchain blockchain = null;
        for (int i = 0; i < blockchains.size(); i++) {
            if (blockchains.get(i).getHid() == 1) {
                blockchain = blockchains.get(i);
                break;
            }
        }
        if (blockchain != null) {
            List<Integer> hiddenHids = getHiddenHids();
            // Boxing to Integer makes this List.remove(Object), which removes the value 1; a plain
            // int would call remove(int) and drop whatever hid sits at index 1.
            hiddenHids.remove(new Integer(blockchain.getHid()));
            // Writes the shorter list back as JSON under "blockHide", the key that filterHidden
            // and getHiddenHids read, so the chain shows again in getDisplayBlockchains.
            PrefUtils.put(AppContext.getContext(), "blockHide", new JsonHolder(hiddenHids).toString());
            return blockchain;
        }
        return null;
    }

    /**
     * One pass over all blockchains: the network-specific match is tried first, then the
     * default-token match runs for every entry that no continue or break has already handled.
     */
    public static List<Blockchain> getBlockchainsForChain(Chain chain) {
        List<Blockchain> blockchains = new ArrayList<>();
        for (Blockchain blockchain : BlockchainManager.getInstance().getAll()) {
            if (StringUtils.isEqual(chain.getNetwork(), "ethereum")) {
                // Because of the break, the result is the single entry from getBlockchain(1), even
                // when later chains would match by default token.
                if (TextUtils.isEmpty(chain.getChainId())) {
                    // 未指定chainId即返回默认链
                    blockchains.add(BlockchainManager.getInstance().getBlockchain(1));
                    break;
                } else if (ChainManager.getInstance().isEthereum(blockchain)) {
                    EthMetaData ethMetaData = blockchain.getMetaData(EthMetaData.class);
                    // Both ids go through HexUtils.normalize before they are compared. On a match,
                    // continue skips the default-token test below, so the chain is not added
                    // twice.
                    if (TextUtils.equals(HexUtils.normalize(ethMetaData.getChainId()),
                            HexUtils.normalize(chain.getChainId()))) {
                        blockchains.add(blockchain);
                        continue;
                    }
                }
            } else if (StringUtils.isEqual(chain.getNetwork(), "polkadot")) {
                if (ChainManager.getInstance().isSubstrate(blockchain)) {
                    PolkaMetaData metaData = blockchain.getMetaData(PolkaMetaData.class);
                    // An empty ss58 on the request picks the first substrate chain whose format is
                    // "0" and ends the scan; otherwise each chain with an exact ss58 match is
                    // added and the scan goes on.
                    if (TextUtils.isEmpty(chain.getSs58())
                            && StringUtils.isEqual(metaData.getSs58Format(), "0")) {
                        blockchains.add(blockchain);
                        break;
                    } else if (TextUtils.equals(chain.getSs58(), metaData.getSs58Format())) {
                        blockchains.add(blockchain);
                        continue;
                    }
                }
            }

            // Fallback for any network, including "ethereum" and "polkadot" chains that did not
            // match above: a chain is added when its default token equals the network string and
            // ChainSupport does not exclude its hid.
            if (!ChainSupport.isExcluded(blockchain.getHid())
                    && StringUtils.isEqual(chain.getNetwork(), blockchain.getDefaultToken())) {
                blockchains.add(blockchain);
            }
        }
        return blockchains;
    }

    /**
     * A null input gives null and an empty list gives an empty list. Results are merged in
     * first-seen order, and contains() drops duplicates by equals, so a chain matched by two Chain
     * entries appears once.
     */
    public static List<Blockchain> getBlockchainsForChains(List<Chain> chains) {
        List<Blockchain> blockchains = null;
        if (chains != null) {
            blockchains = new ArrayList<>();
            for (Chain chain : chains) {
                List<Blockchain> chainBlockChains = getBlockchainsForChain(chain);
                for (Blockchain blockchain : chainBlockChains) {
                    if (!blockchains.contains(blockchain)) {
                        blockchains.add(blockchain);
                    }
                }
            }
        }
        return blockchains;
    }

    public static List<Blockchain> filterHidden(List<Blockchain> blockchains) {
        // Reads "blockHide" with "[]" as the default, so nothing is hidden when no value was
        // saved, and parses it into a List<Integer> through a Gson TypeToken; contains below boxes
        // each hid to compare it.
        List<Integer> hids = (List) new JsonHolder((String) PrefUtils.get(AppContext.getContext(), "blockHide", "[]"))
                .toBeanType(new TypeToken<List<Integer>>() {
                }.getType());
        List<Blockchain> filteredBlockchains = new ArrayList<>();
        for (Blockchain blockchain : blockchains) {
            if (!hids.contains(blockchain.getHid())) {
                filteredBlockchains.add(blockchain);
            }
        }
        return filteredBlockchains;
    }

    /**
     * Null or empty addresses come back unchanged, and all others are trimmed. Hex-style handlers
     * get a "0x" prefix when it is missing, so " ab12 " becomes "0xab12". StrippedAddressChain
     * also removes every inner space and newline, so "ab 12\ncd" becomes "ab12cd". Other handlers
     * get only the trim.
     */
    public static String normalizeAddress(ChainHandler handler, String address) {
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        address = address.trim();
        if (ChainManager.getInstance().isEthereumHandler(handler) || handler instanceof HexAddressChain
                || handler instanceof MoacChain) {
            if (!address.startsWith("0x")) {
                address = "0x" + address;
            }
        } else if (handler instanceof StrippedAddressChain) {
            address = address.replaceAll(" ", "")
                    .replaceAll("\n", "");
        }
        return address;
    }

    /**
     * An unknown id gives an empty title rather than null.
     */
    public static String getChainTitle(int blockchainId) {
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(blockchainId);
        return blockchain != null ? blockchain.getTitle() : "";
    }

    /**
     * The families in the first list are resolved by chainId, and an empty chainId returns null
     * for them. Fixed shortcuts come first: "ethereum" with "1", "56" or "128" returns the
     * blockchain of ChainManager chain 1, 12 or 15.
     */
    public static Blockchain findBlockchain(String chainName, String chainId) {
        Blockchain blockchain = null;
        if (TextUtils.equals(chainName, "ethereum")
                || TextUtils.equals(chainName, "eosio")
                || TextUtils.equals(chainName, "polkadot")
                || TextUtils.equals(chainName, "bitcoin")
                || TextUtils.equals(chainName, "tron")
                || TextUtils.equals(chainName, "solana")
                || TextUtils.equals(chainName, "sui")
                || TextUtils.equals(chainName, "ton")) {
            if (TextUtils.isEmpty(chainId)) {
                return null;
            }
            if (TextUtils.equals(chainName, "ethereum")) {
                if (TextUtils.equals(chainId, "1")) {
                    return ChainManager.getInstance().getChain(1).getBlockchain();
                } else if (TextUtils.equals(chainId, "56")) {
                    return ChainManager.getInstance().getChain(12).getBlockchain();
                } else if (TextUtils.equals(chainId, "128")) {
                    return ChainManager.getInstance().getChain(15).getBlockchain();
                }
            }
            // Either of the two listed tron ids resolves to ChainManager chain 10 without
            // scanning.
            if (TextUtils.equals(chainName, "tron") && (TextUtils.equals(chainId, "11111")
                    || TextUtils.equals(chainId, "728126428"))) {
                return ChainManager.getInstance().getChain(10).getBlockchain();
            }

            // Otherwise the first blockchain with the same chain name whose MetaData chain id
            // equals chainId exactly is returned. Entries without metadata are skipped, and if
            // nothing matches the result stays null.
            List<Blockchain> allBlockchains = BlockchainManager.getInstance().getAll();
            for (Blockchain compareBlockchain : allBlockchains) {
                if (TextUtils.equals(chainName, compareBlockchain.getChainName())) {
                    if (compareBlockchain.getMetaData(MetaData.class) == null) {
                        continue;
                    }
                    if (TextUtils.equals(chainId, compareBlockchain.getMetaData(MetaData.class).getChainId())) {
                        blockchain = compareBlockchain;
                        break;
                    }
                }
            }
        } else {
            // These families map to a fixed hid regardless of chainId; an unknown chainName returns null.
            if (TextUtils.equals(chainName, "cosmos")) {
                blockchain =  BlockchainManager.getInstance().getBlockchain(8);
            } else if (TextUtils.equals(chainName, "aptos")) {
                blockchain =  BlockchainManager.getInstance().getBlockchain(43);
            } else if (TextUtils.equals(chainName, "iost")) {
                blockchain =  BlockchainManager.getInstance().getBlockchain(7);
            } else if (TextUtils.equals(chainName, "klaytn")) {
                blockchain =  BlockchainManager.getInstance().getBlockchain(22);
            } else if (TextUtils.equals(chainName, "binance")) {
                blockchain =  BlockchainManager.getInstance().getBlockchain(9);
            } else if (TextUtils.equals(chainName, "moac")) {
                blockchain =  BlockchainManager.getInstance().getBlockchain(3);
            } else if (TextUtils.equals(chainName, "swtc")) {
                blockchain =  BlockchainManager.getInstance().getBlockchain(2);
            }
        }
        return blockchain;
    }

    /**
     * Goes from the handler to its Blockchain to the native token; nothing along the way is
     * null-checked.
     */
    public static String getTokenSymbol(ChainHandler handler) {
        return handler.getBlockchain().getToken().getSymbol();
    }

    public static String getChainIdByHid(int hid) {
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(hid);
        if (blockchain == null) {
            // Unknown hids, like chains without metadata, give an empty string.
            return "";
        }
        MetaData metaData = blockchain.getMetaData(MetaData.class);
        return metaData == null ? "" : metaData.getChainId();
    }

    public static String getChainName(Blockchain blockchain) {
        return blockchain.getChainName();
    }

    /**
     * 获取支持的全部链
     */
    public static List<Blockchain> getVisibleBlockchains() {
        // Only deprecation filters this list (see isDeprecated); hidden chains are still included.
        List<Blockchain> blockchains = BlockchainManager.getInstance().getAll();
        List<Blockchain> filteredBlockchains = new ArrayList<>();
        for (Blockchain blockchain : blockchains) {
            if (!isDeprecated(blockchain)) {
                filteredBlockchains.add(blockchain);
            }
        }
        return filteredBlockchains;
    }

    /**
     * 获取被隐藏的链的hid列表
     */
    public static List<Integer> getHiddenHids() {
        // Parses "blockHide" the same way filterHidden does; unhideEthereum edits the returned
        // list and stores it back.
        return (List) new JsonHolder((String) PrefUtils.get(AppContext.getContext(),
                "blockHide", "[]")).toBeanType(new TypeToken<List<Integer>>() {
        }.getType());
    }

    /**
     * 获取被隐藏的链列表
     */
    public static List<Blockchain> getHiddenBlockchains() {
        // A stored hid counts only when its chain is also visible, so deprecated chains never
        // appear here even if their hid is stored.
        List<Integer> hids = getHiddenHids();
        List<Blockchain> supportedBlockchains = getVisibleBlockchains();
        List<Blockchain> hiddenBlockchains = new ArrayList<>();
        for (Blockchain blockchain : supportedBlockchains) {
            if (hids.contains(blockchain.getHid())) {
                hiddenBlockchains.add(blockchain);
            }
        }
        return hiddenBlockchains;
    }

    /**
     * 获取主流程展示的链
     */
    public static List<Blockchain> getDisplayBlockchains() {
        // Complement of getHiddenBlockchains within the visible list: the visible chains whose hid
        // is not in "blockHide".
        List<Blockchain> supportedBlockchains = getVisibleBlockchains();
        return filterHidden(supportedBlockchains);
    }

    /**
     * 获取未被移除的链（未弃用或仍有地址）
     */
    public static List<Blockchain> getActiveBlockchains() {
        // Deprecated chains stay in the list while AddressStore still holds addresses for their
        // hid; only deprecated chains with no addresses are left out.
        List<Blockchain> blockchains = BlockchainManager.getInstance().getAll();
        List<Blockchain> activeBlockchains = new ArrayList<>();
        for (Blockchain blockchain : blockchains) {
            if (!isRemovable(blockchain)) {
                activeBlockchains.add(blockchain);
            }
        }
        return activeBlockchains;
    }

    /**
     * 获取链上不可逆块区块高度
     *
     * @return 不可逆块区块高度
     */
    public static int getIrreversibleBlock(ChainHandler chainHandler) {
        // The default of 20 applies only when no branch assigns. Branch order matters because the
        // chainId checks run before the instanceof tests: a ChainService handler with chainId 1
        // gets 72, not 360.
        int block = 20;
        if (chainHandler.getChainId() == 1) {
            block = 72;
        } else if (chainHandler.getChainId() == 12) {
            block = 12;
        } else if (chainHandler.getChainId() == 15
                || chainHandler.getChainId() == 3) {
            block = 20;
        } else if (chainHandler.getChainId() == 10) {
            block = 19;
        } else if (chainHandler instanceof ChainService) {
            block = 360;
        } else if (chainHandler instanceof ConfirmationChain) {
            block = 6;
        } else {
            MetaData metaData;
            // Every other handler takes the value from its blockchain's metadata: PolkaMetaData
            // for substrate handlers, EthMetaData for "ethereum" chains, and plain MetaData
            // otherwise.
            if (ChainManager.getInstance().isSubstrateHandler(chainHandler)) {
                metaData = chainHandler.getBlockchain().getMetaData(PolkaMetaData.class);
            } else if (TextUtils.equals(chainHandler.getBlockchain().getChainName(), "ethereum")) {
                metaData = chainHandler.getBlockchain().getMetaData(EthMetaData.class);
            } else {
                metaData = chainHandler.getBlockchain().getMetaData(MetaData.class);
            }
            block = metaData.getIrreversibleBlock();
        }
        return block;
    }

    /**
     * Runs the same test against ChainIds.CONFLUX_CHAIN_ID as isConfluxEvm below, so the two
     * return the same value for any blockchain.
     */
    public static boolean isConfluxChain(Blockchain blockchain) {
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), ChainIds.CONFLUX_CHAIN_ID);
        }
        return false;
    }

    public static boolean isAvalanche(Blockchain blockchain) {
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), ChainIds.AVALANCHE_CHAIN_ID);
        }
        return false;
    }

    public static boolean isFantom(Blockchain blockchain) {
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), ChainIds.FANTOM_CHAIN_ID);
        }
        return false;
    }

    public static boolean isArbitrum(Blockchain blockchain) {
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), ChainIds.ARBITRUM_CHAIN_ID);
        }
        return false;
    }

    public static boolean isBsc(Blockchain blockchain) {
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), ChainIds.BSC_CHAIN_ID);
        }
        return false;
    }

    public static boolean isHoo(Blockchain blockchain) {
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), ChainIds.HOO_CHAIN_ID);
        }
        return false;
    }

    /**
     * 弃用旧版本链
     */
    public static boolean isDeprecated(Blockchain blockchain) {
        // Hid 5 is treated as deprecated whatever its flag; any other chain is deprecated only
        // when getDeprecated() returns 1.
        return blockchain.getHid() == 5 || blockchain.getDeprecated() == 1;
    }

    public static boolean isRemovable(Blockchain blockchain) {
        // Needs both deprecation and an empty AddressStore result for the hid; the && means the
        // store is not queried for chains that are not deprecated.
        return isDeprecated(blockchain) && AddressStore.getInstance().getByHid(blockchain.getHid()).isEmpty();
    }

    public static boolean isConfluxEvm(Blockchain blockchain) {
        if (ChainManager.getInstance().isEthereum(blockchain)) {
            return TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), ChainIds.CONFLUX_CHAIN_ID);
        }
        return false;
    }

    /**
     * Only "ethereum"-named chains are searched, by exact chain-id string. The ids "1", "56" and
     * "128" skip the scan and map to hids 1, 12 and 15 through BlockchainManager. Empty input or
     * no match returns null.
     */
    @Nullable
    public Blockchain findBlockchainByChainId(String chainId) {
        if (TextUtils.isEmpty(chainId)) {
            return null;
        }
        if (TextUtils.equals(chainId, "1")) {
            return BlockchainManager.getInstance().getBlockchain(1);
        } else if (TextUtils.equals(chainId, "56")) {
            return BlockchainManager.getInstance().getBlockchain(12);
        } else if (TextUtils.equals(chainId, "128")) {
            return BlockchainManager.getInstance().getBlockchain(15);
        } else {
            List<Blockchain> allBlockchains = BlockchainManager.getInstance().getAll();
            for (Blockchain blockchain : allBlockchains) {
                if (TextUtils.equals(blockchain.getChainName(), "ethereum") &&
                        TextUtils.equals(blockchain.getMetaData(EthMetaData.class).getChainId(), chainId)) {
                    return blockchain;
                }
            }
            return null;
        }
    }
}
