/*
 * Checks TonApiService against a TonApiNode that is started for each test and seeded with one
 * wallet holding 5,000,000,000 units under PUBLIC_KEY. Account, key, seqno, wallet-by-key and
 * jetton reads are asserted on fields of the returned JSON. The send path checks that emulation
 * and sending both report the SHA-256 of the message bytes, and that the node's masterchain seqno
 * rises by one.
 */
package ton;

import static org.junit.Assert.assertEquals;
import static testsupport.RxWait.await;
import static testsupport.RxWait.value;

import app.chain.BlockchainManager;
import app.config.AppContext;
import chain.TestChains;

import json.JsonHolder;

import nodes.TonApiNode;

import org.bouncycastle.util.encoders.Hex;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class TonApiServiceTest {

    /**
     * Raw-form ids are workchain 0, a colon and 64 hex characters; PUBLIC_KEY is 64 hex
     * characters.
     */
    private static final String WALLET = "0:" + "ab".repeat(32);
    private static final String MASTER = "0:" + "cd".repeat(32);
    private static final String PUBLIC_KEY = "ef".repeat(32);

    private TonApiNode node;
    private TonApiService service;

    @Before
    public void setUp() throws Exception {
        node = new TonApiNode();
        node.start();
        TestChains.load();
        service = new TonApiService(BlockchainManager.getInstance().getBlockchain(35));
        service.setUrl(AppContext.getContext(), node.url());
        node.addWallet(WALLET, 5_000_000_000L, PUBLIC_KEY);
    }

    @After
    public void tearDown() {
        node.stop();
    }

    @Test
    public void readsTheAccountItsKeySeqnoAndWalletsByKey() {
        assertEquals(5_000_000_000L, value(service.getAccount(WALLET)).getLong("balance"));
        assertEquals(PUBLIC_KEY, value(service.getPublicKey(WALLET)).getString("public_key"));
        // The seqno is 0 because nothing has been sent from the seeded wallet.
        assertEquals(0, value(service.getSeqno(WALLET)).getInt("seqno"));
        JsonHolder wallets = value(service.getWalletsByPublicKey(PUBLIC_KEY)).getArray("accounts");
        assertEquals(WALLET, wallets.getObjectAt(0).getString("address"));
    }

    @Test
    public void anUnknownAccountIsAnError() {
        // An unknown account makes the Observable fail instead of emitting, so await is used to
        // count the single error; value would fail the test here.
        assertEquals(1, await(service.getAccount("0:" + "00".repeat(32))).errorCount());
    }

    @Test
    public void readsJettonsTheirBalanceAndInfo() {
        node.addJetton(MASTER, "USDT", "Tether USD", 6, 1_000_000);
        // The 2500 is in raw units and comes back unscaled as "2500", even though the jetton has 6
        // decimals.
        node.giveJetton(WALLET, MASTER, 2500);
        JsonHolder balances = value(service.getJettons(WALLET)).getArray("balances");
        assertEquals(1, balances.size());
        assertEquals("USDT", balances.getObjectAt(0).getObject("jetton").getString("symbol"));
        assertEquals("2500", value(service.getJettonBalance(WALLET, MASTER)).getString("balance"));
        assertEquals("6", value(service.getJettonInfo(MASTER)).getObject("metadata").getString("decimals"));
    }

    @Test
    public void emulatesAndSendsABocAndTheMasterchainMovesOn() throws Exception {
        String boc = Base64.getEncoder().encodeToString("a message cell".getBytes());
        // The expected id is the hex SHA-256 of the raw message bytes, taken before Base64; both
        // event_id and message_hash must equal it.
        String hash = Hex.toHexString(MessageDigest.getInstance("SHA-256").digest("a message cell".getBytes()));
        assertEquals(hash, value(service.emulateBoc(WALLET, boc)).getString("event_id"));
        // getMasterchainHead is given a base URL explicitly; the second call strips a trailing
        // slash, so both URL forms must reach the same node.
        long head = value(service.getMasterchainHead(node.url())).getLong("seqno");
        assertEquals(hash, value(service.sendBoc(boc)).getString("message_hash"));
        // Sending exactly one boc advances the head by one.
        assertEquals(head + 1, value(service.getMasterchainHead(node.url().replaceAll("/$", ""))).getLong("seqno"));
        // The node records the boc exactly as it was sent, still in Base64.
        assertEquals(boc, node.messages().get(0));
    }
}
