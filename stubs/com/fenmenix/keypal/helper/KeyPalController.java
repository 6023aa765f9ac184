// Stand-in for the KeyPal command channel (Bluetooth in the app): the device derives the key at the
// asked BIP-32 path from its mnemonic and signs with it, answering on the main thread code 0 with
// {"rawTransaction": ...} (an EIP-155 legacy transaction, which Klaytn's legacy transaction is) or
// {"signature": ...}, or a non-zero code with {"message": ...} when no device is connected, the path
// is not one, or the key at the path is not the wallet's address (another device's wallet).
package com.fenmenix.keypal.helper;

import android.os.Handler;
import android.os.Looper;

import app.tron.callback.IndexedResultCallback;

import com.fenmenix.core.js.KlayBundle;
import com.fenmenix.keypal.model.KeyPalDevice;

import json.JsonHolder;

import org.web3j.crypto.Bip32ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.MnemonicUtils;

public class KeyPalController {

    public enum SignType {
        SignEthTx, SignEthMessage, SignTypedData
    }

    public static final int CODE_OK = 0;
    public static final int CODE_NO_DEVICE = 1;
    public static final int CODE_FAILED = 2;

    private static final KeyPalController instance = new KeyPalController();

    public static KeyPalController getInstance() {
        return instance;
    }

    /**
     * params holds path and address, and the tx fields (SignEthTx) or "data" (the message, or the
     * typed data object).
     */
    public void sign(SignType type, KeyPalDevice device, JsonHolder params, IndexedResultCallback callback) {
        new Thread(() -> {
            JsonHolder result = new JsonHolder("{}");
            int code;
            if (device == null) {
                code = CODE_NO_DEVICE;
                result.putString("message", "no device connected");
            } else {
                try {
                    Bip32ECKeyPair key = Bip32ECKeyPair.deriveKeyPair(
                            Bip32ECKeyPair.generateKeyPair(MnemonicUtils.generateSeed(device.getMnemonic(), "")),
                            parsePath(params.getString("path")));
                    if (!("0x" + Keys.getAddress(key)).equalsIgnoreCase(params.getString("address"))) {
                        throw new IllegalArgumentException("the wallet is not on this device");
                    }
                    switch (type) {
                        case SignEthTx:
                            result = KlayBundle.signTx(params, key);
                            break;
                        case SignEthMessage:
                            result = KlayBundle.personalSign(params.getString("data"), key);
                            break;
                        default:
                            result = KlayBundle.signTypedData(params.getObjectOrDefault("data", "{}"), key);
                            break;
                    }
                    code = CODE_OK;
                } catch (Exception e) {
                    code = CODE_FAILED;
                    result.putString("message", String.valueOf(e.getMessage()));
                }
            }
            int answerCode = code;
            JsonHolder answer = result;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(answerCode, answer));
        }).start();
    }

    /**
     * "m/44'/60'/0'/0/0" to its child numbers, hardened ones with the top bit set.
     */
    private static int[] parsePath(String path) {
        if (path == null || !path.startsWith("m")) {
            throw new IllegalArgumentException("not a key path: " + path);
        }
        String[] parts = path.split("/");
        int[] numbers = new int[parts.length - 1];
        for (int i = 1; i < parts.length; i++) {
            boolean hardened = parts[i].endsWith("'");
            int number = Integer.parseInt(hardened ? parts[i].substring(0, parts[i].length() - 1) : parts[i]);
            numbers[i - 1] = hardened ? number | Bip32ECKeyPair.HARDENED_BIT : number;
        }
        return numbers;
    }
}
