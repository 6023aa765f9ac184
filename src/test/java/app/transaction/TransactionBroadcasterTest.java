/*
 * Tests the Binance Chain handler ChainManager holds for hid 9 through TransactionBroadcaster,
 * against a node started for each test. setUp loads the test chains, points the handler's config
 * at the node and funds a wallet derived from KEY with 10_00000000 BNB units. One test checks that
 * signAndBroadcast looks up the account, signs, sends and then uses the next sequence. The other
 * signs once with a given account number and sequence and shows that the node refuses the same
 * bytes a second time.
 */
package app.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenmenix.db.model.wallet.WalletData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import app.config.AppContext;
import chain.Await;
import chain.ChainManager;
import chain.TestChains;
import json.JsonHolder;
import nodes.BinanceNode;

/**
 * TransactionBroadcaster (chain 9, Binance Chain) through the handler ChainManager holds for hid 9,
 * against the Binance Chain node stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionBroadcasterTest {

    static final String KEY = "0x4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318";

    BinanceNode node;
    WalletData wallet;
    String receiver;

    static String addressOf(String key) {
        // The address comes from the compressed public key of the hex private key, encoded by the
        // node's own address rule.
        return BinanceNode.address(Sign.publicPointFromPrivate(Numeric.toBigInt(key)).getEncoded(true));
    }

    @Before
    public void setUp() throws Exception {
        TestChains.load();
        node = new BinanceNode();
        node.start();
        ((TransactionService) ChainManager.getInstance().getChain(9)).config.setUrl(AppContext.getContext(), node.url());
        wallet = new WalletData();
        wallet.setPk(KEY);
        wallet.setAddress(addressOf(KEY));
        // A second key gives a receiver distinct from the wallet.
        receiver = addressOf("0x01");
        node.addAccount(wallet.getAddress(), "BNB", 10_00000000L);
    }

    @After
    public void tearDown() {
        node.stop();
    }

    JsonHolder transfer(long amount) {
        return new JsonHolder("{}").putString("to", receiver).putLong("amount", amount).putString("memo", "rent");
    }

    @Test
    public void accountIsLookedUpThenTheTransferSignedAndBroadcast() {
        Await.Reply sent = Await.result(cb -> TransactionBroadcaster.signAndBroadcast(transfer(2_00000000L), wallet, cb));
        assertEquals(0, sent.code);
        assertEquals(64, sent.data.getString("transactionHash").length());
        assertEquals(2_00000000L, node.balanceOf(receiver, "BNB"));
        // The next one is signed with the advanced sequence.
        assertEquals(0, Await.result(cb -> TransactionBroadcaster.signAndBroadcast(transfer(1_00000000L), wallet, cb)).code);
        // 10_00000000 − 2_00000000 − 1_00000000 = 7_00000000; the exact match leaves no room for a
        // fee.
        assertEquals(7_00000000L, node.balanceOf(wallet.getAddress(), "BNB"));
    }

    @Test
    public void signedTransactionIsBroadcastOnceOnly() {
        // account_number and sequence are supplied, so signTransaction signs with sequence 0 as
        // given.
        JsonHolder params = transfer(3_00000000L).putLong("account_number", 1000).putLong("sequence", 0);
        String signed = Await.result(cb -> TransactionBroadcaster.getTxService().signTransaction(params, wallet, cb)).data.getString("signedTxBz");
        assertEquals(0, Await.result(cb -> TransactionBroadcaster.broadcastTransaction(signed, cb)).code);
        assertEquals(3_00000000L, node.balanceOf(receiver, "BNB"));

        // Broadcasting the same bytes again reuses sequence 0, which the node refuses, so the
        // receiver's balance stays at 3_00000000.
        Await.Reply replayed = Await.result(cb -> TransactionBroadcaster.broadcastTransaction(signed, cb));
        assertEquals(-1, replayed.code);
        assertTrue(replayed.data.getObjectAt(0).getString("log").startsWith("Invalid sequence"));
        assertEquals(3_00000000L, node.balanceOf(receiver, "BNB"));
    }
}
