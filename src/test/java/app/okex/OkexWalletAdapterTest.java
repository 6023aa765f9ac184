package app.okex;

import core.AppStartWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.fenmenix.activity.main.MainActivity;
import com.fenmenix.activity.token.model.TxRecord;
import com.fenmenix.core.js.OkexBundle;
import com.fenmenix.core.wallet.chains.ethbase.okex.dialog.OKEXAddressUpgradeDialog;
import com.fenmenix.core.wallet.chains.ethbase.okex.dialog.OKEXTipsDialog;
import com.fenmenix.core.wallet.chains.ethbase.okex.dialog.OKEXUpgradeDialog;
import com.fenmenix.core.wallet.chains.ethbase.okex.dialog.OKEXUpgradeFinishDialog;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.temp.ImportData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Base64;

import app.api.ApiRequests;
import app.api.HostOverrides;
import app.chain.BlockchainManager;
import app.config.AppConfigManager;
import app.config.AppContext;
import app.config.AppPrefKeys;
import app.config.Urls;
import chain.Await;
import chain.Await.Reply;
import chain.ChainManager;
import json.JsonHolder;
import json.PrefUtils;
import nodes.OkexNode;
import payload.TxPayload;
import standin.BackendServer;
import store.AddressStore;

/**
 * OKExChain jobs through the handler ChainManager holds for hid 16, against the OKExChain REST node
 * stand-in, the wallet bundle stand-in behind JsBrige and the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class OkexWalletAdapterTest {

    static final String WORDS = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";
    static final String KEY = "0x4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318";
    /** Not the default exchain-66, so a transfer only passes when it is signed for the saved id. */
    static final String CHAIN_ID = "exchain-65";
    /**
     * A fixed receiver address in ex bech32 form, distinct from the wallet, so its balance shows
     * only what the transfers sent.
     */
    static final String TO = OkexBundle.bech32("ex", new byte[20]);

    BackendServer backend;
    OkexNode node;
    OkexWalletAdapter okex;
    Context context;
    WalletData wallet;

    /**
     * Value of the host override property before the test; tearDown puts it back so later tests
     * see the same hosts.
     */
    String hosts;

    @Before
    public void setUp() throws Exception {
        AppStartWork.await();
        context = AppContext.getContext();
        backend = new BackendServer(0).start();
        // Saves the current override, then routes the API host to this test's backend.
        hosts = System.getProperty(HostOverrides.PROPERTY, "");
        System.setProperty(HostOverrides.PROPERTY, "hk.vendorcdn.example=" + backend.baseUrl());
        // Drop the cached API service so it is rebuilt with the overridden host, and clear the
        // loaded server config so the next request fetches it anew.
        ApiRequests.service = null;
        AppConfigManager.serverConfig = null;
        // Store the backend's signed server config where the app reads it; the service is reset
        // again so it is rebuilt from that stored config.
        PrefUtils.put(context, "appServerJson", Await.first(ApiRequests.getTimeSigned(Urls.serverConfigUrl(true))).toString());
        ApiRequests.service = null;
        // Load the chain list from the backend so ChainManager has a handler for hid 16.
        BlockchainManager.getInstance().load(Await.first(ApiRequests.getChainList()).toString());

        // The node reports CHAIN_ID, which setNodeUrl saves and the signer later uses.
        node = new OkexNode(CHAIN_ID);
        node.start();
        okex = (OkexWalletAdapter) ChainManager.getInstance().getChain(16);
        // OkexTxSigner takes its adapter once, when its class loads; this run's app has a new one.
        OkexTxSigner.adapter = okex;
        // Drop the final character of node.url(); the network-name check later expects this same
        // trimmed form.
        String url = node.url().substring(0, node.url().length() - 1);
        // setNodeUrl asks the node for its info and answers with it; the chain_id check shows the
        // adapter now talks to this node.
        assertEquals(CHAIN_ID, Await.result(cb -> okex.setNodeUrl(context, url, cb)).data.getString("chain_id"));
        wallet = new WalletData();
        wallet.setPk(KEY);
        // The address is derived from KEY independently of the adapter, so imports and signatures
        // can be checked against it.
        wallet.setAddress(exAddress(KEY));
        wallet.setBlockChainId(16);
        // Every test starts with 10 okt on the wallet; the transfer test's 8.48 is counted from
        // this.
        node.fund(wallet.getAddress(), "okt", "10");
    }

    @After
    public void tearDown() {
        node.stop();
        backend.stop();
        System.setProperty(HostOverrides.PROPERTY, hosts);
    }

    /**
     * Takes the 20-byte Ethereum-style address of a hex private key and encodes it as bech32 with
     * the ex prefix.
     */
    static String exAddress(String key) {
        return OkexBundle.bech32("ex", Numeric.hexStringToByteArray(Keys.getAddress(ECKeyPair.create(Numeric.toBigInt(key)))));
    }

    /**
     * Fixed gas of 200000 at 0.0000001 okt, so each send costs 200000 × 0.0000001 = 0.02 okt in
     * fees on top of the value.
     */
    static JsonHolder transfer(String from, String value) {
        return new JsonHolder("{}").putString("from", from).putString("to", TO).putString("value", value)
                .putString("symbol", "okt").putString("gas", "200000").putString("gasPrice", "0.0000001").putString("memo", "rent");
    }

    /** The 0x address that made a signature entry over the sign document doc. */
    static String signer(JsonHolder doc, JsonHolder signature) throws Exception {
        byte[] sig = Base64.getDecoder().decode(signature.getString("signature"));
        // The 65 decoded bytes are r (0–31), s (32–63) and a recovery id in byte 64; adding 27
        // turns that id into the v web3j expects.
        Sign.SignatureData data = new Sign.SignatureData((byte) (sig[64] + 27), Arrays.copyOf(sig, 32), Arrays.copyOfRange(sig, 32, 64));
        // Recovers the key from the Keccak hash of doc's sign bytes, so a signature over any other
        // bytes yields a different address.
        return "0x" + Keys.getAddress(Sign.signedMessageHashToKey(Hash.sha3(OkexBundle.signBytes(doc.toString())), data));
    }

    @Test
    public void keysAndAddressUpgrade() {
        // A new wallet comes back with its words and an ex1 address; importing those words must
        // give the same address.
        JsonHolder created = Await.result(okex::createWallet).data;
        assertTrue(created.getString("address").startsWith("ex1"));
        ImportData words = new ImportData(ImportData.Type.WORDS);
        words.setWords(created.getString("words"));
        JsonHolder imported = Await.result(cb -> okex.importWallet(words, cb)).data;
        assertEquals(created.getString("address"), imported.getString("address"));
        assertEquals("m/44'/996'/0'/0/0", imported.getString("path"));
        // Three words are not a valid mnemonic, so import fails with code -1.
        words.setWords("abandon abandon abandon");
        assertEquals(-1, Await.result(cb -> okex.importWallet(words, cb)).code);

        // Private-key and keystore imports of KEY must both land on the address setUp derived.
        ImportData key = new ImportData(ImportData.Type.PRIVATE_KEY);
        key.setPrivateKey(KEY);
        assertEquals(wallet.getAddress(), Await.result(cb -> okex.importWallet(key, cb)).data.getString("address"));
        ImportData keystore = new ImportData(ImportData.Type.KEYSTORE);
        // The keystore exported under a password must round-trip through import with that
        // password.
        keystore.setKeystore(Await.result(cb -> okex.exportKeystore(wallet, "secret", cb)).data.getObject("keystore").toString());
        keystore.setPassword("secret");
        assertEquals(wallet.getAddress(), Await.result(cb -> okex.importWallet(keystore, cb)).data.getString("address"));

        assertTrue(Await.result(cb -> okex.checkAddress(wallet.getAddress(), cb)).data.getBoolean("isValid"));
        // Altering characters of a valid address must make its check fail.
        assertFalse(Await.result(cb -> okex.checkAddress(wallet.getAddress().replace('q', 'p'), cb)).data.getBoolean("isValid"));
        // A private key without its 0x prefix is still accepted.
        assertTrue(okex.isValidPrivateKey(KEY.substring(2)));

        String evm = "0x" + Keys.getAddress(ECKeyPair.create(Numeric.toBigInt(KEY)));
        String old = OkexBundle.bech32("okexchain", Numeric.hexStringToByteArray(evm));
        // The 0x form and the old okexchain bech32 form of the same 20 bytes both upgrade to the
        // wallet's ex address. The list keeps input order, and the okexchain entry also reports
        // the EIP-55 checksummed 0x form.
        JsonHolder upgraded = Await.result(cb -> okex.upgradeAddress(Arrays.asList(evm, old), cb)).data.getArray("list");
        assertEquals(wallet.getAddress(), upgraded.getObjectAt(0).getString("exAddress"));
        assertEquals(wallet.getAddress(), upgraded.getObjectAt(1).getString("exAddress"));
        assertEquals(Keys.toChecksumAddress(evm), upgraded.getObjectAt(1).getString("evmAddress"));
    }

    @Test
    public void transferIsSignedForTheSavedChainIdAndBroadcast() throws Exception {
        // getChainId returns the id setNodeUrl saved in setUp, not the default.
        assertEquals(CHAIN_ID, okex.getChainId(context));
        // Worked numbers: 10 okt − 1.5 sent − 0.02 fee (200000 gas × 0.0000001) leaves 8.48, and
        // the receiver gets exactly 1.5.
        Reply sent = Await.result(cb -> okex.transfer(transfer(wallet.getAddress(), "1.5"), wallet, cb));
        assertEquals(0, sent.code);
        // The hash comes back as 64 upper-case hex digits.
        assertTrue(sent.data.getString("transactionHash").matches("[0-9A-F]{64}"));
        assertEquals(0, new BigDecimal("1.5").compareTo(node.balance(TO, "okt")));
        assertEquals(0, new BigDecimal("8.48").compareTo(node.balance(wallet.getAddress(), "okt")));

        // A wallet whose key the signer refuses sends nothing.
        WalletData broken = new WalletData();
        // The signer refuses a two-byte key, so the transfer fails with -1 and the balance stays
        // at 8.48.
        broken.setPk("0x1234");
        broken.setAddress(wallet.getAddress());
        assertEquals(-1, Await.result(cb -> okex.transfer(transfer(wallet.getAddress(), "1"), broken, cb)).code);
        assertEquals(0, new BigDecimal("8.48").compareTo(node.balance(wallet.getAddress(), "okt")));

        // A dApp's sign document and arbitrary data are signed with the wallet's key.
        JsonHolder doc = OkexTxBuilder.buildTransfer(transfer(wallet.getAddress(), "2"), okex)
                .putString("account_number", "0").putString("sequence", "1");
        // The doc carries its own account_number and sequence, and the first signature entry must
        // recover to KEY's address over exactly these bytes.
        JsonHolder dappSigned = Await.result(cb -> okex.signDappTx(doc, wallet, cb)).data.getObject("tx");
        JsonHolder signature = dappSigned.getArray("signatures").getObjectAt(0);
        assertEquals("0x" + Keys.getAddress(ECKeyPair.create(Numeric.toBigInt(KEY))), signer(doc, signature));
        JsonHolder arbitrary = Await.result(cb -> okex.signArbitraryData("hello", wallet, cb)).data;
        // Arbitrary data is signed with the same public key as the dApp tx, and the signature has
        // the 65-byte r, s, recovery-id form.
        assertEquals(signature.getObject("pub_key").toString(), arbitrary.getObject("pub_key").toString());
        assertEquals(65, Base64.getDecoder().decode(arbitrary.getString("signature")).length);
    }

    @Test
    public void balanceNodeSwitchAndTransactionList() {
        // Funds a second denomination so that the token balance and the okt balance are read
        // apart.
        node.fund(wallet.getAddress(), "usdk-017", "3.25");
        JsonHolder balance = Await.result(cb -> okex.getBalance(wallet, "usdk-017", "USDK", 18, cb)).data;
        assertEquals(0, new BigDecimal("3.25").compareTo(new BigDecimal(balance.getString("balance"))));
        assertEquals(0, BigDecimal.TEN.compareTo(new BigDecimal(balance.getString("oktBalance"))));
        JsonHolder fee = Await.result(cb -> okex.estimateGasFee("0", "0.0000001", false, cb)).data;
        // The expected 0.02 OKT equals 200000 × 0.0000001.
        assertEquals("0.02 OKT", fee.getString("gas"));

        // An invalid URL is refused with -1 and leaves the node set in setUp as the network name.
        assertEquals(-1, Await.result(cb -> okex.setNodeUrl(context, "not a url", cb)).code);
        assertEquals(node.url().substring(0, node.url().length() - 1), okex.getNetworkName(context));

        // The record's values come from the node's stored transaction. parseTxRecord joins amount
        // and denom, keeps the block number and puts the memo in input.
        JsonHolder list = Await.first(okex.getTxList(wallet, new JsonHolder("{}").putInt("start", 1)
                .putString("address", OkexBundle.bech32("ex", new byte[]{17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17}))
                .putString("token", "okt")));
        TxRecord listed = okex.parseTxRecord(new TxPayload(wallet, list.getArray("data").getObjectAt(0)));
        JsonHolder record = new JsonHolder(listed);
        assertEquals("1.5 okt", record.getString("amount"));
        assertEquals(2300001L, record.getLong("blockNum"));
        assertEquals("rent", record.getString("input"));
        // The refresh reads the record from the reply's data.
        JsonHolder refreshed = new JsonHolder(Await.first(okex.buildTxRecord(wallet, listed)));
        assertEquals(listed.getHash(), refreshed.getString("hash"));
        assertEquals("1.5 okt", refreshed.getString("amount"));
    }

    @Test
    public void aFreshAdapterAsksTheStoredNodeUrlWithItsPath() {
        // The node now serves under the okexchain/ path, and the stored setting URL includes it. A
        // new adapter built from the same blockchain must read that setting and keep the path, or
        // the balance request misses the node.
        node.base = "okexchain/";
        PrefUtils.put(context, AppPrefKeys.okexSettingUrl, node.url() + "okexchain");
        OkexWalletAdapter fresh = new OkexWalletAdapter(okex.getBlockchain());
        // The okt balance comes back formatted with 18 decimals.
        assertEquals("10.000000000000000000", Await.result(cb -> fresh.getBalance(wallet, "okt", "OKT", 18, cb)).data.getString("oktBalance"));
    }

    @Test
    public void dialogsTellAndUpgradeTheAddress() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        OkexDialogs.showTips(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof OKEXTipsDialog);

        // A current wallet whose address is the old okexchain form of KEY's address makes
        // showAddressUpgrade show its notice.
        WalletData old = new WalletData();
        old.setName("old okt");
        old.setBlockChainId(16);
        old.setAddress(OkexBundle.bech32("okexchain", Numeric.hexStringToByteArray(Keys.getAddress(ECKeyPair.create(Numeric.toBigInt(KEY))))));
        AddressStore.getInstance().saveWallet(old, true);
        OkexDialogs.showAddressUpgrade(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof OKEXAddressUpgradeDialog);

        // The positive button runs the upgrade asynchronously, so the test polls until the finish
        // dialog is the latest one. It then checks the success text and that the stored address
        // became the ex form.
        OkexDialogs.showUpgrade(activity, AddressStore.getInstance().getCurrentWallet());
        OKEXUpgradeDialog upgrade = (OKEXUpgradeDialog) ShadowDialog.getLatestDialog();
        upgrade.positiveButton.performClick();
        Dialog finish = Await.until(() -> ShadowDialog.getLatestDialog() instanceof OKEXUpgradeFinishDialog ? ShadowDialog.getLatestDialog() : null);
        assertEquals(context.getString(com.fenmenix.R.string.okex_upgrade_success), ((OKEXUpgradeFinishDialog) finish).messageView.getText().toString());
        assertEquals(wallet.getAddress(), AddressStore.getInstance().getAddress());

        // The wallet now has its ex address, so no upgrade notice is shown.
        OkexDialogs.showAddressUpgrade(activity);
        // assertSame proves no new dialog was opened.
        assertSame(finish, ShadowDialog.getLatestDialog());
    }
}
