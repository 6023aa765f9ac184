/*
 * Checks that ChainManager, after TestChains.load reads the sample chain list, hands out handlers
 * by hid and answers family questions from that list.
 */
package chain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.chain.BlockchainManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChainManagerTest {

    @Before
    public void setUp() throws Exception {
        TestChains.load();
    }

    @Test
    public void handsOutRegisteredHandlerByHid() {
        ChainManager manager = ChainManager.getInstance();
        // The hid 12 handler wraps the very Blockchain instance that BlockchainManager holds.
        assertSame(BlockchainManager.getInstance().getBlockchain(12), manager.getChain(12).getBlockchain());
        assertTrue(manager.isChainSupported(4));
        // An unknown hid gives null rather than an exception, and is reported as not supported.
        assertNull(manager.getChain(999));
        assertFalse(manager.isChainSupported(999));
    }

    @Test
    public void tellsChainsAndFamiliesFromListData() {
        ChainManager manager = ChainManager.getInstance();
        // hid 1 is Ethereum itself; hid 12 is of the ethereum family only.
        assertTrue(manager.isEthereum(manager.getChain(1)));
        assertFalse(manager.isEthereum(manager.getChain(12)));
        // On the Blockchain, isEthereum answers for the family, so hid 12 passes here but not as a
        // handler above.
        assertTrue(manager.isEthereum(manager.getChain(12).getBlockchain()));
        assertTrue(manager.isEthereumHandler(manager.getChain(12)));
        assertTrue(manager.isSmartChain(12));
        assertFalse(manager.isSmartChain(1));

        assertTrue(manager.isEos(manager.getChain(4)));
        assertFalse(manager.isEos(manager.getChain(6)));
        // hid 6 belongs to the EOS family without being EOS itself.
        assertTrue(manager.isEosChain(manager.getChain(6)));
        assertTrue(manager.supportsAmount(manager.getChain(6)));
        assertTrue(manager.usesSymbolKey(4));
        assertTrue(manager.isBitcoin(manager.getChain(11)));
        assertTrue(manager.usesExtendedKey(11));
        assertFalse(manager.usesExtendedKey(999));
        // A null handler gives false rather than an exception.
        assertFalse(manager.isEos(null));
    }
}
