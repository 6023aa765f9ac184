/*
 * Stand-in for the Sui functions of the wallet JavaScript bundle (see WalletJsBundle), which the
 * real bundle runs on the Sui TypeScript SDK: ed25519 keys from BIP-39 words by SLIP-0010
 * (m/44'/784'/0'/0'/0') or from a hex private key, transfer transactions built from the sender's
 * coins at the node set by setSuiNodeUrl, transaction and personal-message signing with intents.
 * Encoding and signing are in standin.sui.SuiCodec.
 */
package com.fenmenix.core.js;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;
import org.web3j.crypto.MnemonicUtils;

import json.JsonHolder;

import standin.sui.SuiCodec;

public class SuiBundle {

    public static final String DEFAULT_PATH = "m/44'/784'/0'/0'/0'";
    public static final String SUI = "0x2::sui::SUI";
    public static final String DEFAULT_GAS_BUDGET = "10000000";

    private static final OkHttpClient client = new OkHttpClient();
    private static String nodeUrl = "";

    static void register(Map<String, WalletJsBundle.Function> functions) {
        functions.put("createSuiWallet", p -> {
            byte[] entropy = new byte[16];
            new SecureRandom().nextBytes(entropy);
            return fromWords(MnemonicUtils.generateMnemonic(entropy), p.getString("path"), "");
        });
        functions.put("importSuiWithWords", p -> fromWords(p.getString("words"), p.getString("path"), p.getString("passphrase")));
        functions.put("importSuiWithPK", p -> account(privateKey(p.getString("privateKey"))));
        functions.put("signSuiTx", p -> {
            byte[] key = privateKey(p.getString("privateKey"));
            byte[] bytes = SuiCodec.encode(p.getObjectOrDefault("tx", "{}"));
            return new JsonHolder("{}").putString("transactionBlockBytes", Base64.encodeToString(bytes, Base64.NO_WRAP))
                    .putString("signature", SuiCodec.sign(key, SuiCodec.INTENT_TRANSACTION, bytes));
        });
        functions.put("signSuiMessage", p -> {
            byte[] message = bytes(p.getArrayOrDefault("message", "[]"));
            java.io.ByteArrayOutputStream bcs = new java.io.ByteArrayOutputStream();
            for (int length = message.length; ; length >>>= 7) {
                bcs.write(length > 0x7f ? (length & 0x7f) | 0x80 : length);
                if (length <= 0x7f) {
                    break;
                }
            }
            bcs.writeBytes(message);
            return new JsonHolder("{}").putString("bytes", Base64.encodeToString(message, Base64.NO_WRAP))
                    .putString("signature", SuiCodec.sign(privateKey(p.getString("privateKey")),
                            SuiCodec.INTENT_PERSONAL_MESSAGE, bcs.toByteArray()));
        });
        functions.put("decodeSuiMessage", p -> new JsonHolder("{}").putString("message",
                new String(bytes(p.getArrayOrDefault("message", "[]")), StandardCharsets.UTF_8)));
        functions.put("getSuiTransferTxObject", SuiBundle::transferTx);
        functions.put("buildSuiTransaction", p -> {
            JsonHolder tx = p.getObjectOrDefault("tx", "{}").putString("sender", p.getString("from"));
            if (!tx.hasKey("gasData")) {
                tx.putObject("gasData", gasData(p.getString("from"), coins(p.getString("from"), SUI),
                        tx.getStringOrDefault("gasBudget", DEFAULT_GAS_BUDGET)));
            }
            return new JsonHolder("{}").putString("transactionBlock", tx.toString())
                    .putString("transactionBlockBytes", Base64.encodeToString(SuiCodec.encode(tx), Base64.NO_WRAP));
        });
        functions.put("setSuiNodeUrl", p -> {
            nodeUrl = p.getString("nodeUrl");
            return new JsonHolder("{}").putString("nodeUrl", nodeUrl);
        });
    }

