/*
 * Tests ChainUtils on the TestChains list, with handlers registered for hids 1, 10, 12 and 34 so
 * ChainManager can serve those chains. It covers chain-kind predicates, lookup by family and chain
 * id, hiding chains through the "blockHide" preference and unhiding Ethereum, and handler-based
 * address normalising and irreversible-block depth.
 */
package app.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.config.AppContext;

import chain.ChainManager;
import chain.TestChains;

import com.fenmenix.mode.Blockchain;

import java.util.ArrayList;
import java.util.List;

import json.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChainUtilsTest {

    private final BlockchainManager chains = BlockchainManager.getInstance();

    @Before
    public void setUp() throws Exception {
        TestChains.load();
        // Only these hids have handlers, so ChainManager.getChain is used only with them below.
        TestChains.registerHandlers(1, 10, 12, 34);
    }

    @Test
    public void predicatesReadChainIdGenesisHashAndCategory() {
        assertTrue(ChainUtils.isBsc(chains.getBlockchain(12)));
        assertFalse(ChainUtils.isBsc(chains.getBlockchain(15)));
        assertTrue(ChainUtils.isOkc(chains.getBlockchain(32)));
        assertTrue(ChainUtils.isPolkadot(chains.getBlockchain(31)));
        assertFalse(ChainUtils.isKusama(chains.getBlockchain(31)));
        assertTrue(ChainUtils.isEvmChain(chains.getBlockchain(22)));
        assertFalse(ChainUtils.isEvmChain(chains.getBlockchain(10)));
        assertTrue(ChainUtils.isSpecialHid(34));
        assertTrue(ChainUtils.isDeprecated(chains.getBlockchain(5)));
    }

    @Test
    public void findsChainsByFamilyAndChainId() {
        assertEquals(1, ChainUtils.findBlockchain("ethereum", "1").getHid());
        assertEquals(10, ChainUtils.findBlockchain("tron", "728126428").getHid());
        assertEquals(33, ChainUtils.findBlockchain("solana", "mainnet-beta").getHid());
        // Cosmos is matched with an empty chain id, while an unmatched family or chain id gives
        // null, not an exception.
        assertEquals(8, ChainUtils.findBlockchain("cosmos", "").getHid());
        assertNull(ChainUtils.findBlockchain("ton", "-3"));
        assertNull(ChainUtils.findBlockchain("unknown", "1"));
        assertEquals("BNB Smart Chain", ChainUtils.getChainTitle(12));
        // An unknown hid gives "" rather than null, as does a known chain without metadata in the
        // next test.
        assertEquals("", ChainUtils.getChainIdByHid(999));
        assertEquals("TRX", ChainUtils.getTokenSymbol(ChainManager.getInstance().getChain(10)));
    }

    @Test
    public void aChainWithoutMetadataHasAnEmptyChainId() {
        // Replaces the loaded list with a single chain that has no metadata; setUp reloads the
        // full list before the next test.
        chains.load("[{\"hid\":1,\"chain_name\":\"ethereum\"}]");
        assertEquals("", ChainUtils.getChainIdByHid(1));
    }

    @Test
    public void hiddenAndDeprecatedChainsAreLeftOut() {
        // Hids 1, 9 and 10 are stored as hidden, but getHiddenBlockchains returns only 1 and 10,
        // leaving out 9.
        PrefUtils.put(AppContext.getContext(), "blockHide", "[1,9,10]");
        List<Integer> hidden = hids(ChainUtils.getHiddenBlockchains());
        assertEquals(List.of(1, 10), hidden);
        List<Integer> shown = hids(ChainUtils.getDisplayBlockchains());
        assertFalse(shown.contains(1) || shown.contains(10) || shown.contains(9) || shown.contains(5));
        // 20 chains minus 1, 9, 10 and the deprecated 5 leaves 16 on display.
        assertEquals(16, shown.size());
        // Deprecated chains without wallets are gone from the active list too.
        assertFalse(hids(ChainUtils.getActiveBlockchains()).contains(9));

        // The first call unhides chain 1 and returns it. The stored list then reads [9, 10], and a
        // second call returns null.
        assertEquals(1, ChainUtils.unhideEthereum().getHid());
        assertEquals(List.of(9, 10), ChainUtils.getHiddenHids());
        assertNull(ChainUtils.unhideEthereum());
    }

    @Test
    public void handlerHelpersFollowChainKind() {
        ChainManager manager = ChainManager.getInstance();
        // For chain 12 the input is trimmed and given a "0x" prefix. For chain 10 it is only
        // trimmed, so "T abc " becomes "T abc".
        assertEquals("0xabc", ChainUtils.normalizeAddress(manager.getChain(12), " abc"));
        assertEquals("T abc", ChainUtils.normalizeAddress(manager.getChain(10), "T abc "));
        assertEquals(72, ChainUtils.getIrreversibleBlock(manager.getChain(1)));
        assertEquals(19, ChainUtils.getIrreversibleBlock(manager.getChain(10)));
        // The depth comes from each chain: 72 for hid 1, 19 for hid 10, and 1 for hid 34.
        assertEquals(1, ChainUtils.getIrreversibleBlock(manager.getChain(34)));
    }

    private static List<Integer> hids(List<Blockchain> blockchains) {
        List<Integer> hids = new ArrayList<>();
        for (Blockchain blockchain : blockchains) {
            hids.add(blockchain.getHid());
        }
        return hids;
    }
}
