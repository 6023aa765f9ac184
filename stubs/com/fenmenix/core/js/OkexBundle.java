/*
 * Stand-in for the OKExChain functions of the wallet JavaScript bundle (see WalletJsBundle): keys,
 * addresses and amino-JSON signing. OKExChain keys are Ethereum's (ethsecp256k1): the account is the
 * keccak-derived 20-byte address, written in bech32 with prefix "ex" (earlier "okexchain"), or as
 * 0x hex for its EVM side. A transaction is signed over its amino sign document {account_number,
 * chain_id, fee, memo, msgs, sequence} as canonical JSON (keys sorted, no spaces): keccak256 of it,
 * signed with secp256k1 (r || s || v, base64); signOKTx answers with the body that the node's
 * POST /v1/txs takes.
 */
package com.fenmenix.core.js;


import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import json.JsonHolder;

import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.MnemonicUtils;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

/**
 * Registers the OKExChain functions in the bundle's name-to-function map, reusing MoacBundle for
 * mnemonics, keys and keystores and adding the bech32 "ex" address and the 0x EVM address. Signing
 * runs the sign document through sorted, which orders object keys with a TreeMap at every level
 * while leaving array order alone, then hashes it with keccak256 and returns the compressed public
 * key together with base64 r || s || v, where v is moved from 27/28 down to 0/1. Decoding an
 * address runs bech32Data, which checks case, characters and checksum, then regroup turns the
 * 5-bit words into bytes. bech32Data rejects an all-upper-case string, which BIP-173 accepts, and
 * neither it nor hrp checks BIP-173's 90-character limit.
 */
public class OkexBundle {

    /** SLIP-44 coin type 996 is OKExChain. */
    public static final String DEFAULT_PATH = "m/44'/996'/0'/0/0";
    public static final String PREFIX = "ex";
    public static final String OLD_PREFIX = "okexchain";
    public static final String PUB_KEY_TYPE = "ethermint/PubKeyEthSecp256k1";

    private static final String CHARSET = "qpzry9x8gf2tvdw0s3jn54khce6mua7l";

    static void register(Map<String, WalletJsBundle.Function> functions) {
        functions.put("createOKWallet", p -> {
            byte[] entropy = new byte[16];
            new SecureRandom().nextBytes(entropy);
            JsonHolder words = MoacBundle.fromWords(MnemonicUtils.generateMnemonic(entropy), DEFAULT_PATH, "");
            return account(MoacBundle.keyPair(words.getString("privateKey")))
                    .putString("words", words.getString("words")).putString("path", DEFAULT_PATH);
        });
        functions.put("importOKWalletWithPK", p -> account(MoacBundle.keyPair(p.getString("privateKey"))));
        functions.put("importOKWalletWithKeyStore", p -> account(MoacBundle.decrypt(p.getObjectOrDefault("keystore", "{}"), p.getString("password"))));
        functions.put("exportOKKeyStore", p -> new JsonHolder("{}").putObject("keystore",
                MoacBundle.encrypt(MoacBundle.keyPair(p.getString("privateKey")), p.getString("password"))));
        functions.put("checkOKAddress", p -> {
            boolean valid;
            try {
                valid = PREFIX.equals(hrp(p.getString("address"))) && addressBytes(p.getString("address")).length == 20;
            } catch (IllegalArgumentException e) {
                valid = false;
            }
            return new JsonHolder("{}").putBoolean("isValid", valid);
        });
        functions.put("upgradeAddress", p -> {
            JsonHolder addresses = p.getArrayOrDefault("address", "[]");
            JsonHolder list = new JsonHolder("[]");
            for (int i = 0; i < addresses.size(); i++) {
                byte[] bytes = addressBytes(addresses.getStringAt(i));
                list.append(new JsonHolder("{}").putString("address", addresses.getStringAt(i))
                        .putString("exAddress", bech32(PREFIX, bytes)).putString("evmAddress", Keys.toChecksumAddress(Numeric.toHexString(bytes))));
            }
            return new JsonHolder("{}").putObject("list", list);
        });
        functions.put("signOKTx", p -> signedTx(p.getObjectOrDefault("tx", "{}"), MoacBundle.keyPair(p.getString("privateKey"))));
        functions.put("signOKDappTx", p -> signedTx(p.getObjectOrDefault("tx", "{}"), MoacBundle.keyPair(p.getString("privateKey"))));
        functions.put("okexArbitrarySignature", p -> {
            ECKeyPair pair = MoacBundle.keyPair(p.getString("privateKey"));
            // ADR-036: the data is signed inside an empty sign document, as a MsgSignData.
            JsonHolder msg = new JsonHolder("{}").putString("type", "sign/MsgSignData").putObject("value", new JsonHolder("{}")
                    .putString("data", Base64.getEncoder().encodeToString(p.getString("data").getBytes(StandardCharsets.UTF_8)))
                    .putString("signer", address(pair)));
            JsonHolder doc = new JsonHolder("{}").putString("account_number", "0").putString("chain_id", "")
                    .putObject("fee", new JsonHolder("{}").putObject("amount", new JsonHolder("[]")).putString("gas", "0"))
                    .putString("memo", "").putObject("msgs", new JsonHolder("[]").append(msg)).putString("sequence", "0");
            return signature(doc, pair);
        });
    }

