/*
 * Turns a BIP-39 phrase into one account's hex private key on a background thread and reports the
 * result to the callback on the main looper. importMnemonic first normalizes and validates the
 * words. It then builds the seed with the passphrase and walks the master key down the path from
 * PathUtils.getDefaultPath, using childNumbers. The key and path go into a one-element list.
 */
package importer;

import android.os.Handler;
import android.os.Looper;

import app.tron.callback.IndexedResultCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import json.JsonHolder;

import org.web3j.crypto.Bip32ECKeyPair;
import org.web3j.crypto.MnemonicUtils;
import org.web3j.utils.Numeric;

import wallet.PathUtils;

/**
 * Derives a chain's secp256k1 account key from BIP-39 words (BIP-32 at the chain's default BIP-44
 * path), for chains whose import takes a private key. The work runs off the main thread (PBKDF2
 * is slow); the answer comes on the main thread: code 0 with {"list": [{"privateKey", "path"}]},
 * or -1 with {"error"} when the words are not a valid BIP-39 phrase.
 */
public class WalletImporter {

    /**
     * There is one thread for all imports, so requests run one at a time in the order they were
     * submitted.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static void importMnemonic(String words, String passphrase, int hid, IndexedResultCallback callback) {
        worker.execute(() -> {
            int code;
            JsonHolder result;
            // Collapsing runs of whitespace lets pasted text with newlines or double spaces
            // validate; a null phrase is treated as empty text.
            String phrase = words == null ? "" : words.trim().replaceAll("\\s+", " ");
            if (!MnemonicUtils.validateMnemonic(phrase)) {
                code = -1;
                result = JsonHolder.newError("invalid mnemonic");
            } else {
                String path = PathUtils.getDefaultPath(hid);
                byte[] seed = MnemonicUtils.generateSeed(phrase, passphrase == null ? "" : passphrase);
                Bip32ECKeyPair key = Bip32ECKeyPair.deriveKeyPair(Bip32ECKeyPair.generateKeyPair(seed), childNumbers(path));
                JsonHolder account = new JsonHolder("{}")
                        .putString("privateKey", Numeric.toHexStringWithPrefixZeroPadded(key.getPrivateKey(), 64))
                        .putString("path", path);
                code = 0;
                result = new JsonHolder("{}").putObject("list", new JsonHolder("[]").append(account));
            }
            // Copied into effectively final locals so the posted lambda can capture them.
            int answerCode = code;
            JsonHolder answer = result;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(answerCode, answer));
        });
    }

    /**
     * "m/44'/996'/0'/0/0" to its child numbers, hardened ones with the top bit set.
     */
    private static int[] childNumbers(String path) {
        String[] parts = path.split("/");
        // The leading "m" takes no slot: "m/44'/996'/0'/0/0" has six segments and gives five
        // numbers.
        int[] numbers = new int[parts.length - 1];
        for (int i = 1; i < parts.length; i++) {
            boolean hardened = parts[i].endsWith("'");
            int number = Integer.parseInt(hardened ? parts[i].substring(0, parts[i].length() - 1) : parts[i]);
            // For example, "44'" has its quote stripped, is parsed as 44 and gets HARDENED_BIT
            // ORed in; "0" stays 0.
            numbers[i - 1] = hardened ? number | Bip32ECKeyPair.HARDENED_BIT : number;
        }
        return numbers;
    }
}