    static JsonHolder fromWords(String words, String path, String passphrase) {
        if (words == null || !MnemonicUtils.validateMnemonic(words.trim())) {
            throw new IllegalArgumentException("invalid mnemonic");
        }
        path = TextUtils.isEmpty(path) ? DEFAULT_PATH : path;
        byte[] seed = MnemonicUtils.generateSeed(words.trim(), passphrase == null ? "" : passphrase);
        // SLIP-0010 for ed25519: every level is hardened.
        byte[] node = hmac("ed25519 seed".getBytes(StandardCharsets.US_ASCII), seed);
        String[] parts = path.split("/");
        for (int i = 1; i < parts.length; i++) {
            // Here every level is hardened whether or not it carries a ' mark, and a path of any
            // depth is accepted. The Sui TypeScript SDK's Ed25519Keypair.deriveKeypair instead
            // throws for any path other than m/44'/784'/x'/x'/x' with all five levels hardened.
            long index = Long.parseLong(parts[i].replace("'", "")) | 0x80000000L;
            byte[] data = new byte[37];
            System.arraycopy(node, 0, data, 1, 32);
            for (int b = 0; b < 4; b++) {
                data[33 + b] = (byte) (index >>> (24 - 8 * b));
            }
            node = hmac(java.util.Arrays.copyOfRange(node, 32, 64), data);
        }
        return account(java.util.Arrays.copyOf(node, 32)).putString("words", words.trim()).putString("path", path);
    }

    static byte[] hmac(byte[] key, byte[] data) {
        HMac mac = new HMac(new SHA512Digest());
        mac.init(new KeyParameter(key));
        mac.update(data, 0, data.length);
        byte[] out = new byte[64];
        mac.doFinal(out, 0);
        return out;
    }

    static JsonHolder account(byte[] privateKey) {
        byte[] publicKey = SuiCodec.publicKey(privateKey);
        return new JsonHolder("{}").putString("privateKey", "0x" + Hex.toHexString(privateKey))
                .putString("publicKey", Base64.encodeToString(publicKey, Base64.NO_WRAP))
                .putString("address", SuiCodec.address(publicKey));
    }

    static byte[] privateKey(String key) {
        String hex = key == null ? "" : key.startsWith("0x") || key.startsWith("0X") ? key.substring(2) : key;
        if (!hex.matches("[0-9a-fA-F]{64}")) {
            throw new IllegalArgumentException("invalid private key");
        }
        return Hex.decode(hex);
    }

