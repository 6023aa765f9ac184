/*
 * Drives the EVM send screen from the launcher against EvmNodeRule's node and a local
 * BackendServer, signing with OWNER's key decrypted by PASSWORD, and checks outcomes on chain
 * through the rule's RPC client. setUp fetches the server config through the host override, stores
 * it as appServerJson, and saves OWNER's plain wallet as current; tests needing another wallet
 * save theirs over it. The static helpers share one flow: open, pick a token, type the receiver,
 * confirm and sign. Each step idles the main looper or waits with Await.until, which polls its
 * supplier until it returns non-null and hands back that value.
 */
package com.fenmenix.activity.tokentransfer.eth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.Screens;
import com.fenmenix.aawallet.AaWalletUtils;
import com.fenmenix.aawallet.model.Paymaster;
import com.fenmenix.activity.main.MainActivity;
import com.fenmenix.activity.tokentransfer.TransferData;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.room.model.TokenInDb;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;
import com.zxing.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.Credentials;

import java.math.BigInteger;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import app.api.ApiRequests;
import app.api.HostOverrides;
import app.config.AppConfigManager;
import app.config.AppContext;
import app.config.Urls;
import app.eth.rpc.EvmNodeRule;
import app.eth.rpc.RpcClient;
import chain.Await;
import core.AppStartWork;
import crypto.KeyUtils;
import data.DbManager;
import data.TestDatabases;
import json.AddressConverter;
import json.JsonHolder;
import json.PrefUtils;
import record.HashStore;
import standin.BackendServer;
import store.AddressStore;

