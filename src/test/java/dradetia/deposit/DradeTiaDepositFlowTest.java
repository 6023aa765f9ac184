package dradetia.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.fenmenix.R;
import com.fenmenix.activity.main.market.swap.model.Bridge;
import com.fenmenix.activity.main.market.swap.model.SwapDepositParams;
import com.fenmenix.activity.main.market.swap.model.SwapToken;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.dradetia.model.DradeTiaDepositRequestData;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.crypto.StructuredDataEncoder;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.api.ApiRequests;
import app.config.AppConfigManager;
import app.config.AppContext;
import app.eth.rpc.EvmNodeRule;
import json.JsonHolder;
import json.PrefUtils;
import standin.BackendServer;
import swap.action.RandomIdGenerator;
import swap.action.TypedDataSigner;
import core.AppStartWork;
import crypto.KeyUtils;
import store.AddressStore;

/**
 * The card deposit flow: the requests it builds for a bridge and a swap route, the Permit2 and
 * Permit signatures through the signing dialog with nonces read from the node stand-in, a
 * cancelled step, and the deposit callback that the backend stand-in receives for bridge routes
 * only.
 */
@RunWith(RobolectricTestRunner.class)
public class DradeTiaDepositFlowTest {

    /**
     * Key pair of the test wallet. Its address is both the wallet's address and the signer that
     * every recovered signature must match.
     */
    static final Credentials OWNER = Credentials.create("0x41722a621b64a7d76e3b1e1648d6c78fd7457b50260fd9d158f37c8ffd9ebfb4");
    static final String WETH = "0x82aF49447D8a07e3bd95BD0d56f35241523fBab1";
    static final String PASSWORD = "wallet-pass";
    /**
     * Permit value expected in the request: the largest unsigned 160-bit number.
     */
    static final String MAX_UINT160 = "1461501637330902918203684832716283019655932542975";

    @Rule
    public EvmNodeRule rule = new EvmNodeRule();

    Activity activity;
    WalletData wallet;

    @Before
    public void setUp() throws Exception {
        // The start work reads hosts and preferences, so it must be done before this test saves a
        // wallet or rewrites preferences.
        AppStartWork.await();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        wallet = new WalletData();
        wallet.setName("main");
        wallet.setAddress(OWNER.getAddress());
        // The private key is padded to 64 hex digits and encrypted under the key from PASSWORD;
        // sign later types PASSWORD so the dialog can decrypt it.
        wallet.setPk(KeyUtils.encryptPk(Numeric.toHexStringNoPrefixZeroPadded(OWNER.getEcKeyPair().getPrivateKey(), 64), KeyUtils.getKey(PASSWORD)));
        wallet.setBlockChainId(1);
        AddressStore.getInstance().saveWallet(wallet, true);
    }

    /**
     * Deposit parameters for 1.5 of an 18-decimal token into a 6-decimal one. The quote supplies
     * ns, chainId, requestId and minOutputLargeValue, which reappear in the requests and the
     * callback, and the route's bridge equals bridgeName.
     */
    SwapDepositParams params(String bridgeName) {
        SwapDepositParams params = new SwapDepositParams();
        params.context = activity;
        params.wallet = wallet;
        params.fromToken = new Gson().fromJson("{\"symbol\":\"WETH\",\"address\":\"" + WETH + "\",\"decimal\":18,\"blockchain_id\":1}", SwapToken.class);
        params.toToken = new Gson().fromJson("{\"symbol\":\"USDC\",\"address\":\"" + TypedDataSigner.USDC_ADDRESS + "\",\"decimal\":6,\"blockchain_id\":1}", SwapToken.class);
        params.amount = "1.5";
        params.bridgeName = bridgeName;
        params.quote = new JsonHolder("{\"ns\":\"fiat24\",\"chainId\":\"42161\",\"requestId\":77,\"usdcAmountOut\":{\"minOutputLargeValue\":\"99500000\"}}");
        params.route = new Gson().fromJson("{\"bridge\":\"" + bridgeName + "\"}", Bridge.class);
        return params;
    }

