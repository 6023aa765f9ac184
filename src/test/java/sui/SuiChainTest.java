/*
 * Runs SuiChain, fetched from ChainManager, against a local Sui node: setUp loads the test chains,
 * starts the node and builds a wallet whose address SuiCodec derives from the fixed KEY, and
 * tearDown stops the node. Chain calls report through callbacks, which Await.result turns into a
 * Reply with a code and JsonHolder data; code 0 marks success and -1 a refusal. Tests that touch
 * the node first switch SuiChain to the node's URL, which also stores its chain id in preferences.
 */
package sui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.fenmenix.R;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.temp.ImportData;

import org.bouncycastle.util.encoders.Hex;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;

import app.config.AppContext;
import app.config.AppPrefKeys;
import chain.Await;
import chain.Await.Reply;
import chain.ChainManager;
import chain.TestChains;
import json.JsonHolder;
import json.PrefUtils;
import standin.sui.SuiCodec;
import standin.sui.SuiNodeStandIn;

/**
 * Sui jobs through the handler ChainManager holds for hid 34, against the Sui node stand-in and
 * the wallet bundle stand-in behind JsBrige.
 */
@RunWith(RobolectricTestRunner.class)
public class SuiChainTest {

    static final String SUI = "0x2::sui::SUI";
    static final String WORDS = "film crazy soon outside stand loop subway crumble thrive popular green nuclear struggle pistol arm wife phrase warfare march wheat nephew ask sunny firm";
    /**
     * A fixed 32-byte private key, so the wallet address is the same on every run.
     */
    static final String KEY = "0x" + "11".repeat(32);
    /**
     * A well-formed 64-digit address that holds nothing on the node, used as the receiver and as
     * an id that is not an object.
     */
    static final String B = "0x" + "b".repeat(64);
    /**
     * One whole SUI in base units, 10^9.
     */
    static final long ONE = 1_000_000_000L;

    SuiNodeStandIn node;
    SuiChain sui;
    Context context;
    WalletData wallet;

    @Before
    public void setUp() throws Exception {
        TestChains.load();
        context = AppContext.getContext();
        node = new SuiNodeStandIn();
        node.start();
        sui = (SuiChain) ChainManager.getInstance().getChain(34);
        wallet = new WalletData();
        wallet.setPk(KEY);
        // The address is derived from KEY with SuiCodec, so signatures and balances can be checked
        // against it independently of SuiChain.
        wallet.setAddress(SuiCodec.address(SuiCodec.publicKey(Hex.decode(KEY.substring(2)))));
    }

    @After
    public void tearDown() {
        node.stop();
    }

    /**
     * Points SuiChain at the local node and waits for the reply; tests that query or send must
     * call this first.
     */
    Reply switchNode() {
        return Await.result(cb -> sui.setNodeUrl(context, node.url(), cb));
    }

    @Test
    public void keysValidationAndMessageSigning() {
        JsonHolder created = Await.result(sui::createWallet).data;
        assertEquals("m/44'/784'/0'/0'/0'", created.getString("path"));
        ImportData key = new ImportData(ImportData.Type.PRIVATE_KEY);
        key.setPrivateKey(created.getString("privateKey"));
        // Importing the created private key must give back the same address.
        assertEquals(created.getString("address"), Await.result(cb -> sui.importWallet(key, cb)).data.getString("address"));
        // The Sui SDK's ed25519 test vector.
        ImportData words = new ImportData(ImportData.Type.WORDS);
        words.setWords(WORDS);
        assertEquals("0xa2d14fad60c56049ecf75246a481934691214ce413e6a8ae2fe6834c173a6133",
                Await.result(cb -> sui.importWallet(words, cb)).data.getString("address"));
        key.setPrivateKey("0x1234");
        // A private key far too short to be valid makes the import fail with code -1.
        assertEquals(-1, Await.result(cb -> sui.importWallet(key, cb)).code);

        assertTrue(sui.isValidPrivateKey(KEY));
        assertFalse(Await.result(cb -> sui.validatePrivateKey("0xzz", cb)).data.getBoolean("result"));
        assertTrue(Await.result(cb -> sui.checkAddress(B, cb)).data.getBoolean("isValid"));
        // An address of 40 hex digits is refused; only the full 64-digit form passes.
        assertFalse(Await.result(cb -> sui.checkAddress("0x" + "b".repeat(40), cb)).data.getBoolean("isValid"));
        assertTrue(sui.isValidTxHash("0x" + "0".repeat(64)));

        JsonHolder signed = Await.result(cb -> sui.signMessage(new JsonHolder("{}").putString("message", "[104,105]"), wallet, cb)).data;
        // The message "[104,105]" is a list of byte values; verifying the signature as a personal
        // message over those bytes, prefixed with their length 2, must return the wallet's
        // address.
        assertEquals(wallet.getAddress(), SuiCodec.verify(signed.getString("signature"), SuiCodec.INTENT_PERSONAL_MESSAGE, new byte[]{2, 104, 105}));
        // Decoding the same byte list gives its ASCII text.
        assertEquals("hi", Await.result(cb -> sui.decodeMessage(new JsonHolder("[104,105]"), cb)).data.getString("message"));
    }