    public static JsonHolder account(ECKeyPair pair) {
        return MoacBundle.account(pair).putString("evmAddress", "0x" + Keys.getAddress(pair)).putString("address", address(pair));
    }

    public static String address(ECKeyPair pair) {
        return bech32(PREFIX, Numeric.hexStringToByteArray(Keys.getAddress(pair)));
    }

    /** The 20 account bytes of an ex1..., okexchain1... or 0x address. */
    public static byte[] addressBytes(String address) {
        if (address != null && address.startsWith("0x")) {
            if (!MoacBundle.isValidAddress(address)) {
                throw new IllegalArgumentException("invalid address " + address);
            }
            return Numeric.hexStringToByteArray(address);
        }
        return fromWords(bech32Data(address));
    }

    /**
     * The body of POST /v1/txs: the transaction of the sign document tx with its one signature, to
     * be committed in a block.
     */
    static JsonHolder signedTx(JsonHolder tx, ECKeyPair pair) {
        JsonHolder stdTx = new JsonHolder("{}").putObject("msg", tx.getArrayOrDefault("msgs", "[]"))
                .putObject("fee", tx.getObjectOrDefault("fee", "{}"))
                .putObject("signatures", new JsonHolder("[]").append(signature(tx, pair)))
                .putString("memo", tx.getString("memo"));
        return new JsonHolder("{}").putObject("tx", stdTx).putString("mode", "block");
    }

    static JsonHolder signature(JsonHolder doc, ECKeyPair pair) {
        Sign.SignatureData sig = Sign.signMessage(Hash.sha3(signBytes(doc.toString())), pair, false);
        byte[] compressed = Sign.publicPointFromPrivate(pair.getPrivateKey()).getEncoded(true);
        return new JsonHolder("{}")
                .putObject("pub_key", new JsonHolder("{}").putString("type", PUB_KEY_TYPE)
                        .putString("value", Base64.getEncoder().encodeToString(compressed)))
                .putString("signature", Base64.getEncoder().encodeToString(MoacBundle.concat(sig.getR(), sig.getS(),
                        new byte[]{(byte) (sig.getV()[0] - 27)})));
    }