    /**
     * Polls for up to 10 seconds, idling the main looper on each pass so posted UI work runs while
     * background work goes on; it fails with "timed out" if done never holds.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The next signing dialog after the one given (null for the first). */
    static AlertDialog nextDialog(AlertDialog previous) throws InterruptedException {
        // The latest alert dialog stays reported after it is dismissed, so only a different object
        // counts as the next dialog.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Confirms the signing dialog and gives the password it asks for. */
    static void sign(AlertDialog dialog) {
        // The positive button opens the password dialog; idling first lets it be shown before
        // getLatestDialog reads it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_password)).setText(PASSWORD);
        password.findViewById(R.id.tv_confirm).performClick();
    }

    /**
     * Splits the 65-byte signature into r, s and v, hashes the typed data with
     * StructuredDataEncoder, recovers the public key, and returns its 0x-prefixed address for
     * comparison with OWNER's.
     */
    static String signer(String typedData, String signature) throws Exception {
        byte[] sig = Numeric.hexStringToByteArray(signature);
        Sign.SignatureData data = new Sign.SignatureData(sig[64], Arrays.copyOfRange(sig, 0, 32), Arrays.copyOfRange(sig, 32, 64));
        return "0x" + Keys.getAddress(Sign.signedMessageHashToKey(new StructuredDataEncoder(typedData).hashStructuredData(), data));
    }

    @Test
    public void buildsTheRequestForABridgeAndForASwapRoute() {
        DradeTiaDepositFlow flow = new DradeTiaDepositFlow();
        // Before any signature, the plain request carries an empty confirmationBean.
        JsonHolder plain = new JsonHolder(flow.buildDepositRequest("1.5", params("swap").fromToken, params("swap").toToken));
        assertEquals(WETH, plain.getString("fromTokenAddress"));
        assertEquals("1.5", plain.getString("amount"));
        assertEquals("{}", plain.getObject("confirmationBean").toString());

        // Taken before the requests are built; the deadlines are then checked to within one second
        // of it.
        long now = System.currentTimeMillis() / 1000;
        flow.permit2TypedData = flow.buildPermit2TypedData(params("across"), "7");
        flow.permitTypedData = flow.buildPermitTypedData(wallet, "3");
        flow.permit2Signature = "0x02";
        // The bridge route is built with true as the third argument and gets selectedBridge and
        // permit2; the swap route below, built with false, gets neither.
        JsonHolder bridge = new JsonHolder(flow.buildConfirmedDepositRequest(params("across"), "0x01", true, true)).getObject("confirmationBean");
        assertEquals("99500000", bridge.getString("minAmountOut"));
        assertEquals("across", bridge.getString("selectedBridge"));
        JsonHolder permit = bridge.getObject("permit");
        assertEquals("0x01", permit.getString("signature"));
        assertEquals(MAX_UINT160, permit.getString("value"));
        // Whole seconds: the deadlines are no longer rounded through a float.
        assertTrue(Math.abs(Long.parseLong(permit.getString("deadline")) - (now + 7200)) <= 1);
        JsonHolder permit2 = bridge.getObject("permit2");
        // 1.5 in units of 18 decimals: 1.5 × 10^18 = 1500000000000000000.
        assertEquals("1500000000000000000", permit2.getString("amount"));
        assertEquals(7, permit2.getLong("nonce"));
        // The Permit2 expiration is now + 1800 seconds, and sigDeadline must equal it.
        assertTrue(Math.abs(permit2.getLong("expiration") - (now + 1800)) <= 1);
        assertEquals(permit2.getLong("expiration"), permit2.getLong("sigDeadline"));
        assertEquals("0x02", permit2.getString("signature"));

        JsonHolder swap = new JsonHolder(flow.buildConfirmedDepositRequest(params("swap"), "0x01", false, true)).getObject("confirmationBean");
        assertEquals("99500000", swap.getString("minAmountOut"));
        assertFalse(swap.hasKey("selectedBridge"));
        assertFalse(swap.hasKey("permit2"));
        assertEquals("0x01", swap.getObject("permit").getString("signature"));
    }

    @Test
    public void signsPermit2ThenPermitWithTheWalletsKeyAndNoncesFromTheNode() throws Exception {
        rule.node.addPermit2(TypedDataSigner.PERMIT2_ADDRESS);
        rule.node.setPermit2Allowance(TypedDataSigner.PERMIT2_ADDRESS, OWNER.getAddress(), WETH, RandomIdGenerator.getSpender(),
                BigInteger.TEN, 1_700_000_000L, 5);
        rule.node.addErc20(TypedDataSigner.USDC_ADDRESS, "USD Coin", "USDC", 6);
        // The token's permit nonce on the node is 3, which the permit typed data must carry.
        rule.node.setPermitNonce(TypedDataSigner.USDC_ADDRESS, OWNER.getAddress(), BigInteger.valueOf(3));
        DradeTiaDepositFlow flow = new DradeTiaDepositFlow();
        DradeTiaDepositRequestData[] result = new DradeTiaDepositRequestData[1];

        // The request reaches the callback only after both signing dialogs have been answered.
        flow.requestPermit2Signature(params("swap"), true, request -> result[0] = request);
        AlertDialog first = nextDialog(null);
        // The dialog titles number the steps, so a wrong order shows up as a wrong title.
        assertEquals("Sign the Permit2 authorization (1/3)", shadowOf(first).getTitle().toString());
        sign(first);
        AlertDialog second = nextDialog(first);
        assertEquals("Sign the USDC permit (2/3)", shadowOf(second).getTitle().toString());
        sign(second);
        waitUntil(() -> result[0] != null);

        assertEquals(5, new JsonHolder(flow.permit2TypedData).getObject("message").getObject("details").getLong("nonce"));
        assertEquals(OWNER.getAddress(), signer(flow.permit2TypedData, flow.permit2Signature));
        assertEquals(3, new JsonHolder(flow.permitTypedData).getObject("message").getLong("nonce"));
        JsonHolder confirmation = new JsonHolder(result[0]).getObject("confirmationBean");
        assertEquals(OWNER.getAddress(), signer(flow.permitTypedData, confirmation.getObject("permit").getString("signature")));
        assertEquals(flow.permit2Signature, confirmation.getObject("permit2").getString("signature"));
        assertEquals(5, confirmation.getObject("permit2").getLong("nonce"));
    }

    @Test
    public void aCancelledPermitStepEndsTheChainWithoutAResult() throws Exception {
        rule.node.addPermit2(TypedDataSigner.PERMIT2_ADDRESS);
        rule.node.addErc20(TypedDataSigner.USDC_ADDRESS, "USD Coin", "USDC", 6);
        DradeTiaDepositFlow flow = new DradeTiaDepositFlow();
        // The sentinel "none" tells a callback that never ran apart from one that stored null.
        Object[] result = {"none"};

        flow.requestPermit2Signature(params("swap"), true, request -> result[0] = request);
        AlertDialog first = nextDialog(null);
        sign(first);
        AlertDialog second = nextDialog(first);
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The declined dialog is dismissed, no newer dialog follows it, and the callback never
        // runs.
        assertFalse(second.isShowing());
        assertEquals(second, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("none", result[0]);
    }

    @Test
    public void theDepositCallbackReachesTheBackendForABridgeRouteOnly() throws Exception {
        BackendServer backend = new BackendServer(0).start();
        try {
            PrefUtils.put(AppContext.getContext(), "appServerJson", "{\"url\":\"" + backend.baseUrl() + "\"}");
            AppConfigManager.serverConfig = null;
            ApiRequests.service = null;
            DradeTiaDepositFlow flow = new DradeTiaDepositFlow();
            JsonHolder txResult = new JsonHolder("{\"orderId\":\"order-1\",\"tx\":{\"transactionHash\":\"0xabc\"}}");

            // The swap route is submitted first, so a single stored callback after the bridge
            // route's request shows that the swap route sent none.
            flow.submitDepositCallback(params("swap"), txResult);
            flow.submitDepositCallback(params("across"), txResult);
            waitUntil(() -> backend.lastRequest("/fiat24/v1/deposit/callback") != null);

            BackendServer.Recorded callback = backend.lastRequest("/fiat24/v1/deposit/callback");
            // ns, chainId and requestId come from the quote, and orderId and sendHash come from
            // txResult's orderId and transactionHash.
            assertEquals("fiat24", callback.params.get("ns"));
            assertEquals("42161", callback.params.get("chainId"));
            assertEquals("order-1", callback.params.get("orderId"));
            assertEquals("77", callback.params.get("requestId"));
            assertEquals("0xabc", callback.params.get("sendHash"));
            assertEquals(1, backend.collection("deposit_callbacks").size());
        } finally {
            backend.stop();
            AppConfigManager.serverConfig = null;
            ApiRequests.service = null;
        }
    }
}
