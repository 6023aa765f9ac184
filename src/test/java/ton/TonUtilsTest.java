/*
 * Tests the TonUtils address helpers, CRC and Base64 conversion, the balance check and the
 * cold-wallet QR dialog. friendly builds user-friendly addresses byte by byte, so that the
 * checksum can be broken on purpose. The balance test uses a dynamic Proxy as ChainHandler that
 * answers only two methods. The QR test needs MainActivity built and set up before showTxQrcode is
 * called, and it reads the dialog's widgets directly to confirm or cancel.
 */
package ton;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import app.chain.BlockchainManager;
import chain.ChainHandler;
import chain.TestChains;

import com.fenmenix.activity.main.MainActivity;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.dialog.coldwallet.TxParamQrcodeDialog;
import com.fenmenix.mode.Blockchain;

import json.JsonHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class TonUtilsTest {

    /**
     * Workchain 0 and a 32-byte hash filled with 0x83.
     */
    private static final String RAW = "0:" + "83".repeat(32);

    /**
     * The layout is byte 0 flags, byte 1 workchain, bytes 2 to 33 the hash, and bytes 34 and 35 a
     * CRC over the first 34 bytes. The 36 bytes encode to URL-safe Base64 without wrapping;
     * breakCrc XORs 1 into the CRC, which flips only its lowest bit.
     */
    private static String friendly(int flags, String raw, boolean breakCrc) {
        byte[] bytes = new byte[36];
        bytes[0] = (byte) flags;
        // The workchain "0" gives byte 0; "-1" would cast to 0xFF.
        bytes[1] = (byte) Integer.parseInt(raw.split(":")[0]);
        for (int i = 0; i < 32; i++) {
            bytes[2 + i] = (byte) Integer.parseInt(raw.split(":")[1].substring(2 * i, 2 * i + 2), 16);
        }
        byte[] body = new byte[34];
        System.arraycopy(bytes, 0, body, 0, 34);
        // shortToBytes keeps the low 16 bits with the high byte first, so the CRC sits big-endian
        // in bytes 34 and 35.
        byte[] crc = TonUtils.shortToBytes(TonUtils.crc16(body) ^ (breakCrc ? 1 : 0));
        bytes[34] = crc[0];
        bytes[35] = crc[1];
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    @Test
    public void crc16IsXmodemAndBase64UrlMapsBack() {
        // 0x31C3 is the standard check value of CRC-16/XMODEM for "123456789"; empty input yields
        // the initial value 0.
        assertEquals(0x31C3, TonUtils.crc16("123456789".getBytes(StandardCharsets.US_ASCII)));
        assertEquals(0, TonUtils.crc16(new byte[0]));
        // Only the low 16 bits of 0x51234 survive, as {0x12, 0x34}.
        assertArrayEquals(new byte[]{0x12, 0x34}, TonUtils.shortToBytes(0x51234));
        // Only '-' becomes '+' and '_' becomes '/'; letters and padding are left as they are.
        assertEquals("ab+/cd==", TonUtils.toStandardBase64("ab-_cd=="));
    }

    @Test
    public void checksRawAndUserFriendlyAddresses() {
        assertTrue(TonUtils.isValidAddress(RAW));
        // Workchains 0 and -1 are accepted; workchain 2 and non-hex hash characters are rejected.
        assertTrue(TonUtils.isValidAddress("-1:" + "0a".repeat(32)));
        assertFalse(TonUtils.isValidAddress("2:" + "0a".repeat(32)));
        assertFalse(TonUtils.isValidAddress("0:" + "zz".repeat(32)));

        String bounceable = friendly(0x11, RAW, false);
        // 36 bytes give 48 characters, 4 per 3 bytes with no padding needed.
        assertEquals(48, bounceable.length());
        assertTrue(TonUtils.isValidBase64Key(bounceable));
        assertTrue(TonUtils.isParsableAddress(bounceable));
        assertTrue(TonUtils.isSameAddress(bounceable, RAW));
        // 0x51 changes only the flag byte, and the addresses still compare equal, while one
        // changed hash byte makes them differ.
        assertTrue(TonUtils.isSameAddress(friendly(0x51, RAW, false), bounceable));
        assertFalse(TonUtils.isSameAddress(bounceable, "0:" + "84".repeat(32)));
    }

    @Test
    public void anAddressWithAWrongChecksumIsNotParsable() {
        String broken = friendly(0x11, RAW, true);
        // The broken checksum still passes the Base64 form check; only isParsableAddress rejects
        // it, and "abc" fails the form check itself.
        assertTrue(TonUtils.isValidBase64Key(broken));
        assertFalse(TonUtils.isParsableAddress(broken));
        assertFalse(TonUtils.isValidBase64Key("abc"));
    }

    @Test
    public void balanceMustCoverTheResponseAmount() throws Exception {
        TestChains.load();
        Blockchain ton = BlockchainManager.getInstance().getBlockchain(35);
        // The proxy returns the TON chain for getBlockchain, 9 for getDecimals and null for every
        // other method.
        ChainHandler handler = (ChainHandler) Proxy.newProxyInstance(ChainHandler.class.getClassLoader(),
                new Class<?>[]{ChainHandler.class}, (proxy, method, args) ->
                        method.getName().equals("getBlockchain") ? ton : method.getName().equals("getDecimals") ? 9 : null);
        // The boundary sits at exactly 50000000: that amount passes and one unit less fails.
        assertTrue(TonUtils.isEnoughBalance(handler, "50000000"));
        assertFalse(TonUtils.isEnoughBalance(handler, "49999999"));
    }

    @Test
    public void txQrcodeGivesTheColdWalletResultOrACancel() {
        Robolectric.buildActivity(MainActivity.class).setup();
        WalletData wallet = new WalletData();
        wallet.setName("cold");
        wallet.setAddress(RAW);
        JsonHolder[] got = new JsonHolder[1];
        // The code starts at 9, which neither callback result uses, so a callback that never fires
        // would show.
        int[] code = {9};

        TonUtils.showTxQrcode(new JsonHolder("{\"to\":\"x\"}"), wallet, "TON", (id, result) -> {
            code[0] = id;
            got[0] = result;
        });
        TxParamQrcodeDialog dialog = (TxParamQrcodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The typed text is parsed as JSON and passed to the callback with code 0, and confirming
        // closes the dialog.
        dialog.resultInput.setText("{\"hash\":\"h1\"}");
        dialog.confirmButton.performClick();
        assertEquals(0, code[0]);
        assertEquals("h1", got[0].getString("hash"));
        assertFalse(dialog.isShowing());

        TonUtils.showTxQrcode(new JsonHolder("{}"), wallet, "TON", (id, result) -> {
            code[0] = id;
            got[0] = result;
        });
        ((TxParamQrcodeDialog) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        // Cancelling reports code -1 with the error "Cancelled".
        assertEquals(-1, code[0]);
        assertEquals("Cancelled", got[0].getString("error"));
    }
}
