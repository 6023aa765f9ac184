/*
 * Exercises MoacChain, the handler ChainManager returns for hid 3, on key import and export,
 * signing, transfers, cold-wallet signing through a QR dialog, and node and backend queries. setUp
 * redirects the vendor CDN host to a local BackendServer through the HostOverrides property and
 * fetches the server config and chain list from it. It then starts a MOAC node with chain id 99,
 * points the chain at it and funds the test wallet with ten coins. Await turns the callback-style
 * MoacChain calls into blocking ones that return a Reply with code and data, so each assertion
 * sees a finished call. tearDown stops both servers and restores the property value saved in
 * setUp.
 */
package app.dorlerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.fenmenix.activity.main.MainActivity;
import com.fenmenix.activity.token.model.TxRecord;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.dialog.coldwallet.TxParamQrcodeDialog;
import com.fenmenix.mode.temp.ImportData;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiRequests;
import app.api.HostOverrides;
import app.chain.BlockchainManager;
import app.config.AppConfigManager;
import app.config.AppContext;
import app.config.Urls;
import chain.Await;
import chain.Await.Reply;
import chain.ChainManager;
import json.JsonHolder;
import json.PrefUtils;
import payload.TxPayload;
import standin.BackendServer;
import standin.moac.MoacNodeStandIn;
import core.AppStartWork;

