// Stand-in for the KeyPal command channel (Bluetooth in the app): the device derives the key at
// the asked BIP-32 path from its mnemonic and answers, on the main thread, code 0 with
// {"address": ...} (an EIP-55 address, an EOS public key or a TRON address), or a non-zero code
// with {"message": ...} when no device is connected or the path is not one. sign derives the key the
// same way and signs with it: code 0 with {"rawTransaction": ...} (an EIP-155 legacy transaction,
// which Klaytn's legacy transaction is) or {"signature": ...}; it also refuses (code 2) a wallet
// whose address is not the key's at its path (another device's wallet).
package com.fenmenix.keypal.helper;

import android.os.Handler;
import android.os.Looper;

import app.tron.callback.IndexedResultCallback;

import com.fenmenix.core.js.KlayBundle;
import com.fenmenix.keypal.model.KeyPalDevice;

import java.util.Arrays;

import json.JsonHolder;

import org.bitcoinj.core.Base58;
import org.bitcoinj.core.ECKey;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.web3j.crypto.Bip32ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.MnemonicUtils;
import org.web3j.utils.Numeric;

public class KeyPalController {

    public enum Command {
        GetAddress, GetEosPublicKey, GetTronAddress
    }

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

    public void sendCommand(Command command, KeyPalDevice device, JsonHolder params, IndexedResultCallback callback) {
        new Thread(() -> {
            JsonHolder result = new JsonHolder("{}");
            int code;
            if (device == null) {
                code = CODE_NO_DEVICE;
                result.putString("message", "no device connected");
            } else {
                try {
                    result.putString("address", answer(command, device, params.getString("path")));
                    code = CODE_OK;
                } catch (RuntimeException e) {
                    code = CODE_FAILED;
                    result.putString("message", String.valueOf(e.getMessage()));
                }
            }
            int answerCode = code;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(answerCode, result));
        }).start();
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

    private static String answer(Command command, KeyPalDevice device, String path) {
        Bip32ECKeyPair master = Bip32ECKeyPair.generateKeyPair(MnemonicUtils.generateSeed(device.getMnemonic(), ""));
        Bip32ECKeyPair key = Bip32ECKeyPair.deriveKeyPair(master, parsePath(path));
        switch (command) {
            case GetEosPublicKey:
                byte[] publicKey = ECKey.fromPrivate(key.getPrivateKey()).getPubKey();
                RIPEMD160Digest digest = new RIPEMD160Digest();
                digest.update(publicKey, 0, publicKey.length);
                byte[] checksum = new byte[20];
                digest.doFinal(checksum, 0);
                byte[] data = Arrays.copyOf(publicKey, publicKey.length + 4);
                System.arraycopy(checksum, 0, data, publicKey.length, 4);
                return "EOS" + Base58.encode(data);
            case GetTronAddress:
                return Base58.encodeChecked(0x41, Numeric.hexStringToByteArray(Keys.getAddress(key.getPublicKey())));
            default:
                return Keys.toChecksumAddress(Keys.getAddress(key.getPublicKey()));
        }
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
