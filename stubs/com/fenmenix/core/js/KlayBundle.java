/*
 * Stand-in for the Klaytn functions of the wallet JavaScript bundle (see WalletJsBundle; in the app
 * they are caver-js): keys from BIP-39 words, private keys and keystores, KLAY and token transfer
 * building, transaction signing, fee-payer signing, message and typed-data signing, decoding, and
 * token balances read from the node set by setKlayNodeUrl. Keys, keystores and address checks are
 * MoacBundle's (both chains use Ethereum's).
 *
 * Two transaction forms are made: Klaytn's legacy transaction, which is Ethereum's EIP-155 legacy
 * transaction byte for byte, and the fee-delegated KLAY transfer (type 0x09):
 *   0x09 || RLP[nonce, gasPrice, gas, to, value, from, [[v, r, s]], feePayer, [[v, r, s]]]
 * The sender signs keccak(RLP[RLP[0x09, nonce, gasPrice, gas, to, value, from], chainId, 0, 0]);
 * the fee payer signs keccak(RLP[RLP[0x09, ...same...], feePayer, chainId, 0, 0]); v is
 * recovery id + chainId * 2 + 35. Before the fee payer signs, feePayer is empty and its signature
 * is [0x01, 0x, 0x].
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

import json.JsonHolder;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.MnemonicUtils;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.Sign;
import org.web3j.crypto.SignedRawTransaction;
import org.web3j.crypto.StructuredDataEncoder;
import org.web3j.crypto.TransactionDecoder;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.rlp.RlpDecoder;
import org.web3j.rlp.RlpEncoder;
import org.web3j.rlp.RlpList;
import org.web3j.rlp.RlpString;
import org.web3j.rlp.RlpType;
import org.web3j.utils.Bytes;
import org.web3j.utils.Numeric;

public class KlayBundle {

    /** SLIP-44 coin type 8217 is Klaytn. */
    public static final String DEFAULT_PATH = "m/44'/8217'/0'/0/0";
    /** Klaytn main network (Cypress). */
    public static final long DEFAULT_CHAIN_ID = 8217;
    public static final int FEE_DELEGATED_VALUE_TRANSFER = 0x09;
    public static final String FEE_DELEGATED_TYPE_NAME = "FEE_DELEGATED_VALUE_TRANSFER";
    /** The prefix of Klaytn's own signed messages (klay_sign); personal_sign keeps Ethereum's. */
    public static final String KLAYTN_MESSAGE_PREFIX = "\u0019Klaytn Signed Message:\n";

    private static final OkHttpClient client = new OkHttpClient();
    private static String nodeUrl = "";
    private static long chainId = DEFAULT_CHAIN_ID;

    static void register(Map<String, WalletJsBundle.Function> functions) {
        functions.put("createKlayWallet", p -> {
            byte[] entropy = new byte[16];
            new SecureRandom().nextBytes(entropy);
            return MoacBundle.fromWords(MnemonicUtils.generateMnemonic(entropy), path(p), "");
        });
        functions.put("importKlayWithWords", p -> MoacBundle.fromWords(p.getString("words"), path(p), p.getString("passphrase")));
        functions.put("importKlayWithPK", p -> MoacBundle.account(MoacBundle.keyPair(p.getString("privateKey"))));
        functions.put("importKlayWithKeyStore", p -> MoacBundle.account(MoacBundle.decrypt(p.getObjectOrDefault("keystore", "{}"), p.getString("password"))));
        functions.put("exportKlayKeyStore", p -> new JsonHolder("{}").putObject("keystore",
                MoacBundle.encrypt(MoacBundle.keyPair(p.getString("privateKey")), p.getString("password"))));
        functions.put("isKlayValidPK", p -> new JsonHolder("{}").putBoolean("isValid", MoacBundle.isValidKey(p.getString("privateKey"))));
        functions.put("checkKlayAddress", p -> new JsonHolder("{}").putBoolean("isValid", MoacBundle.isValidAddress(p.getString("address"))));
        functions.put("getKlayTransferRawTx", KlayBundle::transferRawTx);
        functions.put("getKlayTransferData", p -> new JsonHolder("{}").putString("data",
                MoacBundle.transferData(p.getString("to"), new BigInteger(p.getStringOrDefault("value", "0")))));
        functions.put("klaySignTx", p -> signTx(p.getObjectOrDefault("tx", "{}"), MoacBundle.keyPair(p.getString("privateKey"))));
        functions.put("klaySignTransaction", p -> signTx(p.getObjectOrDefault("tx", "{}"), MoacBundle.keyPair(p.getString("privateKey"))));
        functions.put("klayFeePayerSignTransaction", p -> feePayerSign(p.getObjectOrDefault("tx", "{}"), MoacBundle.keyPair(p.getString("privateKey"))));
        functions.put("klaySign", p -> signature(Sign.signMessage(klaytnPrefixed(bytes(p.getString("data"))),
                MoacBundle.keyPair(p.getString("privateKey")))));
        functions.put("klayPersonalSign", p -> personalSign(p.getString("data"), MoacBundle.keyPair(p.getString("privateKey"))));
        functions.put("klaySignTypedData", p -> signTypedData(p.getObjectOrDefault("data", "{}"), MoacBundle.keyPair(p.getString("privateKey"))));
        functions.put("klaySignTypedData_v4", p -> signTypedData(p.getObjectOrDefault("data", "{}"), MoacBundle.keyPair(p.getString("privateKey"))));
        functions.put("klaySignTypedDataLegacy", p -> signature(Sign.signMessage(legacyTypedDataHash(p.getArrayOrDefault("data", "[]")),
                MoacBundle.keyPair(p.getString("privateKey")), false)));
        functions.put("getKlayContractBalance", p -> {
            String call = "0x70a08231" + Numeric.toHexStringNoPrefixZeroPadded(Numeric.toBigInt(p.getString("address")), 64);
            JsonHolder tx = new JsonHolder("{}").putString("to", p.getString("contract")).putString("data", call);
            String result = rpc("klay_call", new JsonHolder("[]").insertAt(0, tx).putStringAt(1, "latest"));
            return new JsonHolder("{}").putString("balance", Numeric.toBigInt(result).toString());
        });
        functions.put("klayDecodeContent", p -> new JsonHolder("{}").putString("contract", p.getString("contract"))
                .putString("decimal", Numeric.toBigInt(p.getString("data")).toString()));
        functions.put("klayDecodeTransaction", p -> decode(p.getString("rawTransaction")));
        functions.put("hexToUtf8", p -> new JsonHolder("{}").putString("result",
                new String(Numeric.hexStringToByteArray(p.getString("data")), StandardCharsets.UTF_8)));
        functions.put("setKlayNodeUrl", p -> {
            nodeUrl = p.getString("nodeUrl");
            if (!TextUtils.isEmpty(p.getString("chainId"))) {
                chainId = MoacBundle.quantity(p.getString("chainId")).longValue();
            }
            return new JsonHolder("{}").putString("nodeUrl", nodeUrl).putString("chainId", String.valueOf(chainId));
        });
    }

    static String path(JsonHolder p) {
        return TextUtils.isEmpty(p.getString("path")) ? DEFAULT_PATH : p.getString("path");
    }

    /**
     * A KLAY transfer (no contract) or a token transfer call; amounts are base units in decimal.
     */
    static JsonHolder transferRawTx(JsonHolder p) {
        String to = p.getString("to");
        if (!MoacBundle.isValidAddress(to)) {
            throw new IllegalArgumentException("invalid to address");
        }
        BigInteger value = new BigInteger(p.getStringOrDefault("value", "0"));
        JsonHolder tx = new JsonHolder("{}").putString("from", p.getString("from"))
                .putString("gas", p.getStringOrDefault("gasLimit", p.getString("gas")))
                .putString("gasPrice", p.getString("gasPrice"))
                .putString("chainId", String.valueOf(chainId));
        if (TextUtils.isEmpty(p.getString("contract"))) {
            tx.putString("to", to).putString("value", value.toString()).putString("data", "0x");
        } else {
            tx.putString("to", p.getString("contract")).putString("value", "0")
                    .putString("data", MoacBundle.transferData(to, value));
        }
        return tx;
    }

    static long chainIdOf(JsonHolder tx) {
        return TextUtils.isEmpty(tx.getString("chainId")) ? chainId : MoacBundle.quantity(tx.getString("chainId")).longValue();
    }

    /**
     * Signs tx (with its nonce, gas and gasPrice) and returns the signed transaction under
     * rawTransaction and its hash under transactionHash. A tx of type FEE_DELEGATED_VALUE_TRANSFER
     * gets the sender's signature only, for a fee payer to complete.
     */
    public static JsonHolder signTx(JsonHolder tx, ECKeyPair pair) {
        long id = chainIdOf(tx);
        String raw;
        if (FEE_DELEGATED_TYPE_NAME.equals(tx.getString("type"))) {
            List<RlpType> fields = feeDelegatedFields(tx, Keys.getAddress(pair));
            List<RlpType> all = new ArrayList<>(fields.subList(1, fields.size()));
            all.add(new RlpList(new RlpList(signatureFields(sign(sigRlp(fields, null, id), pair), id))));
            all.add(RlpString.create(new byte[0]));
            all.add(new RlpList(new RlpList(RlpString.create(1), RlpString.create(new byte[0]), RlpString.create(new byte[0]))));
            raw = typed(all);
        } else {
            RawTransaction unsigned = RawTransaction.createTransaction(MoacBundle.quantity(tx.getString("nonce")),
                    MoacBundle.quantity(tx.getString("gasPrice")), MoacBundle.quantity(tx.getString("gas")),
                    tx.getString("to"), MoacBundle.quantity(tx.getStringOrDefault("value", "0")), tx.getStringOrDefault("data", "0x"));
            raw = Numeric.toHexString(TransactionEncoder.signMessage(unsigned, id, Credentials.create(pair)));
        }
        return new JsonHolder("{}").putString("rawTransaction", raw)
                .putString("transactionHash", Hash.sha3(raw));
    }

    /**
     * Completes a sender-signed fee-delegated transfer (tx.senderRawTransaction) with the fee
     * payer's signature; the fee payer (tx.feePayer, when given) must be the key's address.
     */
    static JsonHolder feePayerSign(JsonHolder tx, ECKeyPair pair) {
        String feePayer = "0x" + Keys.getAddress(pair);
        if (!TextUtils.isEmpty(tx.getString("feePayer")) && !feePayer.equalsIgnoreCase(tx.getString("feePayer"))) {
            throw new IllegalArgumentException("the key is not the fee payer's");
        }
        List<RlpType> decoded = decodeFeeDelegated(tx.getString("senderRawTransaction"));
        List<RlpType> fields = new ArrayList<>();
        fields.add(RlpString.create(FEE_DELEGATED_VALUE_TRANSFER));
        fields.addAll(decoded.subList(0, 6));
        long id = chainIdOf(tx);
        List<RlpType> all = new ArrayList<>(decoded.subList(0, 7));
        all.add(RlpString.create(Numeric.hexStringToByteArray(feePayer)));
        all.add(new RlpList(new RlpList(signatureFields(sign(sigRlp(fields, feePayer, id), pair), id))));
        String raw = typed(all);
        return new JsonHolder("{}").putString("rawTransaction", raw).putString("transactionHash", Hash.sha3(raw));
    }

    /** [type, nonce, gasPrice, gas, to, value, from] of a fee-delegated transfer. */
    static List<RlpType> feeDelegatedFields(JsonHolder tx, String from) {
        List<RlpType> fields = new ArrayList<>();
        fields.add(RlpString.create(FEE_DELEGATED_VALUE_TRANSFER));
        fields.add(RlpString.create(MoacBundle.quantity(tx.getString("nonce"))));
        fields.add(RlpString.create(MoacBundle.quantity(tx.getString("gasPrice"))));
        fields.add(RlpString.create(MoacBundle.quantity(tx.getString("gas"))));
        fields.add(RlpString.create(Numeric.hexStringToByteArray(tx.getString("to"))));
        fields.add(RlpString.create(MoacBundle.quantity(tx.getStringOrDefault("value", "0"))));
        fields.add(RlpString.create(Numeric.hexStringToByteArray(from)));
        return fields;
    }

    /** The hash the sender (feePayer null) or the fee payer signs. */
    public static byte[] sigRlp(List<RlpType> typeAndFields, String feePayer, long id) {
        List<RlpType> outer = new ArrayList<>();
        outer.add(RlpString.create(RlpEncoder.encode(new RlpList(typeAndFields))));
        if (feePayer != null) {
            outer.add(RlpString.create(Numeric.hexStringToByteArray(feePayer)));
        }
        outer.add(RlpString.create(BigInteger.valueOf(id)));
        outer.add(RlpString.create(0));
        outer.add(RlpString.create(0));
        return Hash.sha3(RlpEncoder.encode(new RlpList(outer)));
    }

    static Sign.SignatureData sign(byte[] hash, ECKeyPair pair) {
        return Sign.signMessage(hash, pair, false);
    }

    static List<RlpType> signatureFields(Sign.SignatureData sig, long id) {
        return Arrays.asList(RlpString.create(BigInteger.valueOf(sig.getV()[0] - 27 + id * 2 + 35)),
                RlpString.create(Bytes.trimLeadingZeroes(sig.getR())), RlpString.create(Bytes.trimLeadingZeroes(sig.getS())));
    }

    static String typed(List<RlpType> fields) {
        return Numeric.toHexString(MoacBundle.concat(new byte[]{FEE_DELEGATED_VALUE_TRANSFER}, RlpEncoder.encode(new RlpList(fields))));
    }

    /** The nine RLP fields after the type byte of a fee-delegated transfer. */
    public static List<RlpType> decodeFeeDelegated(String raw) {
        byte[] bytes = Numeric.hexStringToByteArray(raw);
        if (bytes.length == 0 || bytes[0] != FEE_DELEGATED_VALUE_TRANSFER) {
            throw new IllegalArgumentException("not a fee-delegated value transfer");
        }
        return ((RlpList) RlpDecoder.decode(Arrays.copyOfRange(bytes, 1, bytes.length)).getValues().get(0)).getValues();
    }

    static JsonHolder decode(String raw) {
        JsonHolder tx = new JsonHolder("{}");
        if (Numeric.cleanHexPrefix(raw).startsWith("09")) {
            List<RlpType> f = decodeFeeDelegated(raw);
            return tx.putString("type", FEE_DELEGATED_TYPE_NAME)
                    .putString("nonce", ((RlpString) f.get(0)).asPositiveBigInteger().toString())
                    .putString("gasPrice", ((RlpString) f.get(1)).asPositiveBigInteger().toString())
                    .putString("gas", ((RlpString) f.get(2)).asPositiveBigInteger().toString())
                    .putString("to", ((RlpString) f.get(3)).asString())
                    .putString("value", ((RlpString) f.get(4)).asPositiveBigInteger().toString())
                    .putString("from", ((RlpString) f.get(5)).asString())
                    .putString("feePayer", ((RlpString) f.get(7)).asString());
        }
        RawTransaction decoded = TransactionDecoder.decode(raw);
        tx.putString("type", "LEGACY").putString("nonce", decoded.getNonce().toString())
                .putString("gasPrice", decoded.getGasPrice().toString()).putString("gas", decoded.getGasLimit().toString())
                .putString("to", decoded.getTo()).putString("value", decoded.getValue().toString())
                .putString("data", Numeric.prependHexPrefix(decoded.getData()));
        if (decoded instanceof SignedRawTransaction) {
            try {
                tx.putString("from", ((SignedRawTransaction) decoded).getFrom());
            } catch (Exception e) {
                throw new IllegalArgumentException("bad signature");
            }
        }
        return tx;
    }

    /** Hex data (0x...) as its bytes, other text as UTF-8. */
    static byte[] bytes(String data) {
        return data != null && data.matches("0x([0-9a-fA-F]{2})*") ? Numeric.hexStringToByteArray(data)
                : String.valueOf(data).getBytes(StandardCharsets.UTF_8);
    }

    static byte[] klaytnPrefixed(byte[] message) {
        return MoacBundle.concat((KLAYTN_MESSAGE_PREFIX + message.length).getBytes(StandardCharsets.UTF_8), message);
    }

    /** personal_sign: Ethereum's "\x19Ethereum Signed Message:\n" prefix. */
    public static JsonHolder personalSign(String data, ECKeyPair pair) {
        return signature(Sign.signPrefixedMessage(bytes(data), pair));
    }

    /** eth_signTypedData (v3 and v4): the EIP-712 hash of data. */
    public static JsonHolder signTypedData(JsonHolder data, ECKeyPair pair) throws IOException {
        return signature(Sign.signMessage(new StructuredDataEncoder(data.toString()).hashStructuredData(), pair, false));
    }

    /**
     * eth_signTypedData v1: data is a list of {type, name, value};
     * hash = keccak(keccak(packed "type name"...) || keccak(packed values)).
     */
    static byte[] legacyTypedDataHash(JsonHolder data) {
        if (data.size() == 0) {
            throw new IllegalArgumentException("typed data is empty");
        }
        byte[] schema = new byte[0];
        byte[] values = new byte[0];
        for (int i = 0; i < data.size(); i++) {
            JsonHolder item = data.getObjectAt(i);
            String type = item.getString("type");
            String value = item.getString("value");
            schema = MoacBundle.concat(schema, (type + " " + item.getString("name")).getBytes(StandardCharsets.UTF_8));
            byte[] packed;
            if (type.equals("string")) {
                packed = value.getBytes(StandardCharsets.UTF_8);
            } else if (type.equals("bool")) {
                packed = new byte[]{(byte) (Boolean.parseBoolean(value) ? 1 : 0)};
            } else if (type.equals("address")) {
                packed = Numeric.hexStringToByteArray(value);
            } else if (type.startsWith("bytes")) {
                packed = Numeric.hexStringToByteArray(value);
            } else if (type.startsWith("uint") || type.startsWith("int")) {
                int bits = type.replaceAll("[^0-9]", "").isEmpty() ? 256 : Integer.parseInt(type.replaceAll("[^0-9]", ""));
                packed = Numeric.toBytesPadded(new BigInteger(value).mod(BigInteger.ONE.shiftLeft(bits)), bits / 8);
            } else {
                throw new IllegalArgumentException("unsupported type " + type);
            }
            values = MoacBundle.concat(values, packed);
        }
        return Hash.sha3(MoacBundle.concat(Hash.sha3(schema), Hash.sha3(values)));
    }

    static JsonHolder signature(Sign.SignatureData sig) {
        return new JsonHolder("{}").putString("signature", Numeric.toHexString(MoacBundle.concat(sig.getR(), sig.getS(), sig.getV())));
    }

    /** The result of a call to the node set by setKlayNodeUrl. */
    static String rpc(String method, JsonHolder params) throws IOException {
        if (TextUtils.isEmpty(nodeUrl)) {
            throw new IllegalStateException("Klaytn node url is not set");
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
            return reply.getString("result");
        }
    }
}