/**
 * MOAC jobs through the handler ChainManager holds for hid 3, against the MOAC node stand-in, the
 * wallet bundle stand-in behind JsBrige and the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MoacChainTest {

    static final String WORDS = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";
    static final String KEY = "0x4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318";
    static final String A = "0x1111111111111111111111111111111111111111";
    static final String B = "0x2222222222222222222222222222222222222222";
    static final String FUEL = "0x8d12a197cb00d4747a1fe03395095ce2a5cc6819";
    /**
     * One coin in base units, 10^18, matching the 18 decimals used in the balance queries.
     */
    static final BigInteger ONE = BigInteger.TEN.pow(18);

    BackendServer backend;
    /**
     * The override property's value before the test, or an empty string, restored in tearDown so
     * later tests see the hosts they had.
     */
    private String hosts;
    MoacNodeStandIn node;
    MoacChain moac;
    Context context;
    WalletData wallet;

    @Before
    public void setUp() throws Exception {
        AppStartWork.await();
        context = AppContext.getContext();
        backend = new BackendServer(0).start();
        hosts = System.getProperty(HostOverrides.PROPERTY, "");
        System.setProperty(HostOverrides.PROPERTY, "hk.vendorcdn.example=" + backend.baseUrl());
        // Cleared twice: first so the config request goes through the override, then after
        // appServerJson is written so later requests are built from the fetched config.
        ApiRequests.service = null;
        AppConfigManager.serverConfig = null;
        PrefUtils.put(context, "appServerJson", Await.first(ApiRequests.getTimeSigned(Urls.serverConfigUrl(true))).toString());
        ApiRequests.service = null;
        // Loaded from the backend before ChainManager is asked for hid 3.
        BlockchainManager.getInstance().load(Await.first(ApiRequests.getChainList()).toString());

        node = new MoacNodeStandIn(99);
        node.start();
        moac = (MoacChain) ChainManager.getInstance().getChain(3);
        // The node URL is passed with spaces around it; getNodeUrl later returns it without them.
        moac.setNodeUrl(context, " " + node.url() + " ", null);
        wallet = wallet(KEY, 0);
        node.setBalance(wallet.getAddress(), ONE.multiply(BigInteger.TEN));
    }

    @After
    public void tearDown() {
        node.stop();
        backend.stop();
        System.setProperty(HostOverrides.PROPERTY, hosts);
    }

    /**
     * A wallet on KEY's address holding key (empty for a cold wallet).
     */
    static WalletData wallet(String key, int walletType) {
        WalletData wallet = new WalletData();
        wallet.setPk(key);
        // The address always comes from KEY, whatever key is passed. A cold wallet built with an
        // empty key therefore shares the hot wallet's address, and the hot wallet can sign what
        // the cold one's QR code carries.
        wallet.setAddress("0x" + Keys.getAddress(org.web3j.crypto.ECKeyPair.create(Numeric.toBigInt(KEY))));
        wallet.setWalletType(walletType);
        return wallet;
    }

    static JsonHolder transfer(String from, String to, String value) {
        // 21000 gas at 20000000000 per unit; the value is passed in base units.
        return new JsonHolder("{}").putString("from", from).putString("to", to).putString("value", value)
                .putString("gasLimit", "21000").putString("gasPrice", "20000000000");
    }

    @Test
    public void keysFromWordsPrivateKeyAndKeystore() {
        // A fresh wallet has 12 words, and importing those words again gives back the same
        // address.
        JsonHolder created = Await.result(moac::createWallet).data;
        assertEquals(12, created.getString("words").split(" ").length);
        ImportData words = new ImportData(ImportData.Type.WORDS);
        words.setWords(created.getString("words"));
        assertEquals(created.getString("address"), Await.result(cb -> moac.importWallet(words, cb)).data.getString("address"));
        // The BIP-44 test vector on the Ethereum path.
        words.setWords(WORDS);
        words.setPath("m/44'/60'/0'/0/0");
        assertEquals("0x9858effd232b4033e47d90003d41ec34ecaeda94", Await.result(cb -> moac.importWallet(words, cb)).data.getString("address"));

        ImportData key = new ImportData(ImportData.Type.PRIVATE_KEY);
        key.setPrivateKey(KEY);
        assertEquals(wallet.getAddress(), Await.result(cb -> moac.importWallet(key, cb)).data.getString("address"));

        // The keystore exported with a password round-trips to KEY; the wrong password yields code
        // -1, and getErrorMessage returns the asserted text.
        JsonHolder keystore = Await.result(cb -> moac.exportKeystore(wallet, "secret", cb)).data.getObject("keystore");
        ImportData fromKeystore = new ImportData(ImportData.Type.KEYSTORE);
        fromKeystore.setKeystore(keystore.toString());
        fromKeystore.setPassword("secret");
        assertEquals(KEY, Await.result(cb -> moac.importWallet(fromKeystore, cb)).data.getString("privateKey"));
        fromKeystore.setPassword("wrong");
        Reply refused = Await.result(cb -> moac.importWallet(fromKeystore, cb));
        assertEquals(-1, refused.code);
        assertEquals("Invalid password provided", moac.getErrorMessage(refused.data));

        assertTrue(Await.result(cb -> moac.validatePrivateKey(KEY, cb)).data.getBoolean("isValid"));
        assertFalse(Await.result(cb -> moac.validatePrivateKey("0x1234", cb)).data.getBoolean("isValid"));
        // B with its 2s turned to a, in checksum case, is accepted; 0x22, too short for an
        // address, is refused.
        assertTrue(Await.result(cb -> moac.checkAddress(Keys.toChecksumAddress(B.replace('2', 'a')), cb)).data.getBoolean("isValid"));
        assertFalse(Await.result(cb -> moac.checkAddress("0x22", cb)).data.getBoolean("isValid"));
        assertTrue(moac.isValidPrivateKey(KEY));
        assertFalse(moac.isValidMnemonic(Arrays.asList("abandon", "about")));
    }

    @Test
    public void transferSignsWithTheNodeNonceAndBroadcasts() {
        // The first transfer uses nonce 0 from the node and moves one coin to B.
        Reply sent = Await.result(cb -> moac.transfer(transfer(wallet.getAddress(), B, ONE.toString()), wallet, cb));
        assertEquals(0, sent.code);
        assertTrue(sent.data.getString("transactionHash").matches("0x[0-9a-f]{64}"));
        assertEquals(ONE, node.getBalance(B));
        // The second transfer takes the next nonce from the node.
        assertEquals(0, Await.result(cb -> moac.transfer(transfer(wallet.getAddress(), B, ONE.toString()), wallet, cb)).code);
        assertEquals(ONE.multiply(BigInteger.valueOf(2)), node.getBalance(B));

        // Sign only: the signed transaction comes back and the node sees nothing.
        JsonHolder tx = new JsonHolder("{}").putString("from", wallet.getAddress()).putString("to", B).putString("value", "0x5")
                .putString("gasLimit", "0x5208").putString("gasPrice", "0x4a817c800").putString("data", "0x").putString("chainId", "0x63");
        // prepareSignTx writes the node's next nonce into the request itself, which is 0x2 after
        // two sends. The hex fields are 21000 gas, a price of 20000000000 and chain id 99 (0x63),
        // the node's id. The raw result starting 0xf8 is an RLP list with a one-byte length, and
        // B's balance is unchanged.
        JsonHolder raw = Await.result(cb -> moac.prepareSignTx(tx, wallet, cb)).data;
        assertEquals("0x2", tx.getString("nonce"));
        assertTrue(raw.getString("transactionHash").startsWith("0xf8"));
        assertEquals(ONE.multiply(BigInteger.valueOf(2)), node.getBalance(B));

        JsonHolder signature = Await.result(cb -> moac.signMessage(new JsonHolder("{}").putString("message", "hello"), wallet, cb)).data;
        // The 65-byte signature is split into r (first 32), s (next 32) and v (last byte), and
        // prefixed-message recovery must then give the wallet's address.
        byte[] sig = Numeric.hexStringToByteArray(signature.getString("signature"));
        Sign.SignatureData data = new Sign.SignatureData(sig[64], Arrays.copyOf(sig, 32), Arrays.copyOfRange(sig, 32, 64));
        assertEquals(wallet.getAddress(), "0x" + Keys.getAddress(signedKey("hello", data)));

        // 100 coins exceed the 8 left after two sends, so the node's error comes back with code -1
        // and getErrorMessage returns its text.
        Reply refused = Await.result(cb -> moac.transfer(transfer(wallet.getAddress(), B, ONE.multiply(BigInteger.valueOf(100)).toString()), wallet, cb));
        assertEquals(-1, refused.code);
        assertEquals("insufficient funds for gas * price + value", moac.getErrorMessage(refused.data));
    }

    /**
     * Wraps the checked SignatureException so the recovery can be used inside an assertion
     * expression.
     */
    static BigInteger signedKey(String message, Sign.SignatureData data) {
        try {
            return Sign.signedPrefixedMessageToKey(message.getBytes(StandardCharsets.UTF_8), data);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void coldWalletSignsThroughTheQrDialog() throws Exception {
        // Starts MainActivity so there is a screen for the dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        WalletData cold = wallet("", WalletData.WALLET_TYPE_COLD);
        // Await.start returns at once with a reference that is filled when the transfer's callback
        // fires; Await.until waits until the dialog exists.
        AtomicReference<Reply> sent = Await.start(cb -> moac.transfer(transfer(cold.getAddress(), B, ONE.toString()), cold, cb));
        TxParamQrcodeDialog dialog = Await.until(() -> (TxParamQrcodeDialog) ShadowDialog.getLatestDialog());

        // The cold wallet's device scans the QR code, signs what it read and shows its code, which
        // goes back into the dialog.
        Bitmap qr = ((BitmapDrawable) dialog.qrView.getDrawable()).getBitmap();
        // The bitmap's pixels are read row by row into one array, the input RGBLuminanceSource
        // takes, and ZXing decodes the QR text from them.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The QR content is transaction JSON, and its nonce is 0x0 because this node has seen no
        // transactions from the address.
        assertEquals("0x0", new JsonHolder(content).getString("nonce"));
        // The hot wallet signs because it shares the cold wallet's address; its transactionHash
        // field carries the signed code typed into the dialog.
        String code = Await.result(cb -> moac.signColdWallet(new JsonHolder("{}").putString("sign", content), wallet, cb)).data.getString("transactionHash");
        dialog.resultInput.setText(code);
        dialog.confirmButton.performClick();
        // Confirming broadcasts the signed code, completes the pending transfer with code 0 and
        // closes the dialog.
        assertEquals(0, Await.until(sent::get).code);
        assertEquals(ONE, node.getBalance(B));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void queriesReadTheNodeAndTheBackend() {
        // The token balance is 5/2 × 10^18 base units, which at 18 decimals reads 2.5.
        node.addToken(FUEL, wallet.getAddress(), ONE.multiply(BigInteger.valueOf(5)).divide(BigInteger.valueOf(2)));
        assertEquals("10", Await.result(cb -> moac.getBalance(wallet, "MOAC", "", 18, cb)).data.getString("balance"));
        assertEquals("2.5", Await.result(cb -> moac.getBalance(wallet, "FUEL", FUEL, 18, cb)).data.getString("balance"));
        // The fee is 21000 × 20000000000 = 420000000000000 base units, or 0.00042 MOAC, shown cut
        // to four decimals as 0.0004 MOAC.
        JsonHolder fee = Await.result(cb -> moac.estimateGasFee("21000", "0", false, cb)).data;
        assertEquals("20000000000", fee.getString("gasPrice"));
        assertEquals("0.0004 MOAC", fee.getString("gas"));
        assertEquals("1", Await.result(moac::getBlockNumber).data.getString("blockNumber"));
        // The contract check is true for the token address added to the node and false for B.
        assertTrue(Await.result(cb -> moac.checkIsContract(FUEL, cb)).data.getBoolean("isContract"));
        assertFalse(Await.result(cb -> moac.checkIsContract(B, cb)).data.getBoolean("isContract"));
        assertEquals("Moac/stand-in/chain-99", Await.result(cb -> moac.getWeb3Version(node.url(), cb)).data.getString("result"));
        assertEquals(node.url(), moac.getNodeUrl(context));
        // A URL that does not parse is not taken.
        moac.setNodeUrl(context, "not a url", null);
        // The rejected URL leaves the saved one in place, and the network name is that URL.
        assertEquals(node.url(), moac.getNetworkName(context));

        JsonHolder token = Await.result(cb -> moac.getTokenInfo("FUEL", FUEL, cb)).data;
        assertEquals(FUEL, token.getString("contractAddress"));
        assertEquals(18, token.getInt("decimal"));
        // Token info reports the address, 18 decimals and a gas limit of 80000.
        assertEquals("80000", token.getString("gas"));
        String hash = "0x4d4f41435f7472616e736665725f7265636f72645f303030303030303030303031";
        // The list comes from the backend; the record at index 1 is the one parsed below.
        JsonHolder list = Await.first(moac.getTxList(wallet, new JsonHolder("{}").putInt("start", 1).putString("address", A).putString("from", "all")));
        assertEquals(hash, list.getArray("data").getObjectAt(1).getString("hash"));
        // parseTxRecord gives the amount with its symbol, the block number and the input as text.
        TxRecord listed = moac.parseTxRecord(new TxPayload(wallet, list.getArray("data").getObjectAt(1)));
        JsonHolder fetched = new JsonHolder(listed);
        assertEquals("1.5 MOAC", fetched.getString("amount"));
        assertEquals(8800001L, fetched.getLong("blockNum"));
        assertEquals("hi", fetched.getString("input"));
        // The refresh reads the record from the reply's data.
        JsonHolder refreshed = new JsonHolder(Await.first(moac.buildTxRecord(wallet, listed)));
        // The refreshed record keeps the same hash and amount.
        assertEquals(hash, refreshed.getString("hash"));
        assertEquals("1.5 MOAC", refreshed.getString("amount"));
    }
}
