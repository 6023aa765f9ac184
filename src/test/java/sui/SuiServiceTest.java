/*
 * Runs SuiService against a SuiNodeStandIn node that is started fresh for each test. It checks
 * balance and paged coin reads, object lookups, checkpoints, dry runs, signed execution and
 * chain-id caching. setUp must start the node before the service is pointed at its URL, and
 * TestChains.load must run before BlockchainManager is asked for chain 34. Every service call
 * returns an Observable that RxWait.value drains, failing the test on any error. Blocks are built
 * by transaction(), which reads the gas coin back from the node so the payment reference matches
 * what the node holds.
 */
package sui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.RxWait.value;

import android.content.Context;

import app.chain.BlockchainManager;
import app.config.AppContext;
import chain.TestChains;

import json.JsonHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.SecureRandom;
import java.util.Base64;

import standin.sui.SuiCodec;
import standin.sui.SuiNodeStandIn;

@RunWith(RobolectricTestRunner.class)
public class SuiServiceTest {

    private SuiNodeStandIn node;
    private SuiService service;
    private Context context;
    /**
     * A random 32-byte seed per test instance gives an owner address derived from its public key,
     * so each test starts with an address that owns nothing until it mints.
     */
    private final byte[] key = new SecureRandom().generateSeed(32);
    private final String owner = SuiCodec.address(SuiCodec.publicKey(key));

    @Before
    public void setUp() throws Exception {
        node = new SuiNodeStandIn();
        node.start();
        TestChains.load();
        context = AppContext.getContext();
        // Chain 34 only exists after TestChains.load; setUrl stores the node URL in the context,
        // and getUrl reads it back in the chain-id test.
        service = new SuiService(BlockchainManager.getInstance().getBlockchain(34));
        service.setUrl(context, node.url());
    }

    @After
    public void tearDown() {
        node.stop();
    }

    @Test
    public void readsBalancesPagedCoinsAndMetadata() {
        // 51 SUI coins of 10 plus one coin of a second type make 2 balance entries, a SUI total of
        // 510 and 52 coins; the assertions show pages of 50, so the first page has 50 and
        // hasNextPage set, and the second has the remaining 2.
        for (int i = 0; i < 51; i++) {
            node.mint(owner, CoinType.SUI_TYPE, 10);
        }
        node.mint(owner, "0xab::usdc::USDC", 5);
        node.addCoinMetadata("0xab::usdc::USDC", 6, "USDC", "USD Coin");

        assertEquals(2, value(service.getAllBalances(owner)).getArray("result").size());
        // getBalance takes the package id and short type separately, yet still finds the 510
        // minted under the full CoinType.SUI_TYPE.
        assertEquals("510", value(service.getBalance(owner, CoinType.SUI_PACKAGE_ID, CoinType.SUI_SHORT_TYPE))
                .getObject("result").getString("totalBalance"));
        JsonHolder first = value(service.getAllCoins(owner, null)).getObject("result");
        assertEquals(50, first.getArray("data").size());
        assertTrue(first.getBoolean("hasNextPage"));
        // The cursor from the first page continues the listing; passing null instead starts again
        // at the first page.
        JsonHolder second = value(service.getAllCoins(owner, first.getString("nextCursor"))).getObject("result");
        assertEquals(2, second.getArray("data").size());
        assertFalse(second.getBoolean("hasNextPage"));
        assertEquals(6, value(service.getCoinMetadata("0xab::usdc::USDC")).getObject("result").getInt("decimals"));
    }

    @Test
    public void readsObjectsAndTheLatestCheckpoint() {
        String coin = node.mint(owner, CoinType.SUI_TYPE, 10);
        assertEquals("0x2::coin::Coin<0x2::sui::SUI>",
                value(service.getObjectDetail(coin)).getObject("result").getObject("data").getString("type"));
        // An unknown id does not fail the Observable; the result carries an error object whose
        // code is read instead.
        assertEquals("notExists",
                value(service.getObjectDetail("0x1234")).getObject("result").getObject("error").getString("code"));
        // Before any block is executed the checkpoint is "1"; one executed block moves it to "2",
        // as asserted in the execution test.
        assertEquals("1", value(service.getLatestCheckpoint()).getString("result"));
    }