/**
 * The EVM send screen as the launcher opens it for the current wallet, against the EVM node and
 * backend stand-ins: a coin and a token transfer signed with the wallet's key and broadcast, a smart
 * wallet's coin transfer sent to the bundler as a user operation, an ERC-1155 item, an ENS name as the
 * receiver, the listed tokens' receiver warnings, the balance and fee refusals, a bad receiver, and the QR scan filling the receiver.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EthTransferActivityTest {

    /**
     * Owner of every wallet here. Its private key is stored encrypted with PASSWORD and signs both
     * plain transactions and smart wallet operations.
     */
    static final Credentials OWNER = Credentials.create("0x41722a621b64a7d76e3b1e1648d6c78fd7457b50260fd9d158f37c8ffd9ebfb4");
    static final String PASSWORD = "correct horse";
    /**
     * Every transfer goes to this address, and confirmAndSign expects it in the transaction
     * dialog's text.
     */
    static final String RECEIVER = "0x1111111111111111111111111111111111111111";
    static final String USDT = "0xdac17f958d2ee523a2206206994597c13d831ec7";
    static final String LISTED = "0x2c5d06f591D0d8cd43Ac232c2B654475a142c7DA";
    /**
     * Registry in which the node binds receivers and account states for the listed-token checks.
     */
    static final String RECEIVER_REGISTRY = "0x5B2Ed0C1F3a4eE5b9D8c7A6f1E0d3C2b4A59e8F1";

    @Rule
    public EvmNodeRule rule = new EvmNodeRule();

    BackendServer backend;
    private String hosts;

    @Before
    public void setUp() throws Exception {
        // The application's start work finishes before the test opens its databases and resets the
        // API client and server config.
        AppStartWork.await();
        TestDatabases.open();
        AddressStore.loadAddresses();
        backend = new BackendServer(0).start();
        hosts = System.getProperty(HostOverrides.PROPERTY, "");
        // Only the config host is pointed at the server here; tearDown restores the old value.
        System.setProperty(HostOverrides.PROPERTY, "hk.vendorcdn.example=" + backend.baseUrl());
        ApiRequests.service = null;
        AppConfigManager.serverConfig = null;
        // The signed server config is fetched from the server and stored as appServerJson for the
        // screens to read.
        JsonHolder config = EvmNodeRule.await(ApiRequests.getTimeSigned(Urls.serverConfigUrl(true)));
        PrefUtils.put(AppContext.getContext(), "appServerJson", config.toString());
        // Cleared again so that requests made after appServerJson is stored build a new client.
        ApiRequests.service = null;

        WalletData wallet = new WalletData();
        wallet.setName("Main");
        wallet.setAddress(OWNER.getAddress());
        wallet.setBlockChainId(1);
        wallet.setWalletType(WalletData.WALLET_TYPE_NORMAL);
        // The key is stored as hex, encrypted with the key derived from PASSWORD. Signing needs
        // that same password in the transaction dialog.
        wallet.setPk(KeyUtils.encryptPk(OWNER.getEcKeyPair().getPrivateKey().toString(16), KeyUtils.getKey(PASSWORD)));
        AddressStore.getInstance().saveWallet(wallet, true);
        // USDT exists as a 6-decimal ERC-20 on every test's node. Its balances stay zero until a
        // test mints.
        rule.node.addErc20(USDT, "Tether USD", "USDT", 6);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        System.setProperty(HostOverrides.PROPERTY, hosts);
        ApiRequests.service = null;
        // The camera frame is a shared setting; clearing it keeps the scan test's frame from
        // reaching later tests.
        CameraManager.get().showFrame(null);
        TestDatabases.close();
    }

    /**
     * Taps Send on the launcher and opens the screen it starts, once the balance shows.
     */
    static EthTransferActivity openFromLauncher() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.btn_send));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EthTransferActivity.class.getName(), intent.getComponent().getClassName());
        EthTransferActivity activity = Robolectric.buildActivity(EthTransferActivity.class, intent).setup().get();
        // The balance loads asynchronously, so the screen is returned only once the balance text
        // ends in " ETH".
        Await.until(() -> text(activity, R.id.tv_balance).endsWith(" ETH") ? true : null);
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Types the receiver and lets the typing pause pass, so that it becomes the transfer's.
     */
    static void typeReceiver(EthTransferActivity activity, String receiver) {
        ((EditText) activity.findViewById(R.id.et_receiver)).setText(receiver);
        // Advances the main looper's clock by 600 ms so that delayed callbacks posted by the text
        // change run. The screen's typing pause must stay below that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Waits for a shown dialog holding the view.
     */
    static Dialog dialogWith(int id) {
        return Await.until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Matches on a view id because several dialogs follow one another. Returns the first
            // showing dialog that holds the id.
            return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
        });
    }

    /**
     * Confirms: the confirm sheet, then the transaction dialog with the wallet password; waits
     * for the screen to close.
     */
    static void confirmAndSign(EthTransferActivity activity) {
        click(activity.findViewById(R.id.btn_confirm));
        // The confirm sheet is recognised by tv_from; its confirm button opens the password
        // dialog.
        click(dialogWith(R.id.tv_from).findViewById(R.id.tv_confirm));
        Dialog txDialog = dialogWith(R.id.et_password);
        // The dialog's summary must name RECEIVER followed by a line break.
        assertTrue(((TextView) txDialog.findViewById(R.id.tv_content)).getText().toString().contains(" to " + RECEIVER + "\n"));
        ((EditText) txDialog.findViewById(R.id.et_password)).setText(PASSWORD);
        click(txDialog.findViewById(R.id.tv_confirm));
        // Signing and broadcasting are asynchronous. The screen finishes with RESULT_OK once the
        // transfer is sent.
        Await.until(() -> activity.isFinishing() ? true : null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * A token of the chain in the token catalogue, which the token list offers after the coin.
     */
    static void saveToken(String address, String symbol) {
        // Symbol and balance symbol are the same. Decimal 6 matches the tokens the node creates
        // here.
        TokenInDb token = new TokenInDb();
        token.symbol = symbol;
        token.blSymbol = symbol;
        token.address = address;
        token.decimal = 6;
        token.blockChainId = 1;
        DbManager.getInstance().getDatabase().getTokenDao().insert(token);
    }

    /**
     * Picks the catalogue's token from the token list and waits for its balance.
     */
    static void chooseToken(EthTransferActivity activity, String balance) {
        click(activity.findViewById(R.id.tv_res_token));
        ViewGroup list = (ViewGroup) dialogWith(R.id.tv_title).findViewById(R.id.tv_title).getParent();
        // Child 2 of the title's parent is tapped as the catalogue's token, so a different order
        // in that list would pick a different row.
        click(list.getChildAt(2));
        // The balance text, such as "5 USDT" for 5,000,000 units at 6 decimals, shows the token
        // has become the transfer's.
        Await.until(() -> balance.equals(text(activity, R.id.tv_balance)) ? true : null);
    }

    String balance(String address, String contract, int decimal) {
        RpcClient client = rule.client();
        WalletData wallet = new WalletData();
        wallet.setAddress(address);
        // An empty contract asks for the coin. The callback's second value holds the balance in
        // whole units as a string, so 5,000,000 units at 6 decimals read "5".
        return ((JsonHolder) EvmNodeRule.await(cb -> client.getBalance(wallet, "", contract, decimal, cb))[1]).getString("balance");
    }

    @Test
    public void sendsTheCoinFromTheLauncher() throws Exception {
        rule.node.fund(OWNER.getAddress(), EvmNodeRule.ether("1.5"));
        EthTransferActivity activity = openFromLauncher();
        assertEquals("1.5 ETH", text(activity, R.id.tv_balance));

        typeReceiver(activity, RECEIVER);
        ((EditText) activity.findViewById(R.id.edt_amount)).setText("0.5");
        // Waits until the fiat value is shown and the fee line mentions "max fee", so both are on
        // screen before the screenshot and the confirm.
        Await.until(() -> text(activity, R.id.tv_value).isEmpty() || !text(activity, R.id.tv_fee_value).contains("max fee") ? null : true);
        assertEquals("≈ $1500.06", text(activity, R.id.tv_value));
        Screens.save(activity, "transfer");

        confirmAndSign(activity);
        // The receiver holds exactly the 0.5 sent. From 1.5 the owner also loses 21000 × 1.1 Gwei
        // = 0.0000231 ETH, leaving the 0.9999769 checked next.
        assertEquals("0.5", balance(RECEIVER, "", 18));
        // 21000 gas at the node's base fee (1 Gwei) plus its tip (0.1 Gwei).
        assertEquals("0.9999769", balance(OWNER.getAddress(), "", 18));
        assertEquals("Transfer submitted", ShadowToast.getTextOfLatestToast());
        // The sent transaction is also kept under HashStore.KEY_PREFIX plus the wallet's id, as a
        // JSON array whose first entry goes to RECEIVER.
        JsonHolder pending = new JsonHolder((String) PrefUtils.get(AppContext.getContext(), HashStore.KEY_PREFIX + AddressStore.getInstance().getCurrentWallet().getId(), "[]"));
        assertEquals(RECEIVER, pending.getObjectAt(0).getString("to"));
    }

    /**
     * A smart wallet sends as a user operation that its owner's key signs; it pays the fee itself.
     */
    @Test
    public void aSmartWalletSendsTheCoinAsAUserOperation() {
        String smartWallet = saveSmartWallet();
        rule.node.fund(smartWallet, EvmNodeRule.ether("1.5"));
        EthTransferActivity activity = openFromLauncher();

        typeReceiver(activity, RECEIVER);
        ((EditText) activity.findViewById(R.id.edt_amount)).setText("0.5");
        confirmAndSign(activity);
        // The total gas of 21000 + 70000 + 21900 = 112900 at 1.1 Gwei costs 0.00012419 ETH. So 1.5
        // − 0.5 − 0.00012419 = 0.99987581 stays with the smart wallet, and OWNER, never funded,
        // still has 0.
        assertEquals("0.5", balance(RECEIVER, "", 18));
        // 21000 gas of the call, 70000 of the signature check and 21900 of the op's calldata at 1.1 Gwei.
        assertEquals("0.99987581", balance(smartWallet, "", 18));
        assertEquals("0", balance(OWNER.getAddress(), "", 18));
    }

    /**
     * A token paymaster that names no fee token counts as a short fee-token balance.
     */
    @Test
    public void aTokenPaymasterWithoutItsTokenRefusesTheTransfer() {
        saveSmartWallet();
        EthTransferActivity activity = openFromLauncher();
        // The screen's private transferData is reached by reflection to set a type 2 paymaster
        // with no fee token before confirming. The field name must match the activity's.
        TransferData data = ReflectionHelpers.getField(activity, "transferData");
        data.getEthData().setPaymaster(new Gson().fromJson("{\"pm_id\":3,\"type\":2,\"approve_type\":1}", Paymaster.class));
        click(activity.findViewById(R.id.btn_confirm));
        assertEquals("Insufficient  balance", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The current wallet becomes a smart wallet of OWNER's, known to the node; returns its address.
     */
    String saveSmartWallet() {
        // Saved as current over setUp's plain wallet. Its extension names OWNER as owner, and it
        // carries OWNER's encrypted key, since OWNER signs its operations.
        String smartWallet = "0x2222222222222222222222222222222222222222";
        WalletData wallet = new WalletData();
        wallet.setName("Smart");
        wallet.setWid(2);
        wallet.setAddress(smartWallet);
        wallet.setBlockChainId(1);
        wallet.setWalletType(WalletData.WALLET_TYPE_AA);
        wallet.setExtension("{\"aaExtension\":{\"owner\":\"" + OWNER.getAddress() + "\"}}");
        wallet.setPk(KeyUtils.encryptPk(OWNER.getEcKeyPair().getPrivateKey().toString(16), KeyUtils.getKey(PASSWORD)));
        AddressStore.getInstance().saveWallet(wallet, true);
        // The node learns the entry point and that the smart wallet belongs to OWNER, so it
        // accepts operations OWNER signs.
        rule.node.addEntryPoint(AaWalletUtils.ENTRY_POINT);
        rule.node.addSmartWallet(smartWallet, OWNER.getAddress());
        return smartWallet;
    }

    /**
     * USDT is one of the default tokens that the start loads; the token list offers it.
     */
    @Test
    public void sendsATokenChosenFromTheList() {
        rule.node.fund(OWNER.getAddress(), EvmNodeRule.ether("1"));
        // 5,000,000 units at 6 decimals are 5 USDT; sending 1.25 leaves 3.75.
        rule.node.mintErc20(USDT, OWNER.getAddress(), BigInteger.valueOf(5_000_000));
        // Default tokens come from the server. The wait below stops once the stored list names
        // USDT's address, after which the token list can offer it.
        AppConfigManager.getInstance().loadDefaultTokens();
        Await.until(() -> PrefUtils.get(AppContext.getContext(), "defaultTokens", "").toString().contains(USDT) ? true : null);
        EthTransferActivity activity = openFromLauncher();

        chooseToken(activity, "5 USDT");

        typeReceiver(activity, RECEIVER);
        ((EditText) activity.findViewById(R.id.edt_amount)).setText("1.25");
        confirmAndSign(activity);
        assertEquals("1.25", balance(RECEIVER, USDT, 6));
        assertEquals("3.75", balance(OWNER.getAddress(), USDT, 6));
    }

    /**
     * 0.00001 ETH pays neither the coin sent with its fee nor a token transfer's fee.
     */
    @Test
    public void refusesWhatTheBalanceOrTheGasBalanceDoesNotCover() {
        // The same 0.00001 ETH is both the balance and the amount, leaving nothing for the coin
        // transfer's fee and no ETH for the token transfer's fee.
        rule.node.fund(OWNER.getAddress(), EvmNodeRule.ether("0.00001"));
        rule.node.mintErc20(USDT, OWNER.getAddress(), BigInteger.valueOf(5_000_000));
        saveToken(USDT, "USDT");
        EthTransferActivity activity = openFromLauncher();
        typeReceiver(activity, RECEIVER);

        ((EditText) activity.findViewById(R.id.edt_amount)).setText("0.00001");
        click(activity.findViewById(R.id.btn_confirm));
        Await.until(() -> "The balance does not cover the amount and the fee".equals(ShadowToast.getTextOfLatestToast()) ? true : null);

        chooseToken(activity, "5 USDT");
        ((EditText) activity.findViewById(R.id.edt_amount)).setText("1");
        click(activity.findViewById(R.id.btn_confirm));
        Await.until(() -> "Not enough ETH to pay the network fee".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // The receiver still holds no USDT, so the refused token transfer never reached the node.
        assertEquals("0", balance(RECEIVER, USDT, 6));
    }

    /**
     * Sends 1 CHF24, a listed token, to RECEIVER; answers the warning the receiver check shows,
     * after which Continue goes on to the confirm sheet.
     */
    static String warningOnSendingAListedToken(EvmNodeRule rule) {
        // Static, with the rule passed in, so that both warning tests share it.
        rule.node.fund(OWNER.getAddress(), EvmNodeRule.ether("1"));
        rule.node.addErc20(LISTED, "Fiat24 CHF", "CHF24", 6);
        rule.node.mintErc20(LISTED, OWNER.getAddress(), BigInteger.valueOf(5_000_000));
        // Catalogued so the token list offers CHF24. The node holds it at LISTED with 5,000,000
        // units minted, shown as 5 CHF24.
        saveToken(LISTED, "CHF24");
        EthTransferActivity activity = openFromLauncher();
        chooseToken(activity, "5 CHF24");
        typeReceiver(activity, RECEIVER);
        ((EditText) activity.findViewById(R.id.edt_amount)).setText("1");

        click(activity.findViewById(R.id.btn_confirm));
        // The warning is the first showing dialog with tv_content after confirm. Its text is kept
        // before Continue closes it, and the confirm sheet (tv_from) must follow.
        Dialog warning = dialogWith(R.id.tv_content);
        String text = ((TextView) warning.findViewById(R.id.tv_content)).getText().toString();
        click(warning.findViewById(R.id.tv_confirm));
        assertTrue(!warning.isShowing());
        dialogWith(R.id.tv_from);
        return text;
    }

    /**
     * A listed token asks the receiver registry first; the node knows no registry, so the receiver
     * counts as unregistered: the first warning.
     */
    @Test
    public void aListedTokenWarnsOfAnUnregisteredReceiver() {
        assertEquals("This receiver is not registered for CHF24. Tokens sent to it may be lost. Continue anyway?",
                warningOnSendingAListedToken(rule));
    }

    /**
     * The registry binds the receiver to an account whose status is 2: the second warning.
     */
    @Test
    public void aListedTokenWarnsOfASuspendedAccount() {
        String account = "0x5555555555555555555555555555555555555555";
        // The registry binds RECEIVER to the account, and that account's status is set to 2.
        rule.node.bindReceiver(RECEIVER_REGISTRY, RECEIVER, account);
        rule.node.setAccountStatus(RECEIVER_REGISTRY, account, 2);
        assertEquals("The account behind this receiver is suspended for CHF24. Tokens sent to it may be frozen. Continue anyway?",
                warningOnSendingAListedToken(rule));
    }

    /**
     * An ERC-1155 item opened on the send screen as an NFT page opens it, with the count held:
     * two of the three go (balanceOf(address) reverts on such a contract, so no token balance
     * stands in the way).
     */
    @Test
    public void sendsAnErc1155Item() {
        String items = "0x3333333333333333333333333333333333333333";
        rule.node.fund(OWNER.getAddress(), EvmNodeRule.ether("1"));
        rule.node.addErc1155(items, "");
        rule.node.mintErc1155(items, OWNER.getAddress(), BigInteger.valueOf(7), BigInteger.valueOf(3));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen is started through EthTransferActivity.start with TransferData built from
        // JSON: item 7, balance 3, the token protocol, and the current wallet's id.
        EthTransferActivity.start(main, new Gson().fromJson("{\"walletId\":" + AddressStore.getInstance().getCurrentWallet().getId()
                + ",\"blockChainId\":1,\"symbol\":\"ITEM\",\"blsymbol\":\"ITEM\",\"contract\":\"" + items + "\",\"nft\":true,"
                + "\"tokenProtocol\":2,\"balance\":3,\"ethData\":{\"nftId\":\"7\"}}", TransferData.class));
        EthTransferActivity activity = Robolectric.buildActivity(EthTransferActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        typeReceiver(activity, RECEIVER);
        // One tap on iv_add before confirming; afterwards the receiver is expected to hold 2 of
        // item 7.
        click(activity.findViewById(R.id.iv_add));
        confirmAndSign(activity);
        // balanceOf(address, id) is encoded with web3j and called directly on the node. The hex
        // result is turned into a decimal string.
        String balanceOf = FunctionEncoder.encode(new Function("balanceOf", Arrays.asList(new Address(RECEIVER), new Uint256(7)), Collections.emptyList()));
        assertEquals("2", AddressConverter.hexToDecimal(EvmNodeRule.await(rule.client().config.callContract(items, balanceOf)).getString("result")));
    }

    /**
     * A typed ENS name is resolved through the registry and its resolver, and the coin goes to its
     * address.
     */
    @Test
    public void sendsToAnEnsName() {
        rule.node.fund(OWNER.getAddress(), EvmNodeRule.ether("1"));
        // The registry and resolver are set up so that alice.eth resolves to RECEIVER.
        rule.node.setEnsName("0x00000000000C2E074eC69A0dFb2997BA6C7d2e1e", "0x4444444444444444444444444444444444444444", "alice.eth", RECEIVER);
        EthTransferActivity activity = openFromLauncher();
        typeReceiver(activity, "alice.eth");
        // The resolved address shows in atv_ens; only after that is the amount entered.
        Await.until(() -> RECEIVER.equals(text(activity, R.id.atv_ens)) ? true : null);
        ((EditText) activity.findViewById(R.id.edt_amount)).setText("0.5");
        confirmAndSign(activity);
        assertEquals("0.5", balance(RECEIVER, "", 18));
    }

    @Test
    public void refusesABadReceiver() {
        rule.node.fund(OWNER.getAddress(), EvmNodeRule.ether("1"));
        EthTransferActivity activity = openFromLauncher();
        // Too short to be an address, so 0x1234 is refused with a toast before any dialog is
        // created, and the latest dialog stays null.
        typeReceiver(activity, "0x1234");
        ((EditText) activity.findViewById(R.id.edt_amount)).setText("0.1");

        click(activity.findViewById(R.id.btn_confirm));
        assertEquals("Wrong wallet address", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theScanFillsTheReceiver() throws Exception {
        EthTransferActivity activity = openFromLauncher();
        // The 240×240 frame is RECEIVER's QR code in black and white, handed to CameraManager as
        // the camera's frame.
        BitMatrix matrix = new QRCodeWriter().encode(RECEIVER, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        CameraManager.get().showFrame(frame);

        click(activity.findViewById(R.id.iv_scan));
        // The scan is started for a result. The capture activity is built from that intent,
        // decodes the frame during the idle and finishes.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        idle();
        assertTrue(capture.isFinishing());
        // Robolectric does not return results by itself. The capture's result code and intent are
        // delivered to the send screen, which fills the receiver.
        shadowOf(activity).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals(RECEIVER, text(activity, R.id.et_receiver));
    }
}
