/*
 * Tests TransferGuard, which reports a key's permission role, builds cross-chain memos, finds
 * inter-chain tokens and loads token precision, handing its results to TransferCallback. Each
 * callback writes its arguments as one string into reported. role clears that string before a
 * query and polls until it is set again, so asynchronous answers are read one at a time. setUp
 * loads the test chains and points the EOS handler for hid 4 at an EOS node; the IOST and
 * precision tests start their own node or backend and stop it in a finally block.
 */
package app.transfer.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.fenmenix.activity.tokentransfer.TransferData;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiRequests;
import app.api.HostOverrides;
import app.chain.BlockchainManager;
import app.chain.rpc.IostChain;
import app.config.AppConfigManager;
import app.config.AppContext;
import app.config.Urls;
import chain.Await;
import chain.ChainManager;
import chain.TestChains;
import client.ChainClient;
import core.AppStartWork;
import json.JsonHolder;
import json.PrefUtils;
import nodes.Base58;
import nodes.IostNode;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import standin.BackendServer;
import standin.EosNodeServer;

/**
 * TransferGuard's jobs against the EOS and IOST node stand-ins and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferGuardTest {

    static final String OWNER_KEY = "EOS6OwnerKeyOfGuardTester11111111111111111111111111111";
    static final String ACTIVE_KEY = "EOS7ActiveKeyOfGuardTester1111111111111111111111111111";

    /**
     * Holds the last callback report as a space-joined string; null means nothing has arrived yet.
     */
    final AtomicReference<String> reported = new AtomicReference<>();
    final TransferCallback callback = new TransferCallback() {
        @Override
        public void onPrecisionLoaded(int precision, String contract, String symbol) {
            reported.set(precision + " " + contract + " " + symbol);
        }

        @Override
        public void onDetailsLoaded(int precision, String contract, String symbol, String blSymbol) {
            reported.set(precision + " " + contract + " " + symbol + " " + blSymbol);
        }

        @Override
        public void onPermissionRole(String role) {
            reported.set(role);
        }
    };

    Context context;
    EosNodeServer eosNode;
    ChainClient eos;

    @Before
    public void setUp() throws Exception {
        AppStartWork.await();
        TestChains.load();
        context = AppContext.getContext();
        eosNode = new EosNodeServer(0).start();
        eos = client(4);
    }

    @After
    public void tearDown() {
        eosNode.stop();
    }

    /**
     * The handler the chain list registered, pointed at the node stand-in.
     */
    ChainClient client(int hid) {
        // The handler registered for hid is changed in place, so every later user of it sees the
        // new URL.
        ChainClient client = (ChainClient) ChainManager.getInstance().getChain(hid);
        client.config.setUrl(context, eosNode.baseUrl());
        return client;
    }

    String role(TransferGuard guard, String account, String key) {
        reported.set(null);
        guard.queryPermission(account, key);
        return Await.until(reported::get);
    }

    @Test
    public void eosKeyIsOwnerOnlyWhenItHoldsOwnerAlone() {
        TransferGuard guard = new TransferGuard(context, callback, eos);
        // guardtester1 on the EOS node is expected to hold OWNER_KEY under owner and ACTIVE_KEY
        // under active.
        assertEquals("owner", role(guard, "guardtester1", OWNER_KEY));
        assertEquals("active", role(guard, "guardtester1", ACTIVE_KEY));
        // A key of neither permission is not given the owner role.
        assertEquals("active", role(guard, "guardtester1", "EOS5SomeOtherKey"));
    }

    @Test
    public void iostKeyAddedToOwnerIsOwner() throws Exception {
        IostNode node = new IostNode();
        node.start();
        try {
            // Active key pair from a 32-byte seed; the 64-byte secret is the seed followed by its
            // public key, Base58-encoded as the account's private key.
            Ed25519PrivateKeyParameters key = new Ed25519PrivateKeyParameters(new byte[32], 0);
            byte[] secret = new byte[64];
            System.arraycopy(key.getEncoded(), 0, secret, 0, 32);
            System.arraycopy(key.generatePublicKey().getEncoded(), 0, secret, 32, 32);
            String activeKey = Base58.encode(key.generatePublicKey().getEncoded());
            // A second seed gives a different public key for the owner role.
            byte[] otherSeed = new byte[32];
            Arrays.fill(otherSeed, (byte) 1);
            String ownerKey = Base58.encode(new Ed25519PrivateKeyParameters(otherSeed, 0).generatePublicKey().getEncoded());
            node.addAccount("alice", activeKey, "100");
            IostChain iost = new IostChain(BlockchainManager.getInstance().getBlockchain(7));
            // The trailing slash is removed from the node URL before it is set.
            iost.config.setUrl(context, node.url().replaceAll("/$", ""));
            // Owner gets a second key that active does not hold.
            JsonHolder action = new JsonHolder("{}").putString("contract", "auth.iost").putString("action_name", "assignPermission")
                    .putString("data", "[\"alice\",\"owner\",\"" + ownerKey + "\"]");
            JsonHolder assign = new JsonHolder("{}").putString("account", "alice").putString("privateKey", Base58.encode(secret))
                    .putObject("actions", new JsonHolder("[]").append(action));
            // The permission change must succeed before the guard is asked.
            assertEquals(0, Await.result(cb -> iost.sendWithCallback(assign, cb)).code);

            TransferGuard guard = new TransferGuard(context, callback, iost);
            // After the assignment, the new key is reported as owner while the account's first key
            // stays active.
            assertEquals("owner", role(guard, "alice", ownerKey));
            assertEquals("active", role(guard, "alice", activeKey));
        } finally {
            node.stop();
        }
    }

    @Test
    public void memoRoutesThroughBosIbc() {
        TransferGuard guard = new TransferGuard(context, callback, eos);
        // Same source and target chain leaves the memo as it is; BOS prefixes account@bos, and
        // MEETONE routes through hub.io@bos>> before account@meetone.
        assertEquals("hi", guard.buildMemo("EOS", "EOS", "abc", "hi"));
        assertEquals("abc@bos hi", guard.buildMemo("EOS", "BOS", "abc", "hi"));
        assertEquals("hub.io@bos>>abc@meetone hi", guard.buildMemo("EOS", "MEETONE", "abc", "hi"));
    }

    @Test
    public void interChainTokenIsFoundInTheLoadedList() {
        // Points the hid 6 handler at the EOS node before the list is loaded.
        client(6);
        // Cleared so loadInterChains fetches anew; it fills interChains asynchronously, hence the
        // wait for a non-null value.
        AppConfigManager.interChains = null;
        AppConfigManager.getInstance().loadInterChains();
        Await.until(() -> AppConfigManager.interChains);
        TransferGuard guard = new TransferGuard(context, callback, eos);
        assertEquals("IQ", guard.findInterChain("IQ").getToken().getBlSymbol());
        // The lookup matches the symbol case-sensitively.
        assertNull(guard.findInterChain("iq"));
    }

    @Test
    public void precisionIsReportedWhenKnownAndElseLookedUp() throws Exception {
        TransferGuard guard = new TransferGuard(context, callback, eos);
        // A known precision is reported at once, with contract and symbol, before any wait.
        guard.fillPrecision(new Gson().fromJson("{\"symbol\":\"EOS\",\"contract\":\"eosio.token\",\"precision\":4}", TransferData.class));
        assertEquals("4 eosio.token EOS", reported.get());
        reported.set(null);
        // Precision -1 is still reported, asynchronously, with the contract and an empty symbol.
        guard.fillPrecision(new Gson().fromJson("{\"blsymbol\":\"IQ\",\"contract\":\"everipediaiq\",\"precision\":-1}", TransferData.class));
        assertEquals("-1 everipediaiq ", Await.until(reported::get));

        BackendServer backend = new BackendServer(0).start();
        String hosts = System.getProperty(HostOverrides.PROPERTY, "");
        System.setProperty(HostOverrides.PROPERTY, "hk.vendorcdn.example=" + backend.baseUrl());
        try {
            ApiRequests.service = null;
            AppConfigManager.serverConfig = null;
            PrefUtils.put(context, "appServerJson", Await.first(ApiRequests.getTimeSigned(Urls.serverConfigUrl(true))).toString());
            ApiRequests.service = null;
            reported.set(null);
            // queryPrecision asks the backend, set up as in the other tests, and reports through
            // onDetailsLoaded: precision 3, contract, symbol and blSymbol.
            guard.queryPrecision(new Gson().fromJson("{\"symbol\":\"IQ\"}", TransferData.class));
            assertEquals("3 everipediaiq IQ IQ", Await.until(reported::get));
        } finally {
            backend.stop();
            System.setProperty(HostOverrides.PROPERTY, hosts);
        }
    }
}
