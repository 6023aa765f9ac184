/*
 * Runs ChainApi against a local IostNode that is started for each test, covering reads, signed
 * transaction submission and receipt polling over HTTP. setUp starts the node, loads the test
 * chain table, takes blockchain 7 from BlockchainManager, points the API at the node and registers
 * alice with 100 and bob with 0; tearDown stops the node. Reactive results are unwrapped with the
 * RxWait helpers: value for the emitted item, await when errors are inspected.
 */
package app.chain.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.RxWait.await;
import static testsupport.RxWait.value;

import android.content.Context;

import app.chain.BlockchainManager;
import app.config.AppContext;
import app.config.AppPrefKeys;
import chain.TestChains;

import iost.model.transaction.TxReceipt;

import json.JsonHolder;
import json.PrefUtils;

import nodes.IostNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
public class ChainApiTest {

    private IostNode node;
    private ChainApi api;
    private Context context;
    /**
     * A fresh key pair per test instance; only its public key is registered for alice, so
     * transactions signed with this private key pass the node's permission check.
     */
    private final IostTestKeys alice = new IostTestKeys();

    @Before
    public void setUp() throws Exception {
        node = new IostNode();
        node.start();
        TestChains.load();
        context = AppContext.getContext();
        api = new ChainApi(BlockchainManager.getInstance().getBlockchain(7));
        // The URL is stored without its trailing slash, and the first test reads it back in
        // exactly this form.
        api.setUrl(context, node.url().replaceAll("/$", ""));
        node.addAccount("alice", alice.publicKey, "100");
        node.addAccount("bob", new IostTestKeys().publicKey, "0");
    }

    @After
    public void tearDown() {
        node.stop();
    }

    @Test
    public void theUrlSettingIsReadWhereItIsWritten() {
        assertEquals(node.url().replaceAll("/$", ""), PrefUtils.get(context, AppPrefKeys.iostSettingUrl, ""));
        // Both accessors must resolve to the same stored value.
        assertEquals(api.getUrl(context), api.getBaseUrl(context));
    }

    @Test
    public void readsChainAccountBalanceContractBonusesAndRam() {
        assertEquals(IostNode.CHAIN_ID, value(api.getChainInfo()).getInt("chain_id"));
        assertEquals(100, value(api.getAccountInfo("alice")).getInt("balance"));
        assertEquals(100, value(api.getTokenBalance("alice", "IOST", true)).getInt("balance"));
        assertEquals("token.iost", value(api.getContract("token.iost")).getString("id"));
        // An unknown contract comes back as exactly one error on the stream rather than as an
        // empty result.
        assertEquals(1, await(api.getContract("nothing.iost")).errorCount());
        assertEquals(0, value(api.getVoterBonus("alice", true)).getInt("bonus"));
        assertEquals(0, value(api.getCandidateBonus("bob", true)).getInt("bonus"));
        assertEquals("100000000", value(api.getRamInfo()).getString("total_ram"));
    }

    @Test
    public void sendsASignedTransactionAndPollsItsReceipt() throws Exception {
        JsonHolder request = new JsonHolder("{}");
        request.putObject("actions", new JsonHolder(ActionFactory.buildVoteActions("alice", "bob", 40)));
        request.putString("account", "alice");
        request.putString("privateKey", alice.privateKey);
        // sign builds the transaction from the request's actions, account and private key together
        // with the node's chain id.
        JsonHolder tx = new IostChain(BlockchainManager.getInstance().getBlockchain(7)).sign(request, IostNode.CHAIN_ID);

        String hash = value(api.sendTransaction(tx)).getString("hash");
        TxReceipt receipt = value(api.getTxReceiptAsync(hash));
        assertEquals("SUCCESS", receipt.status_code);
        assertEquals("vote_producer.iost/vote", receipt.receipts.get(0).func_name);
        assertEquals("SUCCESS", value(api.pollSubmitAsync(hash)).getString("status_code"));
        // Voting 40 takes 40 from alice's 100, leaving 60, and bob's candidate bonus becomes 0.4,
        // which is 1% of the vote as the node computes it.
        assertEquals("60", node.balanceOf("alice"));
        assertEquals(0.4, value(api.getCandidateBonus("bob", true)).getDouble("bonus"), 1e-9);
    }

    @Test(expected = TimeoutException.class)
    public void pollingAnUnknownHashTimesOut() throws Exception {
        // An unknown hash never gets a receipt, so polling stops at its limit and throws
        // TimeoutException.
        api.pollReceipt("unknown", 1, 2);
    }

    @Test
    public void aTransactionSignedWithAnotherKeyIsRefused() throws Exception {
        JsonHolder request = new JsonHolder("{}");
        request.putObject("actions", new JsonHolder(ActionFactory.buildVoterWithdraw("alice")));
        request.putString("account", "alice");
        request.putString("privateKey", new IostTestKeys().privateKey);
        JsonHolder tx = new IostChain(BlockchainManager.getInstance().getBlockchain(7)).sign(request, IostNode.CHAIN_ID);
        Throwable error = await(api.sendTransaction(tx)).errors().get(0);
        // The signature is well formed but made with a key that is not registered for alice, so
        // the node refuses the submission and its message names the active permission.
        assertTrue(error.getMessage(), error.getMessage().contains("not in the active permission"));
    }
}
