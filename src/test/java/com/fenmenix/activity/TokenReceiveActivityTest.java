/*
 * Drives the receive screen the way a user reaches it: a wallet is saved as current, the
 * launcher's Receive button is tapped, and the intent it starts is built into the activity. setUp
 * opens fresh test databases, loads the saved addresses and loads the chain list, and tearDown
 * closes the databases, so wallets and skins saved by one test do not reach another. Assertions
 * read the screen's texts, decode its QR bitmaps with ZXing, and follow its dialogs, clipboard,
 * toasts and started intents.
 */
package com.fenmenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.Screens;
import com.fenmenix.activity.base.event.SkinEvent;
import com.fenmenix.activity.main.MainActivity;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.model.wallet.extension.btc.BtcNewExtension;
import com.fenmenix.db.room.model.skin.NftSkin;
import com.fenmenix.keypal.helper.DeviceHelper;
import com.fenmenix.keypal.model.KeyPalDevice;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.bitcoinj.crypto.ChildNumber;
import org.bitcoinj.crypto.DeterministicKey;
import org.bitcoinj.crypto.HDKeyDerivation;
import org.bitcoinj.crypto.MnemonicCode;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import chain.TestChains;
import data.DbManager;
import data.TestDatabases;
import im.SkinHelper;
import json.JsonHolder;
import kj.WalletUtils;
import store.AddressStore;

