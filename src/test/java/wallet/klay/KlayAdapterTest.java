/*
 * Exercises KlayAdapter end to end: key creation and import, plain and fee-delegated transfers,
 * message and typed-data signing, node and backend queries, transaction records, function-name
 * decoding, and the QR and hardware-device signing paths. setUp starts a BackendServer, routes the
 * configured host to it through a system property, stores the signed server config and loads the
 * chain list. It then starts a node for chain id 8217 and funds a normal wallet with 10 × 10^18.
 * tearDown stops both servers and restores the previous property, so later tests resolve hosts as
 * before.
 */
package wallet.klay;

import core.AppStartWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.fenmenix.activity.main.MainActivity;
import com.fenmenix.activity.token.model.TxRecord;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.dialog.coldwallet.TxParamQrcodeDialog;
import com.fenmenix.keypal.helper.DeviceHelper;
import com.fenmenix.keypal.model.KeyPalDevice;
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
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.crypto.StructuredDataEncoder;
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
import nodes.KlaytnNode;
import payload.TxPayload;
import standin.BackendServer;

/**
 * Klaytn jobs through the handler ChainManager holds for hid 22, against the Klaytn node stand-in
 * (EvmNode answering klay_ methods, plus fee-delegated transfers), the wallet bundle stand-in behind
 * JsBrige, the KeyPal stand-in and the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class KlayAdapterTest {

    /**
     * This mnemonic is what the connected device holds; importing it gives the address the device
     * derives at m/44'/8217'/0'/0/0.
     */
    static final String WORDS = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";
    /**
     * KEY funds and signs most tests; PAYER_KEY is a separate account that only pays fees in the
     * delegated transfer.
     */
    static final String KEY = "0x4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318";
    static final String PAYER_KEY = "0x8da4ef21b864d2cc526dbdb2a120bd2874c36c9d0a1fb7f8c63d7f7a8b41de8f";
    /**
     * A only serves as the query address for the transaction list; B receives every transfer and
     * is also used as a non-contract address.
     */
    static final String A = "0x1111111111111111111111111111111111111111";
    static final String B = "0x2222222222222222222222222222222222222222";
    static final String USDT = "0xcee8faf64bb97a73bb51e115aa89c17ffa8dd167";
    static final String OLD_TOKEN = "0x5096db80b21ef45230c9e423c373f1fc9c0198dd";
    /**
     * 10^18 smallest units is one whole KLAY at 18 decimals.
     */
    static final BigInteger ONE = BigInteger.TEN.pow(18);
    /**
     * 25,000,000,000 per gas unit, the same price as the 0x5d21dba00 in the cold-wallet payload.
     */
    static final String GAS_PRICE = "25000000000";

    BackendServer backend;
    KlaytnNode node;
    KlayAdapter klay;
    Context context;
    WalletData wallet;

    String hosts;

    @Before
    public void setUp() throws Exception {
        AppStartWork.await();
        context = AppContext.getContext();
        backend = new BackendServer(0).start();
        // The previous value, or empty if unset, is saved so tearDown can put it back.
        hosts = System.getProperty(HostOverrides.PROPERTY, "");
        // BackendServer(0) takes a free port, and its baseUrl replaces the configured host.
        System.setProperty(HostOverrides.PROPERTY, "hk.vendorcdn.example=" + backend.baseUrl());
        // The cached service and server config are cleared, so that the config request does not
        // reuse state from another test.
        ApiRequests.service = null;
        AppConfigManager.serverConfig = null;
        // The server config is stored under "appServerJson" before the chain list is requested.
        PrefUtils.put(context, "appServerJson", Await.first(ApiRequests.getTimeSigned(Urls.serverConfigUrl(true))).toString());
        // Cleared again after the config is stored, so that the chain-list request does not run on
        // the service built for the config request.
        ApiRequests.service = null;
        BlockchainManager.getInstance().load(Await.first(ApiRequests.getChainList()).toString());

        node = new KlaytnNode(8217);
        node.start();
        klay = (KlayAdapter) ChainManager.getInstance().getChain(22);
        // setNodeUrl probes the node and reports its chain id; it must run before any wallet call,
        // so that requests reach this node.
        assertEquals("8217", Await.result(cb -> klay.setNodeUrl(context, node.url(), cb)).data.getString("chain_id"));
        wallet = wallet(KEY, WalletData.WALLET_TYPE_NORMAL);
        // The balance is 10 × 10^18, which the balance query reads back as "10".
        node.fund(wallet.getAddress(), ONE.multiply(BigInteger.TEN));
    }

    @After
    public void tearDown() {
        node.stop();
        backend.stop();
        System.setProperty(HostOverrides.PROPERTY, hosts);
    }

    static WalletData wallet(String key, int walletType) {
        WalletData wallet = new WalletData();
        wallet.setPk(key);
        // Keys.getAddress gives lower-case hex without a prefix; adding "0x" gives the same form
        // signer() returns, so string comparisons hold.
        wallet.setAddress("0x" + Keys.getAddress(ECKeyPair.create(Numeric.toBigInt(key))));
        wallet.setWalletType(walletType);
        wallet.setBlockChainId(22);
        return wallet;
    }

    static JsonHolder transfer(String from, String to, String value) {
        // At 21000 gas and GAS_PRICE, a transfer's fee is 25,000,000,000 × 21000 =
        // 525,000,000,000,000.
        return new JsonHolder("{}").putString("from", from).putString("to", to).putString("value", value)
                .putString("gasLimit", "21000").putString("gasPrice", GAS_PRICE);
    }

    /**
     * The 65-byte signature is r (bytes 0 to 31), s (32 to 63) and v (byte 64). The public key is
     * recovered from the hash, and its address comes back lower-case with "0x".
     */
    static String signer(byte[] hash, String signature) throws Exception {
        byte[] sig = Numeric.hexStringToByteArray(signature);
        Sign.SignatureData data = new Sign.SignatureData(sig[64], Arrays.copyOf(sig, 32), Arrays.copyOfRange(sig, 32, 64));
        return "0x" + Keys.getAddress(Sign.signedMessageHashToKey(hash, data));
    }

    @Test
    public void keysFromWordsPrivateKeyAndKeystore() {
        JsonHolder created = Await.result(klay::createWallet).data;
        // The created wallet carries its words, and importing them must give the same address.
        assertEquals("m/44'/8217'/0'/0/0", created.getString("path"));
        ImportData words = new ImportData(ImportData.Type.WORDS);
        words.setWords(created.getString("words"));
        assertEquals(created.getString("address"), Await.result(cb -> klay.importWallet(words, cb)).data.getString("address"));

        ImportData key = new ImportData(ImportData.Type.PRIVATE_KEY);
        key.setPrivateKey(KEY);
        assertEquals(wallet.getAddress(), Await.result(cb -> klay.importWallet(key, cb)).data.getString("address"));
        JsonHolder keystore = Await.result(cb -> klay.exportKeystore(wallet, "secret", cb)).data.getObject("keystore");
        ImportData fromKeystore = new ImportData(ImportData.Type.KEYSTORE);
        fromKeystore.setKeystore(keystore.toString());
        fromKeystore.setPassword("wrong");
        // A wrong keystore password is refused with code -1, and getErrorMessage extracts the
        // reason from the reply data.
        Reply refused = Await.result(cb -> klay.importWallet(fromKeystore, cb));
        assertEquals(-1, refused.code);
        assertEquals("Invalid password provided", klay.getErrorMessage(refused.data));
        fromKeystore.setPassword("secret");
        // The right password gives back exactly the key that was exported.
        assertEquals(KEY, Await.result(cb -> klay.importWallet(fromKeystore, cb)).data.getString("privateKey"));

        assertTrue(Await.result(cb -> klay.validatePrivateKey(KEY, cb)).data.getBoolean("isValid"));
        // The verdict comes as an isValid flag in the data, not as an error code.
        assertFalse(Await.result(cb -> klay.validatePrivateKey("0x1234", cb)).data.getBoolean("isValid"));
        assertTrue(Await.result(cb -> klay.checkAddress(B, cb)).data.getBoolean("isValid"));
        assertFalse(klay.isValidMnemonic(Arrays.asList("abandon", "about")));
    }

    @Test
    public void transferAndFeePayerTransferReachTheNode() {
        // This is the first transaction from the funded account, so its nonce is 0x0.
        Reply sent = Await.result(cb -> klay.transfer(transfer(wallet.getAddress(), B, ONE.toString()), wallet, cb));
        assertEquals(0, sent.code);
        assertEquals(ONE, node.balance(B));
        JsonHolder onChain = Await.result(cb -> klay.fetchTxReceipt(sent.data.getString("transactionHash"), cb)).data.getObject("result");
        assertEquals(wallet.getAddress(), onChain.getString("from"));
        assertEquals("0x0", onChain.getString("nonce"));

        // The sender signs a fee-delegated transfer (with the node's next nonce); the fee payer
        // completes and sends it, and pays its fee.
        WalletData payer = wallet(PAYER_KEY, WalletData.WALLET_TYPE_NORMAL);
        node.fund(payer.getAddress(), ONE);
        JsonHolder delegated = new JsonHolder("{}").putString("type", "FEE_DELEGATED_VALUE_TRANSFER").putString("from", wallet.getAddress())
                .putString("to", B).putString("value", ONE.toString()).putString("gasLimit", "30000").putString("gasPrice", GAS_PRICE);
        // prepareSignTx writes the node's next nonce, "0x1", into the request it was given and
        // returns only the sender-signed raw transaction.
        String senderRaw = Await.result(cb -> klay.prepareSignTx(delegated, wallet, cb)).data.getString("rawTransaction");
        assertEquals("0x1", delegated.getString("nonce"));
        BigInteger senderBefore = node.balance(wallet.getAddress());
        JsonHolder feePayerTx = new JsonHolder("{}").putString("senderRawTransaction", senderRaw).putString("feePayer", payer.getAddress());
        assertEquals(0, Await.result(cb -> klay.signFeePayerTransaction(feePayerTx.toString(), payer, cb)).code);
        // B now holds 2 × 10^18, and the sender lost exactly 10^18 with no fee. The payer lost
        // 25,000,000,000 × 21000, even though the gas limit was 30000.
        assertEquals(ONE.multiply(BigInteger.valueOf(2)), node.balance(B));
        assertEquals(senderBefore.subtract(ONE), node.balance(wallet.getAddress()));
        assertEquals(ONE.subtract(new BigInteger(GAS_PRICE).multiply(BigInteger.valueOf(21000))), node.balance(payer.getAddress()));

        // 100 × 10^18 exceeds the sender's balance; the node's message is passed through as the
        // error.
        Reply refused = Await.result(cb -> klay.transfer(transfer(wallet.getAddress(), B, ONE.multiply(BigInteger.valueOf(100)).toString()), wallet, cb));
        assertEquals(-1, refused.code);
        assertEquals("insufficient funds for gas * price + value", klay.getErrorMessage(refused.data));
    }

    @Test
    public void aSecondTransferWhileTheFirstIsPendingTakesTheNextNonce() {
        // While blocks are held the first transfer stays unmined, so the second must take nonce 1;
        // B is credited with both.
        node.holdBlocks();
        assertEquals(0, Await.result(cb -> klay.transfer(transfer(wallet.getAddress(), B, ONE.toString()), wallet, cb)).code);
        assertEquals(0, Await.result(cb -> klay.transfer(transfer(wallet.getAddress(), B, ONE.toString()), wallet, cb)).code);
        assertEquals(ONE.add(ONE), node.balance(B));
    }

    @Test
    public void messagesTypedDataAndPayloadsAreSigned() throws Exception {
        String klaytnSigned = Await.result(cb -> klay.signMessage("hello", wallet, cb)).data.getString("signature");
        // The Klaytn prefix is 0x19, "Klaytn Signed Message:\n", the byte length 5 and then the
        // message, hashed with keccak-256 (Hash.sha3).
        assertEquals(wallet.getAddress(), signer(Hash.sha3("\u0019Klaytn Signed Message:\n5hello".getBytes(StandardCharsets.UTF_8)), klaytnSigned));
        String personal = Await.result(cb -> klay.personalSign("hello", wallet, cb)).data.getString("signature");
        // personalSign uses the Ethereum message prefix instead.
        assertEquals(wallet.getAddress(), signer(Sign.getEthereumMessageHash("hello".getBytes(StandardCharsets.UTF_8)), personal));
        String typedData = "{\"types\":{\"EIP712Domain\":[{\"name\":\"name\",\"type\":\"string\"},{\"name\":\"chainId\",\"type\":\"uint256\"}],"
                + "\"Mail\":[{\"name\":\"contents\",\"type\":\"string\"}]},\"primaryType\":\"Mail\","
                + "\"domain\":{\"name\":\"Klay Mail\",\"chainId\":8217},\"message\":{\"contents\":\"hi\"}}";
        String v4 = Await.result(cb -> klay.signTypedDataV4(typedData, wallet, cb)).data.getString("signature");
        // The v4 signature must verify against the hash web3j's StructuredDataEncoder computes
        // over the domain and the Mail struct.
        assertEquals(wallet.getAddress(), signer(new StructuredDataEncoder(typedData).hashStructuredData(), v4));
        String legacy = Await.result(cb -> klay.signTypedDataLegacy("[{\"type\":\"string\",\"name\":\"message\",\"value\":\"hi\"}]", wallet, cb))
                .data.getString("signature");
        // Only the length is checked: 132 = "0x" + 130 hex characters, i.e. 65 bytes.
        assertEquals(132, legacy.length());

        // A payload scanned from another device: a transaction to sign, then a refused one without
        // its nonce.
        JsonHolder sign = new JsonHolder("{}").putString("nonce", "0x7").putString("gasPrice", "0x5d21dba00").putString("gas", "0x5208")
                .putString("chainId", "0x2019").putString("to", B).putString("value", "0x1");
        JsonHolder payload = new JsonHolder("{}").putString("signType", "klaySignTx").putObject("sign", sign);
        String raw = Await.result(cb -> klay.signColdWallet(payload, wallet, cb)).data.getString("rawTransaction");
        // Decoding recovers the sender from the signature and reports the nonce in decimal.
        JsonHolder decoded = Await.result(cb -> klay.decodeRawTransaction(raw, cb)).data;
        assertEquals(wallet.getAddress(), decoded.getString("from"));
        assertEquals("7", decoded.getString("nonce"));
        sign.removeKey("nonce");
        // Without a nonce, signColdWallet fails with code -1 rather than fetching one from the
        // node.
        Reply refused = Await.result(cb -> klay.signColdWallet(payload, wallet, cb));
        assertEquals(-1, refused.code);
        assertEquals("Signing failed", klay.getErrorMessage(refused.data));
    }

    @Test
    public void queriesReadTheNodeAndTheBackend() {
        node.addErc20(USDT, "Tether USD", "USDT", 6);
        node.mintErc20(USDT, wallet.getAddress(), BigInteger.valueOf(2_500_000));
        node.addUpperCaseErc20(OLD_TOKEN, "KOLD", 18);
        // 10 × 10^18 at 18 decimals reads as "10", and 2,500,000 at 6 decimals reads as "2.5".
        assertEquals("10", Await.result(cb -> klay.getBalance(wallet, "KLAY", "", 18, cb)).data.getString("balance"));
        assertEquals("2.5", Await.result(cb -> klay.getBalance(wallet, "USDT", USDT, 6, cb)).data.getString("balance"));
        JsonHolder fee = Await.result(cb -> klay.estimateGasFee("0", "0", true, cb)).data;
        // The estimate uses the node's gas price, 1,100,000,000, not GAS_PRICE.
        assertEquals("1100000000", fee.getString("gasPrice"));
        assertEquals("0.000023 KLAY", fee.getString("gas"));
        assertEquals("0", Await.result(klay::getBlockNumber).data.getString("blockNumber"));
        assertEquals("0", Await.result(cb -> klay.getWeb3Version(node.url(), cb)).data.getString("blockNumber"));
        assertTrue(Await.result(cb -> klay.checkIsContract(USDT, cb)).data.getBoolean("isContract"));
        assertFalse(Await.result(cb -> klay.checkIsContract(B, cb)).data.getBoolean("isContract"));

        // The decimals come back under the key "decimal", as a string.
        JsonHolder token = Await.result(cb -> klay.getTokenInfo(USDT, cb)).data;
        assertEquals("USDT", token.getString("symbol"));
        assertEquals("6", token.getString("decimal"));
        // An early token answers only the upper-case SYMBOL() and DECIMALS().
        JsonHolder old = Await.result(cb -> klay.getTokenInfo(OLD_TOKEN, cb)).data;
        assertEquals("KOLD", old.getString("symbol"));
        assertEquals("18", old.getString("decimal"));
        // An address without contract code gives code -1.
        assertEquals(-1, Await.result(cb -> klay.getTokenInfo(B, cb)).code);

        // After setNodeUrl, the network name is the node URL itself.
        assertEquals(node.url(), klay.getNetworkName(context));
        assertEquals("8217", klay.getChainId(context));
    }

    @Test
    public void transactionListAndRecordRefresh() {
        String hash = "0x4b4c41595f7472616e736665725f7265636f72645f303030303030303030303031";
        // no "start": the adapter asks for page 0, the first page
        JsonHolder list = Await.first(klay.getTxList(wallet, new JsonHolder("{}").putString("address", A).putString("from", "all")));
        assertEquals(1, list.getArray("data").size());
        // The backend records each request's parameters, which shows the page actually sent.
        assertEquals("0", backend.lastRequest("/tx/v1/transaction_action/universal_list").params.get("page"));
        // TxPayload pairs the wallet with the first list entry for parsing.
        TxRecord listed = klay.parseTxRecord(new TxPayload(wallet, list.getArray("data").getObjectAt(0)));
        assertEquals(hash, listed.getHash());
        // buildTxRecord fills in the formatted amount, block number, status and gas unit; the
        // record is wrapped in a JsonHolder only to read those fields.
        TxRecord refreshed = Await.first(klay.buildTxRecord(wallet, listed));
        JsonHolder record = new JsonHolder(refreshed);
        assertEquals("2.5 KLAY", record.getString("amount"));
        assertEquals(120000001L, record.getLong("blockNum"));
        assertEquals(1, record.getInt("status"));
        assertEquals("KLAY", record.getString("gasUnit"));
    }

    @Test
    public void contractInputDecodesToTheLowestIdSignature() {
        // The selector 0x095ea7b3 is followed by B padded to 32 bytes.
        String approve = "0x095ea7b3000000000000000000000000" + B.substring(2);
        assertEquals("approve(address,uint256)", Await.result(cb -> klay.decodeFunctionName(approve, cb)).data.getString("method"));
        // Only the first 4 bytes reach the backend as hex_signature.
        assertEquals("0x095ea7b3", backend.lastRequest("/v1/contract/signature_list").params.get("hex_signature"));
        // An unknown selector falls back to "ContractAction".
        assertEquals("ContractAction", Await.result(cb -> klay.decodeFunctionName("0xdeadbeef", cb)).data.getString("method"));
    }

    @Test
    public void coldWalletAndKeyPalSignThroughTheirPaths() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // An observe-type wallet cannot sign, so the transfer waits on a QR dialog; Await.start
        // returns a reference that fills when the callback fires.
        WalletData observe = wallet(KEY, WalletData.WALLET_TYPE_OBSERVE);
        AtomicReference<Reply> sent = Await.start(cb -> klay.transfer(transfer(observe.getAddress(), B, ONE.toString()), observe, cb));
        TxParamQrcodeDialog dialog = Await.until(() -> (TxParamQrcodeDialog) ShadowDialog.getLatestDialog());
        assertEquals("klaySignTx", dialog.actionView.getText().toString());
        // The offline device signs the shown transaction and its answer is typed back.
        JsonHolder shown = new JsonHolder(qrText(dialog));
        JsonHolder payload = new JsonHolder("{}").putString("signType", "klaySignTx").putObject("sign", shown);
        // The normal wallet holds the same key, so its signature plays the offline device's
        // answer.
        dialog.resultInput.setText(Await.result(cb -> klay.signColdWallet(payload, wallet, cb)).data.getString("rawTransaction"));
        dialog.confirmButton.performClick();
        // Confirming sends the typed raw transaction; the transfer then completes, and B gains
        // 10^18.
        assertEquals(0, Await.until(sent::get).code);
        assertEquals(ONE, node.balance(B));

        AtomicReference<Reply> cancelled = Await.start(cb -> klay.personalSign("hello", observe, cb));
        ((TxParamQrcodeDialog) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        // Cancelling the dialog ends the pending signature with "Cancelled".
        assertEquals("Cancelled", klay.getErrorMessage(Await.until(cancelled::get).data));

        // KeyPal: the device derives the wallet's key at its path and signs.
        JsonHolder onDevice = Await.result(cb -> klay.importWallet(wordsImport(), cb)).data;
        WalletData keyPal = new WalletData();
        keyPal.setAddress(onDevice.getString("address"));
        keyPal.setWalletType(WalletData.WALLET_TYPE_KEYPAL);
        keyPal.setBlockChainId(22);
        keyPal.setExtension("{\"baseExtension\":{\"path\":\"m/44'/8217'/0'/0/0\"}}");
        node.fund(keyPal.getAddress(), ONE);
        DeviceHelper.getInstance().connect(new KeyPalDevice("KeyPal", WORDS));
        assertEquals(0, Await.result(cb -> klay.transfer(transfer(keyPal.getAddress(), B, "1000"), keyPal, cb)).code);
        // B holds 10^18 from the cold-wallet transfer plus these 1000 units.
        assertEquals(ONE.add(BigInteger.valueOf(1000)), node.balance(B));
        String signature = Await.result(cb -> klay.personalSign("hi", keyPal, cb)).data.getString("signature");
        // The expected address is lower-cased because signer() returns lower-case hex.
        assertEquals(keyPal.getAddress().toLowerCase(), signer(Sign.getEthereumMessageHash("hi".getBytes(StandardCharsets.UTF_8)), signature));
        // A wallet the connected device does not hold is refused by the device.
        WalletData elsewhere = wallet(KEY, WalletData.WALLET_TYPE_KEYPAL);
        elsewhere.setExtension(keyPal.getExtension());
        // The address from KEY does not match what the device derives at that path, and the device
        // refuses with code 2.
        assertEquals(2, Await.result(cb -> klay.personalSign("hi", elsewhere, cb)).code);
    }

    static String qrText(TxParamQrcodeDialog dialog) throws Exception {
        // The QR drawable's pixels are fed to ZXing's QRCodeReader, which throws if it finds no
        // code.
        Bitmap qr = ((BitmapDrawable) dialog.qrView.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    static ImportData wordsImport() {
        ImportData words = new ImportData(ImportData.Type.WORDS);
        words.setWords(WORDS);
        return words;
    }
}