    @Test
    public void dryRunsAndExecutesASignedBlock() {
        String coin = node.mint(owner, CoinType.SUI_TYPE, 1_000_000);
        // This matches the price "2" that transaction() writes into gasData.
        node.setReferenceGasPrice(2);
        byte[] txBytes = transaction(coin, 2000);
        String bytes = Base64.getEncoder().encodeToString(txBytes);
        // The dry run sends the bytes without a signature; the reported computationCost equals the
        // 2000 budget.
        JsonHolder dryRun = value(service.dryRun(new JsonHolder("{}").putString("transactionBlockBytes", bytes)));
        assertEquals("2000", dryRun.getObject("result").getObject("effects").getObject("gasUsed").getString("computationCost"));

        JsonHolder request = new JsonHolder("{}").putString("transactionBlockBytes", bytes)
                .putString("signature", SuiCodec.sign(key, SuiCodec.INTENT_TRANSACTION, txBytes));
        JsonHolder executed = value(service.executeBlock(request.toString())).getObject("result");
        assertEquals("success", executed.getObject("effects").getObject("status").getString("status"));
        assertTrue(executed.getBoolean("confirmedLocalExecution"));
        // The whole 2000 budget is charged: 1,000,000 − 2000 = 998,000 remains.
        assertEquals(1_000_000 - 2000, node.balance(owner, CoinType.SUI_TYPE));
        assertEquals("2", value(service.getLatestCheckpoint()).getString("result"));
    }

    @Test
    public void aSignatureOverOtherBytesIsRefused() {
        String coin = node.mint(owner, CoinType.SUI_TYPE, 1_000_000);
        node.setReferenceGasPrice(2);
        // The bytes sent carry a 2000 budget, but the signature is made over bytes with a 3000
        // budget, so the two do not match.
        JsonHolder request = new JsonHolder("{}").putString("transactionBlockBytes", Base64.getEncoder().encodeToString(transaction(coin, 2000)))
                .putString("signature", SuiCodec.sign(key, SuiCodec.INTENT_TRANSACTION, transaction(coin, 3000)));
        // The refusal comes back as an error code -32002 in the reply rather than an Observable
        // error, and the coin keeps its full 1,000,000.
        assertEquals(-32002, value(service.executeBlock(request.toString())).getObject("error").getInt("code"));
        assertEquals(1_000_000, node.balance(owner, CoinType.SUI_TYPE));
    }

    @Test
    public void probesTheNodeForItsChainIdAndKeepsUrlAndChainId() {
        assertEquals(node.url(), service.getUrl(context));
        // A fixed identifier is already cached before anything is saved; saving the probed
        // 8-character id then replaces it.
        assertEquals("35834a8a", service.getCachedChainId(context));
        String chainId = value(service.getChainIdentifier()).getString("result");
        assertEquals(8, chainId.length());
        service.saveChainId(context, chainId);
        assertEquals(chainId, service.getCachedChainId(context));
    }

    /** The BCS bytes of a block without commands that pays gas at price 2 from coin, as read from the node. */
    private byte[] transaction(String coin, long budget) {
        // The coin's data object, as the node reports it, becomes the single entry of the payment
        // array.
        JsonHolder ref = value(service.getObjectDetail(coin)).getObject("result").getObject("data");
        JsonHolder gas = new JsonHolder("{}").putObject("payment", new JsonHolder("[]").append(ref))
                .putString("owner", owner).putString("price", "2").putString("budget", Long.toString(budget));
        return SuiCodec.encode(new JsonHolder("{}").putString("sender", owner).putObject("gasData", gas));
    }
}