    @Test
    public void nodeSwitchAndQueries() throws Exception {
        JsonHolder switched = switchNode().data;
        // The node reports its chain identifier in hex, while the switch returns and stores it as
        // a decimal string.
        String chainId = new BigInteger(node.getChainIdentifier(), 16).toString();
        assertEquals(chainId, switched.getString("chain_id"));
        assertEquals(chainId, PrefUtils.get(context, AppPrefKeys.chainIdSuiKey, ""));
        assertEquals(node.url(), sui.getNetworkName(context));

        // The first coin's object id is kept for the object lookup below; the 50 further coins
        // bring the total to 51.
        String coin = node.mint(wallet.getAddress(), SUI, ONE);
        for (int i = 0; i < 50; i++) {
            node.mint(wallet.getAddress(), SUI, ONE);
        }
        node.addCoinMetadata(SUI, 9, "SUI", "Sui");
        // 51 coins of 10^9 base units at 9 decimals read as a balance of 51.
        assertEquals("51", Await.result(cb -> sui.getBalance(wallet, "sui::SUI", "0x2", 9, cb)).data.getString("balance"));
        assertEquals(51, Await.result(cb -> sui.loadCoins(wallet.getAddress(), cb)).data.size());
        assertEquals(9, Await.result(cb -> sui.getCoinMetadata(SUI, cb)).data.getInt("decimal"));
        // A coin type with no metadata on the node gives code -1.
        assertEquals(-1, Await.result(cb -> sui.getCoinMetadata("0x3::none::NONE", cb)).code);
        assertTrue(Await.result(cb -> sui.getObjectInfo(coin, cb)).data.getBoolean("isContract"));
        // An id that is not an object on the node is reported as not a contract.
        assertFalse(Await.result(cb -> sui.getObjectInfo(B, cb)).data.getBoolean("isContract"));
        assertEquals("1", Await.result(cb -> sui.queryBalance(wallet.getAddress(), cb)).data.getString("blockNumber"));
    }

    @Test
    public void transferEstimatesSignsAndExecutes() {
        switchNode();
        node.mint(wallet.getAddress(), SUI, 5 * ONE);
        JsonHolder transfer = new JsonHolder("{}").putString("from", wallet.getAddress()).putString("to", B)
                .putString("value", Long.toString(ONE));

        transfer.putBoolean("onlyEstimate", true);
        // With onlyEstimate set, transfer only returns the gas fee, 1,000,000 base units, and
        // sends nothing.
        assertEquals("1000000", Await.result(cb -> sui.transfer(transfer, wallet, cb)).data.getString("gasFee"));
        transfer.putBoolean("onlyEstimate", false);
        Reply sent = Await.result(cb -> sui.transfer(transfer, wallet, cb));
        assertEquals(0, sent.code);
        assertEquals(sent.data.getString("digest"), sent.data.getString("transactionHash"));
        // The Base64 signature decodes to 97 bytes: Sui's one flag byte, the 64-byte Ed25519
        // signature and the 32-byte public key.
        assertEquals(97, Base64.decode(sent.data.getArray("txSignatures").getStringAt(0), Base64.NO_WRAP).length);
        assertEquals(ONE, node.balance(B, SUI));
        // The sender had 5 × ONE and paid ONE plus the estimated 1,000,000 fee, leaving
        // 3,999,000,000.
        assertEquals(4 * ONE - 1_000_000, node.balance(wallet.getAddress(), SUI));

        // A watch-only wallet's refusal comes back as it is; nothing reaches the node.
        wallet.setWalletType(WalletData.WALLET_TYPE_OBSERVE);
        Reply refused = Await.result(cb -> sui.transfer(transfer, wallet, cb));
        assertEquals(-1, refused.code);
        // The refusal carries the app's observe_not_support text as its message.
        assertEquals(context.getString(R.string.observe_not_support), refused.data.getString("message"));
        assertEquals(ONE, node.balance(B, SUI));
        assertEquals("2", Await.result(cb -> sui.queryBalance(wallet.getAddress(), cb)).data.getString("blockNumber"));
    }
}
