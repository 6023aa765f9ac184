/*
 * Drives TransactionActions.sendAction end to end against a local TronNode. setUp loads the chain
 * list, starts the node, points the hid 10 handler at it and funds A with 100,000,000, so every
 * test starts with B empty. Each call gets a fresh Outcome as its callback. The test waits on the
 * Outcome's first report, then checks both that report and the node's balances. The permission
 * test depends on its own order: the account update must succeed before a send can use permission
 * id 2.
 */
package app.tron.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenmenix.db.model.wallet.WalletData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.config.AppContext;
import chain.Await;
import chain.ChainManager;
import chain.TestChains;
import json.JsonHolder;
import nodes.TronNode;

/**
 * TransactionActions.sendAction through the TRON handler against the TRON node stand-in: sign only,
 * sign and broadcast, and signing under an account permission (multi-signature).
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionActionsTest {

    static final String KEY = "0x4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318";
    static final String OTHER_KEY = "0x8f2a55949038a9610f50fb23b5883af3b4ecb3c3bb792cbcefbd1542c692be63";
    /**
     * A is the only funded account; B is derived from another key and starts empty, so its balance
     * shows exactly what was sent.
     */
    static final String A = TxUtils.addressOf(KEY);
    static final String B = TxUtils.addressOf("0x01");

    /**
     * Started in each setUp and stopped in tearDown, so balances never carry over between tests.
     */
    TronNode node;

    /** The first outcome a callback reports, as "kind" and data. */
    static class Outcome implements TransactionCallback {
        /**
         * compareAndSet keeps only the first report: any later callback is dropped, so the test
         * always checks the outcome that arrived first.
         */
        final AtomicReference<Object[]> first = new AtomicReference<>();

        @Override
        public void onSuccess(JsonHolder response) {
            first.compareAndSet(null, new Object[]{"success", response});
        }

        @Override
        public void onFailure(JsonHolder response) {
            first.compareAndSet(null, new Object[]{"failure", response});
        }

        @Override
        public void onIndexedResult(int status, JsonHolder response) {
            first.compareAndSet(null, new Object[]{"indexed " + status, response});
        }

        @Override
        public void onSignSuccess(JsonHolder response) {
            first.compareAndSet(null, new Object[]{"signed", response});
        }

        /**
         * Waits through Await.until, idling the main looper, until some callback has fired; fails
         * the test after 30 seconds with no report.
         */
        String kind() {
            return (String) Await.until(first::get)[0];
        }

        /**
         * Reads without waiting, so call it only after kind(); with no report yet, indexing the
         * null array throws NullPointerException.
         */
        JsonHolder data() {
            return (JsonHolder) first.get()[1];
        }
    }

    @Before
    public void setUp() throws Exception {
        TestChains.load();
        node = new TronNode();
        node.start();
        ((TransactionService) ChainManager.getInstance().getChain(10)).config.setUrl(AppContext.getContext(), node.url());
        node.addAccount(A, 100_000_000L);
    }

    @After
    public void tearDown() {
        node.stop();
    }

    /**
     * The address is always A, whatever the key, so a wallet built with OTHER_KEY claims A's
     * account while signing with a different key, as the permission test needs.
     */
    static WalletData wallet(String key, int walletType) {
        WalletData wallet = new WalletData();
        wallet.setAddress(A);
        wallet.setPk(key);
        wallet.setWalletType(walletType);
        return wallet;
    }

    /**
     * The returned holder can be extended; the permission test chains putInt("permissionId", 2)
     * onto it.
     */
    static JsonHolder send(long amount) {
        return new JsonHolder("{}").putString("from", A).putString("to", B).putLong("amount", amount);
    }

    /**
     * sendAction reports asynchronously, so the result is read later through kind() and data().
     */
    Outcome act(ContractType type, JsonHolder request, WalletData wallet, boolean sign) {
        Outcome outcome = new Outcome();
        TransactionActions.sendAction(type, request, wallet, sign, outcome);
        return outcome;
    }

    @Test
    public void signOnlyHandsBackTheBuiltTransaction() {
        // With sign true the freeze is only built and signed, never broadcast, so A's balance
        // below is still the funded 100,000,000.
        Outcome outcome = act(ContractType.freezeBalance, new JsonHolder("{}").putString("from", A).putLong("amount", 5_000_000L), wallet(KEY, 0), true);
        assertEquals("signed", outcome.kind());
        assertEquals("FreezeBalanceV2Contract", outcome.data().getObject("raw_data").getArrayOrDefault("contract", "[]").getObjectAt(0).getString("type"));
        assertEquals(100_000_000L, node.balanceOf(A));

        // A vote built from a plain transfer request is reported through onFailure even in
        // sign-only mode, not through onSignSuccess.
        assertEquals("failure", act(ContractType.vote, send(1), wallet(KEY, 0), true).kind());
    }

    @Test
    public void actionIsSignedAndBroadcast() {
        Outcome outcome = act(ContractType.sendTrx, send(2_000_000L), wallet(KEY, 0), false);
        assertEquals("success", outcome.kind());
        // A broadcast success carries the same id under both txID and transactionHash.
        assertEquals(outcome.data().getString("txID"), outcome.data().getString("transactionHash"));
        assertEquals(2_000_000L, node.balanceOf(B));
    }

    @Test
    public void activePermissionSignerSendsAndOthersAreRefused() {
        // Owner permission: only A, weight 1 against threshold 1, so A keeps full owner control.
        JsonHolder owner = new JsonHolder("{\"type\":\"Owner\",\"permission_name\":\"owner\",\"threshold\":1,\"keys\":[{\"address\":\"" + A + "\",\"weight\":1}]}");
        // Active permission: only OTHER_KEY's address, weight 1 against threshold 1, so that key
        // alone can sign under it.
        JsonHolder active = new JsonHolder("{\"type\":\"Active\",\"permission_name\":\"active\",\"threshold\":1,"
                + "\"operations\":\"7fff1fc0033e0000000000000000000000000000000000000000000000000000\","
                + "\"keys\":[{\"address\":\"" + TxUtils.addressOf(OTHER_KEY) + "\",\"weight\":1}]}");
        JsonHolder update = new JsonHolder("{}").putString("from", A).putObject("owner", owner)
                .putObject("actives", new JsonHolder("[]").append(active));
        // A's key signs the update, since the account still has its default permissions at this
        // point.
        assertEquals("success", act(ContractType.updateAccountPermissions, update, wallet(KEY, 0), false).kind());

        // The multi-signature wallet holding the active key: the transaction gets the long lifetime.
        Outcome outcome = act(ContractType.sendTrx, send(3_000_000L).putInt("permissionId", 2), wallet(OTHER_KEY, WalletData.WALLET_TYPE_MULTISIG), false);
        // A multi-signature wallet reports through onIndexedResult with status 0 instead of
        // onSuccess, and its data wraps the transaction under "transaction".
        assertEquals("indexed 0", outcome.kind());
        JsonHolder raw = outcome.data().getObject("transaction").getObject("raw_data");
        assertEquals(TxUtils.DEFAULT_EXPIRATION, raw.getLong("expiration") - raw.getLong("timestamp"));
        assertEquals(3_000_000L, node.balanceOf(B));

        // The owner key is not a signer of the active permission.
        Outcome refused = act(ContractType.sendTrx, send(1_000_000L).putInt("permissionId", 2), wallet(KEY, 0), false);
        // A refusal comes through the same indexed path with status -1 and the node's error text;
        // B still holds only the earlier 3,000,000.
        assertEquals("indexed -1", refused.kind());
        assertTrue(refused.data().getString("error").contains("not contained of permission"));
        assertEquals(3_000_000L, node.balanceOf(B));
    }
}
