package app.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import app.config.AppContext;

import chain.TestChains;

import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.chain.MetaData;
import com.fenmenix.mode.chain.PolkaMetaData;
import com.fenmenix.mode.chain.TronMetaData;

import json.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlockchainManagerTest {

    @Before
    public void setUp() throws Exception {
        TestChains.load();
    }

    @Test
    public void loadsListCachesItAndLooksUpByHid() throws Exception {
        BlockchainManager manager = BlockchainManager.getInstance();
        assertEquals(20, manager.getAll().size());
        assertEquals(TestChains.sampleJson(), PrefUtils.get(AppContext.getContext(), BlockchainManager.CACHE_KEY, ""));

        Blockchain tron = manager.getBlockchain(10);
        assertEquals("tron", tron.getChainName());
        assertEquals("TRX", tron.getToken().getSymbol());
        assertEquals("728126428", tron.getChainId());
        assertEquals("TBatchTransferContractAddress00001", tron.getMetaData(TronMetaData.class).getBatchTxContract());
        assertEquals("0", manager.getBlockchain(31).getMetaData(PolkaMetaData.class).getSs58Format());
        assertEquals(72, manager.getBlockchain(1).getMetaData(MetaData.class).getIrreversibleBlock());

        assertNull(manager.getBlockchain(999));
    }

    @Test
    public void badListIsRefusedAndOldOneKept() throws Exception {
        try {
            BlockchainManager.getInstance().load("{\"hid\":");
            fail();
        } catch (RuntimeException expected) {
            // Gson refuses the text.
        }
        assertEquals(20, BlockchainManager.getInstance().getAll().size());
        assertEquals(TestChains.sampleJson(), PrefUtils.get(AppContext.getContext(), BlockchainManager.CACHE_KEY, ""));
    }
}
