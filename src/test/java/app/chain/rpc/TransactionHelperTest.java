/*
 * Drives TransactionHelper.sendActions end to end against a local IostNode. setUp registers the
 * IOST handlers, takes chain 7 from ChainManager and points its config at the node, then funds
 * alice with 100 and bob with 0. The outcome arrives through a SignListener, so each test pumps
 * the Robolectric main looper until either callback fires and then checks the receipt or error and
 * the node's balances.
 */
package app.chain.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.chain.BlockchainManager;
import app.config.AppContext;
import chain.ChainManager;
import chain.TestChains;

import com.fenmenix.db.model.wallet.WalletData;

import json.JsonHolder;

import listener.SignListener;

import nodes.IostNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TransactionHelperTest {

    private IostNode node;
    private IostChain chain;
    private final IostTestKeys alice = new IostTestKeys();
    /**
     * Slot 0 holds the success result and slot 1 the failure; waitForOutcome stops as soon as
     * either is set.
     */
    private final JsonHolder[] outcome = new JsonHolder[2];

    private final SignListener listener = new SignListener() {
        @Override
        public void onSuccess(JsonHolder result) {
            outcome[0] = result;
        }

        @Override
        public void onFailure(JsonHolder error) {
            outcome[1] = error;
        }
    };

    @Before
    public void setUp() throws Exception {
        node = new IostNode();
        node.start();
        TestChains.load();
        // Registers the IOST handlers so that chain 7 resolves to an IostChain, which the cast
        // below relies on.
        IostChain.registerAll();
        chain = (IostChain) ChainManager.getInstance().getChain(7);
        chain.config.setUrl(AppContext.getContext(), node.url().replaceAll("/$", ""));
        node.addAccount("alice", alice.publicKey, "100");
        node.addAccount("bob", new IostTestKeys().publicKey, "0");
    }

    @After
    public void tearDown() {
        node.stop();
    }

    /**
     * Only the account name and key are filled in, which is all these transfers read.
     */
    private WalletData wallet(String privateKey) {
        WalletData wallet = new WalletData();
        wallet.setName("alice");
        wallet.setPk(privateKey);
        return wallet;
    }

    private static JsonHolder transfer(String value) {
        return new JsonHolder("{\"from\":\"alice\",\"to\":\"bob\",\"value\":\"" + value + "\",\"tokenName\":\"IOST\","
                + "\"remark\":\"rent\",\"contractAccount\":\"token.iost\"}");
    }

    private void waitForOutcome() throws InterruptedException {
        // Up to 2000 rounds of 5 ms, about 10 seconds, idling the main looper each round because
        // the listener is called there while the request runs elsewhere.
        for (int i = 0; i < 2000 && outcome[0] == null && outcome[1] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    @Test
    public void sendsATransferThroughTheRegisteredIostHandler() throws Exception {
        assertTrue(ChainManager.getInstance().isIost(chain));
        TransactionHelper.sendActions(chain, ActionFactory.buildTransferActions(transfer("12.5")), wallet(alice.privateKey), listener);
        waitForOutcome();
        assertEquals("SUCCESS", outcome[0].getObject("receipt").getString("status_code"));
        // 12.5 leaves alice's 100 at 87.5 and bob's 0 at 12.5, so no fee is taken from the token
        // balance.
        assertEquals("87.5", node.balanceOf("alice"));
        assertEquals("12.5", node.balanceOf("bob"));
    }

    @Test
    public void aTransferBeyondTheBalanceFails() throws Exception {
        TransactionHelper.sendActions(chain, ActionFactory.buildTransferActions(transfer("150")), wallet(alice.privateKey), listener);
        waitForOutcome();
        assertEquals("balance not enough: alice", outcome[1].getString("error"));
        // 150 exceeds the 100 balance; the node's error text is passed through to onFailure and
        // the balance is unchanged.
        assertEquals("100", node.balanceOf("alice"));
    }
}
