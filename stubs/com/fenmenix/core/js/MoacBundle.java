/*
 * Stand-in for the MOAC functions of the wallet JavaScript bundle (see WalletJsBundle): keys from
 * BIP-39 words, private keys and keystores (web3j), MOAC transaction building and signing. A MOAC
 * transaction is RLP [nonce, systemContract, gasPrice, gasLimit, to, value, data, shardingFlag, via,
 * v, r, s], signed EIP-155 style over the first nine fields followed by [chainId, 0, 0]; the chain id
 * is the network id (net_version) of the node set by setMoacNodeUrl, main network's 99 while none is set.
 */
package com.fenmenix.core.js;

import android.text.TextUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.generators.SCrypt;
import org.bouncycastle.crypto.params.KeyParameter;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.Bip32ECKeyPair;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.MnemonicUtils;
import org.web3j.crypto.Sign;
import org.web3j.rlp.RlpEncoder;
import org.web3j.rlp.RlpList;
import org.web3j.rlp.RlpString;
import org.web3j.rlp.RlpType;
import org.web3j.utils.Bytes;
import org.web3j.utils.Numeric;

import json.JsonHolder;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MoacBundle {

    /** SLIP-44 coin type 314 is MOAC. */
    public static final String DEFAULT_PATH = "m/44'/314'/0'/0/0";
    /** MOAC main network. */
    public static final long DEFAULT_CHAIN_ID = 99;

    /** Scrypt cost of exported keystores (the "light" setting of keystore v3 writers). */
    private static final int SCRYPT_N = 4096;
    private static final OkHttpClient client = new OkHttpClient();
    private static String nodeUrl = "";

    static void register(Map<String, WalletJsBundle.Function> functions) {
        functions.put("createMoacWalletWithWord", p -> {
            byte[] entropy = new byte[16];
            new SecureRandom().nextBytes(entropy);
            return fromWords(MnemonicUtils.generateMnemonic(entropy), DEFAULT_PATH, "");
        });
        functions.put("importMoacWalletWithWords", p -> fromWords(p.getString("words"),
                p.getStringOrDefault("path", DEFAULT_PATH), p.getString("passphrase")));
        functions.put("importMoacWalletWithPK", p -> account(keyPair(p.getString("privateKey"))));
        functions.put("importMoacWalletWithKeyStore", p -> account(decrypt(p.getObjectOrDefault("keystore", "{}"), p.getString("password"))));
        functions.put("exportMoacKeyStore", p -> new JsonHolder("{}").putObject("keystore",
                encrypt(keyPair(p.getString("privateKey")), p.getString("password"))));
        functions.put("isEthBasePkValid", p -> new JsonHolder("{}").putBoolean("isValid", isValidKey(p.getString("privateKey"))));
        functions.put("checkMoacAddress", p -> new JsonHolder("{}").putBoolean("isValid", isValidAddress(p.getString("address"))));
        functions.put("getMoacTransferRawTx", MoacBundle::transferRawTx);
        functions.put("signMoacTx", p -> signed(p, p.getString("privateKey")));
        functions.put("moacColdWalletSignData", p -> signed(p.getObjectOrDefault("rawTx", "{}"), p.getString("privateKey")));
        functions.put("signEthMessage", p -> {
            String message = p.getString("message");
            byte[] bytes = Numeric.containsHexPrefix(message) && message.matches("0x([0-9a-fA-F]{2})*")
                    ? Numeric.hexStringToByteArray(message) : message.getBytes(StandardCharsets.UTF_8);
            Sign.SignatureData sig = Sign.signPrefixedMessage(bytes, keyPair(p.getString("privateKey")));
            return new JsonHolder("{}").putString("signature", Numeric.toHexString(concat(sig.getR(), sig.getS(), sig.getV())));
        });
        functions.put("getMoacTokenTransferData", p -> new JsonHolder("{}").putString("data",
                transferData(p.getString("to"), new BigInteger(p.getStringOrDefault("value", "0")))));
        functions.put("setMoacNodeUrl", p -> {
            nodeUrl = p.getString("nodeUrl");
            return new JsonHolder("{}").putString("nodeUrl", nodeUrl);
        });
    }

    static JsonHolder fromWords(String words, String path, String passphrase) {
        if (words == null || !MnemonicUtils.validateMnemonic(words.trim())) {
            throw new IllegalArgumentException("invalid mnemonic");
        }
        byte[] seed = MnemonicUtils.generateSeed(words.trim(), passphrase == null ? "" : passphrase);
        ECKeyPair pair = Bip32ECKeyPair.deriveKeyPair(Bip32ECKeyPair.generateKeyPair(seed),
                parsePath(TextUtils.isEmpty(path) ? DEFAULT_PATH : path));
        return account(pair).putString("words", words.trim()).putString("path", TextUtils.isEmpty(path) ? DEFAULT_PATH : path);
    }

    static int[] parsePath(String path) {
        String[] parts = path.split("/");
        int[] indexes = new int[parts.length - 1];
        for (int i = 1; i < parts.length; i++) {
            boolean hardened = parts[i].endsWith("'");
            int index = Integer.parseInt(hardened ? parts[i].substring(0, parts[i].length() - 1) : parts[i]);
            indexes[i - 1] = hardened ? index | Bip32ECKeyPair.HARDENED_BIT : index;
        }
        return indexes;
    }

    static JsonHolder account(ECKeyPair pair) {
        return new JsonHolder("{}")
                .putString("privateKey", Numeric.toHexStringWithPrefixZeroPadded(pair.getPrivateKey(), 64))
                .putString("publicKey", Numeric.toHexStringWithPrefixZeroPadded(pair.getPublicKey(), 128))
                .putString("address", "0x" + Keys.getAddress(pair));
    }

    /** Keystore v3 (Web3 Secret Storage): scrypt, AES-128-CTR, Keccak MAC. */
    static JsonHolder encrypt(ECKeyPair pair, String password) throws Exception {
        byte[] salt = new byte[32];
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(salt);
        new SecureRandom().nextBytes(iv);
        byte[] derived = SCrypt.generate(password.getBytes(StandardCharsets.UTF_8), salt, SCRYPT_N, 8, 1, 32);
        byte[] cipherText = aes(derived, iv, Numeric.toBytesPadded(pair.getPrivateKey(), 32));
        JsonHolder kdf = new JsonHolder("{}").putInt("dklen", 32).putInt("n", SCRYPT_N).putInt("p", 1).putInt("r", 8)
                .putString("salt", Numeric.toHexStringNoPrefix(salt));
        JsonHolder crypto = new JsonHolder("{}").putString("cipher", "aes-128-ctr")
                .putString("ciphertext", Numeric.toHexStringNoPrefix(cipherText))
                .putObject("cipherparams", new JsonHolder("{}").putString("iv", Numeric.toHexStringNoPrefix(iv)))
                .putString("kdf", "scrypt").putObject("kdfparams", kdf)
                .putString("mac", Numeric.toHexStringNoPrefix(mac(derived, cipherText)));
        return new JsonHolder("{}").putInt("version", 3).putString("id", UUID.randomUUID().toString())
                .putString("address", Keys.getAddress(pair)).putObject("crypto", crypto);
    }

    static ECKeyPair decrypt(JsonHolder keystore, String password) throws Exception {
        JsonHolder crypto = keystore.hasObject("crypto") ? keystore.getObject("crypto") : keystore.getObjectOrDefault("Crypto", "{}");
        JsonHolder kdf = crypto.getObjectOrDefault("kdfparams", "{}");
        byte[] salt = Numeric.hexStringToByteArray(kdf.getString("salt"));
        byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
        byte[] derived;
        if ("scrypt".equals(crypto.getString("kdf"))) {
            derived = SCrypt.generate(passwordBytes, salt, kdf.getInt("n"), kdf.getInt("r"), kdf.getInt("p"), kdf.getInt("dklen"));
        } else if ("pbkdf2".equals(crypto.getString("kdf"))) {
            PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA256Digest());
            generator.init(passwordBytes, salt, kdf.getInt("c"));
            derived = ((KeyParameter) generator.generateDerivedParameters(kdf.getInt("dklen") * 8)).getKey();
        } else {
            throw new IllegalArgumentException("unsupported keystore kdf");
        }
        byte[] cipherText = Numeric.hexStringToByteArray(crypto.getString("ciphertext"));
        if (!Arrays.equals(mac(derived, cipherText), Numeric.hexStringToByteArray(crypto.getString("mac")))) {
            throw new IllegalArgumentException("Invalid password provided");
        }
        byte[] iv = Numeric.hexStringToByteArray(crypto.getObjectOrDefault("cipherparams", "{}").getString("iv"));
        return ECKeyPair.create(aes(derived, iv, cipherText));
    }

    static byte[] aes(byte[] derived, byte[] iv, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(derived, 16), "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(input);
    }

    static byte[] mac(byte[] derived, byte[] cipherText) {
        return Hash.sha3(concat(Arrays.copyOfRange(derived, 16, 32), cipherText));
    }

    static boolean isValidKey(String key) {
        if (key == null || !Numeric.cleanHexPrefix(key).matches("[0-9a-fA-F]{64}")) {
            return false;
        }
        BigInteger value = Numeric.toBigInt(key);
        return value.signum() > 0 && value.compareTo(Sign.CURVE_PARAMS.getN()) < 0;
    }

    static ECKeyPair keyPair(String key) {
        if (!isValidKey(key)) {
            throw new IllegalArgumentException("invalid private key");
        }
        return ECKeyPair.create(Numeric.toBigInt(key));
    }

    /** 0x and 40 hex digits; a mixed-case address must carry a valid checksum. */
    static boolean isValidAddress(String address) {
        if (address == null || !address.matches("0x[0-9a-fA-F]{40}")) {
            return false;
        }
        String digits = address.substring(2);
        return digits.equals(digits.toLowerCase()) || digits.equals(digits.toUpperCase())
                || Keys.toChecksumAddress(address).equals(address);
    }

    static String transferData(String to, BigInteger value) {
        return FunctionEncoder.encode(new org.web3j.abi.datatypes.Function("transfer",
                Arrays.asList(new Address(to), new Uint256(value)), new ArrayList<>()));
    }

    /** Amounts are base units in decimal; the raw transaction carries them as hex quantities. */
    static JsonHolder transferRawTx(JsonHolder p) throws IOException {
        String to = p.getString("to");
        if (!isValidAddress(to)) {
            throw new IllegalArgumentException("invalid to address");
        }
        BigInteger value = new BigInteger(p.getStringOrDefault("value", "0"));
        JsonHolder tx = new JsonHolder("{}")
                .putString("from", p.getString("from"))
                .putString("gasLimit", Numeric.toHexStringWithPrefix(new BigInteger(p.getString("gasLimit"))))
                .putString("gasPrice", Numeric.toHexStringWithPrefix(new BigInteger(p.getString("gasPrice"))))
                .putString("chainId", Numeric.toHexStringWithPrefix(BigInteger.valueOf(chainId())))
                .putString("shardingFlag", Numeric.toHexStringWithPrefix(BigInteger.valueOf(p.getIntOrDefault("sharingFlag", 0))))
                .putString("systemContract", "0x0")
                .putString("via", p.getString("via"));
        if (p.getBooleanOrDefault("isMoac", true)) {
            String memo = p.getString("memo");
            tx.putString("to", to).putString("value", Numeric.toHexStringWithPrefix(value))
                    .putString("data", Numeric.toHexString(memo.getBytes(StandardCharsets.UTF_8)));
        } else {
            tx.putString("to", p.getString("contract")).putString("value", "0x0")
                    .putString("data", transferData(to, value));
        }
        return tx;
    }

    /** Signs tx (with its nonce) and returns the signed raw transaction under transactionHash. */
    static JsonHolder signed(JsonHolder tx, String privateKey) throws IOException {
        ECKeyPair pair = keyPair(privateKey);
        long chainId = TextUtils.isEmpty(tx.getString("chainId")) ? chainId() : quantity(tx.getString("chainId")).longValue();
        List<RlpType> fields = new ArrayList<>();
        fields.add(RlpString.create(quantity(tx.getString("nonce"))));
        fields.add(RlpString.create(quantity(tx.getStringOrDefault("systemContract", "0"))));
        fields.add(RlpString.create(quantity(tx.getString("gasPrice"))));
        fields.add(RlpString.create(quantity(tx.getString("gasLimit"))));
        fields.add(RlpString.create(Numeric.hexStringToByteArray(tx.getString("to"))));
        fields.add(RlpString.create(quantity(tx.getStringOrDefault("value", "0"))));
        fields.add(RlpString.create(Numeric.hexStringToByteArray(tx.getString("data"))));
        fields.add(RlpString.create(quantity(tx.getStringOrDefault("shardingFlag", "0"))));
        fields.add(RlpString.create(Numeric.hexStringToByteArray(tx.getString("via"))));
        List<RlpType> unsigned = new ArrayList<>(fields);
        unsigned.add(RlpString.create(BigInteger.valueOf(chainId)));
        unsigned.add(RlpString.create(BigInteger.ZERO));
        unsigned.add(RlpString.create(BigInteger.ZERO));
        byte[] hash = Hash.sha3(RlpEncoder.encode(new RlpList(unsigned)));
        Sign.SignatureData sig = Sign.signMessage(hash, pair, false);
        int v = (sig.getV()[0] - 27) + (int) chainId * 2 + 35;
        fields.add(RlpString.create(BigInteger.valueOf(v)));
        fields.add(RlpString.create(Bytes.trimLeadingZeroes(sig.getR())));
        fields.add(RlpString.create(Bytes.trimLeadingZeroes(sig.getS())));
        return new JsonHolder("{}").putString("transactionHash", Numeric.toHexString(RlpEncoder.encode(new RlpList(fields))));
    }

    /** The network id of the node set by setMoacNodeUrl; the main network's while none is set. */
    static long chainId() throws IOException {
        if (TextUtils.isEmpty(nodeUrl)) {
            return DEFAULT_CHAIN_ID;
        }
        JsonHolder request = new JsonHolder("{}").putString("jsonrpc", "2.0").putInt("id", 1)
                .putString("method", "net_version").putObject("params", new JsonHolder("[]"));
        Request call = new Request.Builder().url(nodeUrl)
                .post(RequestBody.create(MediaType.get("application/json"), request.toString())).build();
        try (Response response = client.newCall(call).execute()) {
            JsonHolder reply = new JsonHolder(response.body().string());
            if (reply.hasObject("error")) {
                throw new IOException(reply.getObject("error").getString("message"));
            }
            return quantity(reply.getString("result")).longValue();
        }
    }

    /** A hex quantity (0x...) or a decimal number. */
    static BigInteger quantity(String value) {
        if (TextUtils.isEmpty(Numeric.cleanHexPrefix(value))) {
            return BigInteger.ZERO;
        }
        return Numeric.containsHexPrefix(value) ? Numeric.toBigInt(value) : new BigInteger(value);
    }

    static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] out = new byte[length];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, out, at, part.length);
            at += part.length;
        }
        return out;
    }
}
