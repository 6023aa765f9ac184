/*
 * Helpers for TON addresses and keys: a CRC16 and two-byte packing, URL-safe to standard Base64
 * conversion, raw-address and key checks, address comparison, and a balance check against cached
 * chain metadata. showTxQrcode shows transaction parameters as a QR dialog on the current activity
 * and reports confirm or cancel through an indexed callback, with 0 for confirm and -1 for cancel.
 */
package ton;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import address.AddressParser;

import app.tron.callback.IndexedResultCallback;

import chain.ChainHandler;

import com.fenmenix.R;
import com.fenmenix.activity.base.BaseActivity;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.dialog.coldwallet.TxParamQrcodeDialog;
import com.fenmenix.mode.chain.TonMetaData;

import json.WalletRouter;
import json.JsonHolder;
import json.StringUtils;
import json.AmountUtil;
import json.AmountUtils;
import json.HexUtils;

public class TonUtils {

    public final static String TON_CHAIN_ID = "-239";
    public final static String TON_TESTNET_CHAIN_ID = "-3";


    // CRC16 with polynomial 0x1021 and initial value 0
    public static int crc16(byte[] data) {
        // Handles each byte most significant bit first: when the bit leaving the top of crc
        // differs from the data bit, the polynomial (bits 12, 5 and 0) is XORed in. crc can grow
        // past 16 bits inside the int, so only the low 16 bits are returned, and empty input gives
        // 0.
        int crc = 0;
        for (byte b : data) {
            for (int i = 0; i < 8; i++) {
                boolean bit = ((b >> (7 - i)) & 1) == 1;
                boolean c15 = ((crc >> 15) & 1) == 1;
                crc <<= 1;
                if (c15 ^ bit) {
                    crc ^= (1 << 12) | (1 << 5) | 1;
                }
            }
        }
        return crc & 0xffff;
    }

    /**
     * Maps the URL-safe alphabet to the standard one, "_" to "/" and "-" to "+"; any "=" padding
     * is left as it is.
     */
    public static String toStandardBase64(@NonNull String urlBase64) {
        urlBase64 = urlBase64.replace("_", "/");
        return urlBase64.replace("-", "+");
    }

    /**
     * Returns the low 16 bits of x as two big-endian bytes, for example 0x1234 gives {0x12, 0x34};
     * higher bits are dropped.
     */
    public static byte[] shortToBytes(int x) {
        byte[] bytes = new byte[2];
        int high = (x >> 8) & 0xff;
        int low = x & 0xff;
        bytes[0] = (byte) high;
        bytes[1] = (byte) low;
        return bytes;
    }

    // Raw form "workchain:hex", workchain being 0 or -1
    public static boolean isValidAddress(String address) {
        // Requires exactly one colon, a workchain that parses to 0 or -1, and exactly 64 hex
        // characters after the colon, for example "0:" followed by 64 hex digits.
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        String[] sections = address.split(":");
        if (sections.length != 2) {
            return false;
        }
        int wc = StringUtils.parseInt(sections[0]);
        if (wc != 0 && wc != -1) {
            return false;
        }
        return sections[1].length() == 64 && !HexUtils.isNotHex(sections[1]);
    }

    /**
     * Compares amount with the balance cached in TonMetaData, scaled by the handler's decimals.
     */
    public static boolean isEnoughBalance(ChainHandler chainHandler, String amount) {
        return AmountUtil.isEnough(amount, AmountUtils.convert(chainHandler.getBlockchain().getMetaData(TonMetaData.class).getResponseAmount(), chainHandler.getDecimals()));
    }

    /**
     * Empty input never matches. Exact string equality is tried first, then the two addresses are
     * compared after AddressParser.normalize.
     */
    public static boolean isSameAddress(String source, String target) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(target)) {
            return false;
        }
        if (StringUtils.isEqual(source, target)) {
            return true;
        }
        if (StringUtils.isEqual(AddressParser.normalize(source), AddressParser.normalize(target))) {
            return true;
        }
        return false;
    }

    /**
     * Any exception from constructing the parser counts as invalid instead of being thrown on.
     */
    public static boolean isParsableAddress(String address) {
        try {
            AddressParser parser = new AddressParser(address);
            return parser.isValid();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Takes URL-safe or standard Base64 and requires exactly 36 decoded bytes; decoding errors
     * return false.
     */
    public static boolean isValidBase64Key(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        key = toStandardBase64(key);
        try {
            return Base64.decode(key, Base64.DEFAULT).length == 36;
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Shows the params' JSON text as QR content on the activity returned by WalletRouter. Confirm
     * dismisses the dialog and reports 0 with a holder built from the tx hash; cancel reports -1
     * with an "error" field holding the localized cancelled text.
     */
    public static void showTxQrcode(JsonHolder param, WalletData addressData, String chainName, IndexedResultCallback callback) {
        BaseActivity activity = WalletRouter.getInstance().getCurrentActivity();
        new TxParamQrcodeDialog.Builder(activity)
                .setContent(param.toString())
                .setWalletData(addressData)
                .setChainName(chainName)
                .setCallback(new TxParamQrcodeDialog.Callback() {
                    @Override
                    public void onConfirm(Dialog dialog, String txHash) {
                        dialog.dismiss();
                        callback.onResult(0, new JsonHolder(txHash));
                    }

                    @Override
                    public void onCancel() {
                        JsonHolder holder = new JsonHolder("{}");
                        holder.putString("error", activity.getString(R.string.cancelled));
                        callback.onResult(-1, holder);
                    }
                }).show();
    }
}