/**
 * The receive screen as the launcher opens it, for the current wallet's chain token.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TokenReceiveActivityTest {

    /**
     * Seed words used both for the first KeyPal device and for deriving the Bitcoin account key.
     */
    static final String MNEMONIC = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";
    /**
     * Address saved on the Ethereum wallets. The screen, both QR codes and the clipboard must show
     * it exactly, letter case included.
     */
    static final String ETH_ADDRESS = "0x52908400098527886E0F7030069857D2E4169EE7";

    @Before
    public void setUp() throws Exception {
        TestDatabases.open();
        AddressStore.loadAddresses();
        TestChains.load();
    }

    @After
    public void tearDown() throws Exception {
        TestDatabases.close();
    }

    /**
     * Builds a wallet on chain hid with the given type and extension JSON (null for none) and
     * saves it with true. These tests rely on that to make it the wallet the launcher opens.
     */
    private static WalletData saveWallet(int hid, String name, String address, int walletType, String extension) {
        WalletData wallet = new WalletData();
        wallet.setName(name);
        wallet.setAddress(address);
        wallet.setBlockChainId(hid);
        wallet.setWalletType(walletType);
        wallet.setExtension(extension);
        AddressStore.getInstance().saveWallet(wallet, true);
        return wallet;
    }

    /**
     * Taps Receive on the launcher and opens the screen it starts.
     */
    private static TokenReceiveActivity openFromLauncher() {
        // Robolectric does not start the next activity by itself. The intent the tap produced is
        // taken from the shadow and built into a new activity, which carries the launcher's extras
        // over.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.btn_receive));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TokenReceiveActivity.class.getName(), intent.getComponent().getClassName());
        TokenReceiveActivity activity = Robolectric.buildActivity(TokenReceiveActivity.class, intent).setup().get();
        // Lets posted work from the screen's start run, so dialogs and views updated by it are in
        // place when the caller asserts.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A tap, then the main looper's turn: ButterKnife takes one click per turn.
     */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static String text(TokenReceiveActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the ImageView's pixels as ARGB ints and decodes them. The drawable must be a
     * BitmapDrawable, and QRCodeReader throws when it finds no code, which fails the test.
     */
    private static String decodeQr(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static Dialog latestDialog() {
        // ShadowDialog keeps the last dialog created even after it is dismissed, so whether it is
        // showing is checked as well.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void showsTheWalletAddressAsQrCode() throws Exception {
        saveWallet(1, "Main", ETH_ADDRESS, WalletData.WALLET_TYPE_NORMAL, null);
        TokenReceiveActivity activity = openFromLauncher();

        // For this chain tv_wallet shows the address; the EOS test below shows the wallet name
        // there instead.
        assertEquals(ETH_ADDRESS, text(activity, R.id.tv_wallet));
        // The on-screen code and the share card's code both hold only the bare address, with
        // nothing around it.
        assertEquals(ETH_ADDRESS, decodeQr(activity.findViewById(R.id.receive_qr)));
        assertEquals(ETH_ADDRESS, decodeQr(activity.findViewById(R.id.iv_share_code)));
        assertTrue(text(activity, R.id.tv_warn).contains("ETH/ERC20"));
        assertEquals(View.GONE, activity.findViewById(R.id.img_qrcode_shadow).getVisibility());
        // Ethereum allows NFT skins: the action is the skin button, marked as new.
        assertTrue(activity.findViewById(R.id.iv_action).isSelected());
        String texts = Screens.save(activity, "receive");
        assertTrue(texts, texts.contains(ETH_ADDRESS));
    }

    @Test
    public void closesWithoutACurrentWallet() {
        // No wallet is saved, so there is no current wallet. The screen is built directly rather
        // than from the launcher, and it finishes during setup.
        assertTrue(Robolectric.buildActivity(TokenReceiveActivity.class).setup().get().isFinishing());
    }

    @Test
    public void asksForAnAmountAndClearsIt() throws Exception {
        // Chain 4, with an account name as the wallet name and a key-style address. Here the
        // amount row is shown.
        saveWallet(4, "alicealice12", "EOS6MRyAjQq8ud7hVNYcfnVPJqcVpscN5So8BhtHuGYqET5GDW5CV", WalletData.WALLET_TYPE_NORMAL, null);
        TokenReceiveActivity activity = openFromLauncher();
        assertEquals("alicealice12", text(activity, R.id.tv_wallet));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_amount).getVisibility());

        click(activity.findViewById(R.id.tv_amount));
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_amount)).setText("1.5");
        // Confirming closes the dialog and puts the amount, with the symbol appended and no space,
        // on both the screen and the share card.
        click(dialog.findViewById(R.id.tv_confirm));
        assertFalse(dialog.isShowing());
        assertEquals("1.5EOS", text(activity, R.id.tv_amount));
        assertEquals("1.5EOS", text(activity, R.id.tv_share_amount));
        // With an amount set, the code holds a JSON transfer request. The amount is written with
        // four decimals, so 1.5 becomes "1.5000", while the screen keeps the typed form.
        JsonHolder request = new JsonHolder(decodeQr(activity.findViewById(R.id.receive_qr)));
        assertEquals("SimpleWallet", request.getString("protocol"));
        assertEquals("alicealice12", request.getString("to"));
        assertEquals("eosio.token", request.getString("contract"));
        assertEquals("EOS", request.getString("symbol"));
        assertEquals("1.5000", request.getString("amount"));

        // Clearing hides the amount and rebuilds the request without an amount key, keeping the
        // receiver.
        click(activity.findViewById(R.id.tv_clear_amount));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_amount).getVisibility());
        request = new JsonHolder(decodeQr(activity.findViewById(R.id.receive_qr)));
        assertEquals("alicealice12", request.getString("to"));
        assertFalse(request.jsonObject.has("amount"));
    }

    @Test
    public void warnsOnAWatchOnlyWallet() {
        // A watch-only wallet gets its warning dialog as soon as the screen opens, and confirming
        // closes it.
        saveWallet(1, "Watch", ETH_ADDRESS, WalletData.WALLET_TYPE_OBSERVE, null);
        openFromLauncher();
        Dialog dialog = latestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.observe_wallet), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        click(dialog.findViewById(R.id.tv_confirm));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void copiesTheAddressAfterTheReminder() {
        saveWallet(1, "Main", ETH_ADDRESS, WalletData.WALLET_TYPE_NORMAL, null);
        TokenReceiveActivity activity = openFromLauncher();
        // Tapping the address copies it and shows the chain's reminder, which names Ethereum for
        // chain 1.
        click(activity.findViewById(R.id.tv_wallet));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ETH_ADDRESS, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog reminder = latestDialog();
        assertTrue(((TextView) reminder.findViewById(R.id.tv_content)).getText().toString().contains("Ethereum"));
        reminder.dismiss();
        // The reminder is shown once per chain.
        click(activity.findViewById(R.id.tv_share_wallet));
        // After the dismissal, the latest dialog is still the reminder. A second reminder would be
        // newer and showing, so "not showing" means none appeared.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Taps the check and waits for the device's answer (a toast).
     */
    private static String checkOnDevice(TokenReceiveActivity activity) throws InterruptedException {
        // Clears earlier toasts so that a stale one is not taken as the device's answer.
        ShadowToast.reset();
        click(activity.findViewById(R.id.rl_check_address));
        // Up to 200 polls of 25 ms, about 5 s, idling the main looper each time. Returns null when
        // no toast came.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checksTheAddressOnTheKeyPal() throws Exception {
        // The extension gives the derivation path the device is asked to check. The saved address
        // is the one the first device's words give at that path, so the first check succeeds.
        saveWallet(1, "KeyPal", "0x9858EfFD232B4033E47d90003D41EC34EcaEda94", WalletData.WALLET_TYPE_KEYPAL,
                "{\"baseExtension\":{\"path\":\"m/44'/60'/0'/0/0\"}}");
        TokenReceiveActivity activity = openFromLauncher();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_check_address).getVisibility());

        // Connecting sets the device the check talks to; the second connect below swaps in other
        // words under the same name.
        DeviceHelper.getInstance().connect(new KeyPalDevice("KeyPal", MNEMONIC));
        assertEquals(activity.getString(R.string.check_address_success), checkOnDevice(activity));

        // Another device derives another address.
        DeviceHelper.getInstance().connect(new KeyPalDevice("KeyPal", "legal winner thank year wave sausage worth useful legal winner thank yellow"));
        assertEquals(activity.getString(R.string.check_address_fail), checkOnDevice(activity));
    }

    /**
     * A Bitcoin HD wallet (BIP 84 test mnemonic) on its first native SegWit address.
     */
    @Test
    public void refreshesTheBitcoinAddressFromTheMenu() throws Exception {
        // Builds the master key from the seed with an empty passphrase, then derives along the
        // hardened path 84'/0'/0' to the account key whose public part the wallet stores.
        DeterministicKey account = HDKeyDerivation.createMasterPrivateKey(MnemonicCode.toSeed(Arrays.asList(MNEMONIC.split(" ")), ""));
        for (ChildNumber number : new ChildNumber[]{new ChildNumber(84, true), ChildNumber.ZERO_HARDENED, ChildNumber.ZERO_HARDENED}) {
            account = HDKeyDerivation.deriveChildKey(account, number);
        }
        BtcNewExtension extension = new BtcNewExtension();
        // The account xpub goes under the native SegWit address type, serialised for
        // WalletUtils.params(). The throwaway WalletData only produces the extension JSON that
        // saveWallet stores.
        extension.putAccountKey(BtcNewExtension.ADDRESS_TYPE_NATIVE_SEGWIT, account.serializePubB58(WalletUtils.params()));
        WalletData wallet = new WalletData();
        WalletUtils.putWalletExtension(wallet, extension);
        saveWallet(11, "BTC", "bc1qcr8te4kr609gcawutmrza0j4xv80jy8z306fyu", WalletData.WALLET_TYPE_NORMAL, wallet.getExtension());
        TokenReceiveActivity activity = openFromLauncher();
        assertEquals("bc1qcr8te4kr609gcawutmrza0j4xv80jy8z306fyu", text(activity, R.id.tv_wallet));
        assertTrue(text(activity, R.id.tv_tag).contains("Native SegWit"));

        // The action button opens a menu, and its refresh item asks for confirmation. Each click
        // idles the looper so the next dialog exists before latestDialog reads it.
        click(activity.findViewById(R.id.iv_action));
        click(latestDialog().findViewById(R.id.rl_refresh_address));
        click(latestDialog().findViewById(R.id.tv_confirm));

        // The refreshed address replaces the old one on screen, in the QR code and in the stored
        // current wallet.
        assertEquals("bc1qnjg0jd8228aq7egyzacy8cys3knf9xvrerkf9g", text(activity, R.id.tv_wallet));
        assertEquals("bc1qnjg0jd8228aq7egyzacy8cys3knf9xvrerkf9g", decodeQr(activity.findViewById(R.id.receive_qr)));
        assertEquals("bc1qnjg0jd8228aq7egyzacy8cys3knf9xvrerkf9g", AddressStore.getInstance().getCurrentWallet().getAddress());
    }

    @Test
    public void sharesTheShareCardAsAnImage() {
        saveWallet(1, "Main", ETH_ADDRESS, WalletData.WALLET_TYPE_NORMAL, null);
        TokenReceiveActivity activity = openFromLauncher();
        click(activity.findViewById(R.id.iv_share));

        // The chooser is started from the application context, so its intent is read from the
        // application's shadow rather than the activity's. The SEND intent inside it carries the
        // PNG as a stream.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The card is written to share/share.png in the cache directory; a non-empty file shows it
        // was drawn and saved.
        assertTrue(new File(activity.getCacheDir(), "share/share.png").length() > 0);
    }

    /**
     * The wallet's saved skin (an NFT image on the device) is the background; a skin change
     * (here to none) shows at once.
     */
    @Test
    public void showsTheSavedSkinAndFollowsSkinChanges() throws Exception {
        WalletData wallet = saveWallet(1, "Main", ETH_ADDRESS, WalletData.WALLET_TYPE_NORMAL, null);
        Context context = RuntimeEnvironment.getApplication();
        // The file is named by the tokenKey that the skin row below holds, in the skin directory,
        // so the row leads to this image.
        File image = new File(SkinHelper.getSkinDir(context), "punk-1");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A row for this wallet's id at place "receive" makes the image the screen's skin when it
        // opens.
        NftSkin skin = new NftSkin();
        skin.setWalletId(wallet.getId());
        skin.setPlace("receive");
        skin.setData("{\"tokenKey\":\"punk-1\"}");
        DbManager.getInstance().getDatabase().getNftSkinDao().insertSkin(skin);

        TokenReceiveActivity activity = openFromLauncher();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_nft_mask).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.niv_share_bg).getVisibility());

        // The row is read back and stored again with null data, meaning no skin. The screen learns
        // of the change only through the SkinEvent posted next, which is handled once the looper
        // idles.
        NftSkin none = DbManager.getInstance().getDatabase().getNftSkinDao().findByWalletIdAndPlace(wallet.getId(), "receive");
        none.setData(null);
        DbManager.getInstance().getDatabase().getNftSkinDao().insertSkin(none);
        EventBus.getDefault().post(new SkinEvent());
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_nft_mask).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.niv_share_bg).getVisibility());
    }
}