    /** Canonical JSON of a sign document: object keys sorted at every level, no spaces. */
    public static byte[] signBytes(String json) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(sorted(JsonParser.parseString(json)))
                .getBytes(StandardCharsets.UTF_8);
    }

    static JsonElement sorted(JsonElement element) {
        if (element.isJsonObject()) {
            Map<String, JsonElement> keys = new TreeMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                keys.put(entry.getKey(), sorted(entry.getValue()));
            }
            JsonObject object = new JsonObject();
            keys.forEach(object::add);
            return object;
        }
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(sorted(item));
            }
            return array;
        }
        return element;
    }

    // ---- bech32 (BIP-173) ----

    public static String bech32(String hrp, byte[] bytes) {
        byte[] data = toWords(bytes);
        byte[] values = MoacBundle.concat(expand(hrp), data, new byte[6]);
        int polymod = polymod(values) ^ 1;
        StringBuilder out = new StringBuilder(hrp).append('1');
        for (byte b : data) {
            out.append(CHARSET.charAt(b));
        }
        for (int i = 0; i < 6; i++) {
            out.append(CHARSET.charAt((polymod >> (5 * (5 - i))) & 31));
        }
        return out.toString();
    }

    static String hrp(String address) {
        int at = address == null ? -1 : address.lastIndexOf('1');
        if (at < 1) {
            throw new IllegalArgumentException("not a bech32 address");
        }
        return address.substring(0, at);
    }

    /** The 5-bit words of a bech32 string, its checksum checked and removed. */
    static byte[] bech32Data(String address) {
        if (address == null || !address.equals(address.toLowerCase(Locale.ROOT))) {
            throw new IllegalArgumentException("not a lower-case bech32 address");
        }
        String hrp = hrp(address);
        String rest = address.substring(hrp.length() + 1);
        if (rest.length() < 6) {
            throw new IllegalArgumentException("bech32 address too short");
        }
        byte[] data = new byte[rest.length()];
        for (int i = 0; i < rest.length(); i++) {
            int value = CHARSET.indexOf(rest.charAt(i));
            if (value < 0) {
                throw new IllegalArgumentException("invalid bech32 character");
            }
            data[i] = (byte) value;
        }
        if (polymod(MoacBundle.concat(expand(hrp), data)) != 1) {
            throw new IllegalArgumentException("invalid bech32 checksum");
        }
        byte[] words = new byte[data.length - 6];
        System.arraycopy(data, 0, words, 0, words.length);
        return words;
    }

    static byte[] expand(String hrp) {
        byte[] out = new byte[hrp.length() * 2 + 1];
        for (int i = 0; i < hrp.length(); i++) {
            out[i] = (byte) (hrp.charAt(i) >> 5);
            out[i + hrp.length() + 1] = (byte) (hrp.charAt(i) & 31);
        }
        return out;
    }

    static int polymod(byte[] values) {
        int[] generator = {0x3b6a57b2, 0x26508e6d, 0x1ea119fa, 0x3d4233dd, 0x2a1462b3};
        int chk = 1;
        for (byte value : values) {
            int top = chk >>> 25;
            chk = ((chk & 0x1ffffff) << 5) ^ value;
            for (int i = 0; i < 5; i++) {
                if (((top >>> i) & 1) == 1) {
                    chk ^= generator[i];
                }
            }
        }
        return chk;
    }

    static byte[] toWords(byte[] bytes) {
        return regroup(bytes, 8, 5, true);
    }

    static byte[] fromWords(byte[] words) {
        return regroup(words, 5, 8, false);
    }

    static byte[] regroup(byte[] in, int from, int to, boolean pad) {
        int acc = 0;
        int bits = 0;
        int max = (1 << to) - 1;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte b : in) {
            acc = (acc << from) | (b & 0xff);
            bits += from;
            while (bits >= to) {
                bits -= to;
                out.write((acc >> bits) & max);
            }
        }
        if (pad && bits > 0) {
            out.write((acc << (to - bits)) & max);
        } else if (!pad && (bits >= from || ((acc << (to - bits)) & max) != 0)) {
            throw new IllegalArgumentException("invalid bech32 padding");
        }
        return out.toByteArray();
    }
}