    static byte[] bytes(JsonHolder array) {
        byte[] out = new byte[array.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) array.getIntAt(i);
        }
        return out;
    }

    /**
     * Sends value base units of coinType (SUI by default) from from to to. The result carries the
     * transaction as a JSON string under transactionBlock; with onlyEstimate it is dry-run at the node
     * and gasFee (MIST) is added.
     */
    static JsonHolder transferTx(JsonHolder p) throws IOException {
        String from = p.getString("from");
        String to = p.getString("to");
        if (!to.matches("0x[0-9a-fA-F]{64}")) {
            throw new IllegalArgumentException("invalid recipient address");
        }
        long value = new BigInteger(p.getStringOrDefault("value", "0")).longValueExact();
        String coinType = p.getStringOrDefault("coinType", SUI);
        String budget = p.getStringOrDefault("gasBudget", DEFAULT_GAS_BUDGET);
        JsonHolder gasCoins = coins(from, SUI);
        JsonHolder inputs = new JsonHolder("[]");
        JsonHolder commands = new JsonHolder("[]");
        JsonHolder coin;
        if (SUI.equals(coinType)) {
            if (total(gasCoins) < value + Long.parseLong(budget)) {
                throw new IllegalStateException("insufficient SUI balance");
            }
            coin = null;
        } else {
            JsonHolder tokenCoins = coins(from, coinType);
            if (total(tokenCoins) < value) {
                throw new IllegalStateException("insufficient balance");
            }
            JsonHolder rest = new JsonHolder("[]");
            for (int i = 0; i < tokenCoins.size(); i++) {
                inputs.append(new JsonHolder("{}").putObject("Object", ref(tokenCoins.getObjectAt(i))));
                if (i > 0) {
                    rest.append(input(i));
                }
            }
            if (rest.size() > 0) {
                commands.append(new JsonHolder("{}").putObject("MergeCoins", new JsonHolder("[]").append(input(0)).append(rest)));
            }
            coin = input(0);
        }
        int amountIndex = inputs.size();
        inputs.append(new JsonHolder("{}").putString("Pure", Base64.encodeToString(SuiCodec.u64(value), Base64.NO_WRAP)));
        inputs.append(new JsonHolder("{}").putString("Pure", Base64.encodeToString(SuiCodec.addressBytes(to), Base64.NO_WRAP)));
        JsonHolder split = new JsonHolder("[]");
        if (coin == null) {
            split.putValueAt(0, "GasCoin");
        } else {
            split.append(coin);
        }
        commands.append(new JsonHolder("{}").putObject("SplitCoins", split.append(new JsonHolder("[]").append(input(amountIndex)))));
        JsonHolder nested = new JsonHolder("{}").putObject("NestedResult", new JsonHolder("[]").putIntAt(0, commands.size() - 1).putIntAt(1, 0));
        commands.append(new JsonHolder("{}").putObject("TransferObjects",
                new JsonHolder("[]").append(new JsonHolder("[]").append(nested)).append(input(amountIndex + 1))));
        JsonHolder tx = new JsonHolder("{}").putString("sender", from).putObject("inputs", inputs)
                .putObject("commands", commands).putObject("gasData", gasData(from, gasCoins, budget));
        JsonHolder result = new JsonHolder("{}").putString("transactionBlock", tx.toString())
                .putString("requestType", "WaitForLocalExecution")
                .putObject("options", new JsonHolder("{}").putBoolean("showEffects", true));
        if (p.getBooleanOrDefault("onlyEstimate", false)) {
            JsonHolder effects = rpc("sui_dryRunTransactionBlock", new JsonHolder("[]")
                    .putStringAt(0, Base64.encodeToString(SuiCodec.encode(tx), Base64.NO_WRAP))).getObjectOrDefault("effects", "{}");
            JsonHolder gasUsed = effects.getObjectOrDefault("gasUsed", "{}");
            long fee = gasUsed.getLong("computationCost") + gasUsed.getLong("storageCost") - gasUsed.getLong("storageRebate");
            result.putObject("gasUsed", gasUsed).putString("gasFee", Long.toString(fee));
        }
        return result;
    }

    static JsonHolder input(int index) {
        return new JsonHolder("{}").putInt("Input", index);
    }

    static JsonHolder ref(JsonHolder coin) {
        return new JsonHolder("{}").putString("objectId", coin.getString("coinObjectId"))
                .putString("version", coin.getString("version")).putString("digest", coin.getString("digest"));
    }

    static long total(JsonHolder coins) {
        long sum = 0;
        for (int i = 0; i < coins.size(); i++) {
            sum += Long.parseLong(coins.getObjectAt(i).getString("balance"));
        }
        return sum;
    }

    static JsonHolder coins(String owner, String coinType) throws IOException {
        return rpc("suix_getCoins", new JsonHolder("[]").putStringAt(0, owner).putStringAt(1, coinType)
                .putValueAt(2, org.json.JSONObject.NULL).putIntAt(3, 50)).getArrayOrDefault("data", "[]");
    }

    static JsonHolder gasData(String owner, JsonHolder gasCoins, String budget) throws IOException {
        JsonHolder payment = new JsonHolder("[]");
        for (int i = 0; i < gasCoins.size(); i++) {
            payment.append(ref(gasCoins.getObjectAt(i)));
        }
        String price = rpc("suix_getReferenceGasPrice", new JsonHolder("[]")).getString("result");
        return new JsonHolder("{}").putObject("payment", payment).putString("owner", owner)
                .putString("price", price).putString("budget", budget);
    }

    /** The reply's result object; a reply without one (or with a plain value) is returned whole. */
    static JsonHolder rpc(String method, JsonHolder params) throws IOException {
        if (TextUtils.isEmpty(nodeUrl)) {
            throw new IllegalStateException("Sui node url is not set");
        }
        JsonHolder request = new JsonHolder("{}").putString("jsonrpc", "2.0").putInt("id", 1)
                .putString("method", method).putObject("params", params);
        Request call = new Request.Builder().url(nodeUrl)
                .post(RequestBody.create(MediaType.get("application/json"), request.toString())).build();
        try (Response response = client.newCall(call).execute()) {
            JsonHolder reply = new JsonHolder(response.body().string());
            if (reply.hasObject("error")) {
                throw new IOException(reply.getObject("error").getString("message"));
            }
            return reply.hasObject("result") ? reply.getObject("result") : reply;
        }
    }
}
