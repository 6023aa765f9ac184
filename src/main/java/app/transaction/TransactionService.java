/*
 * Reads accounts from, signs transfers for, and broadcasts to a bech32 chain through a node REST
 * API whose base URL comes from NodeSetting. A caller reads "account_number" and "sequence" with
 * getAccountInfo, passes them to signTransaction, and sends the returned "signedTxBz" hex with
 * sendRawTransaction. Signing writes the JSON sign document and signs its sha256 with the wallet
 * key. It then nests message, signature and memo as length-prefixed protobuf-style fields through
 * bytes, number and varint, and frames the whole with its length.
 */
package app.transaction;

import android.text.TextUtils;

import com.fenmenix.activity.token.model.TxRecord;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.chain.MetaData;
import com.fenmenix.mode.temp.ImportData;

import org.json.JSONObject;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import app.api.ApiRequests;
import app.api.GsonHolder;
import app.config.AppContext;
import app.tron.callback.IndexedResultCallback;
import app.tron.core.Sha256;
import chain.ChainAdapter;
import chain.ChainSetting;
import io.reactivex.Observable;
import json.JsonHolder;
import net.ResponseMapper;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import payload.TxPayload;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.RxTransformers;

/**
 * The handler of chain 9, Binance Chain: accounts and broadcast through the node's REST API, BNB
 * transfers signed here as Binance Chain's amino StdTx (secp256k1 over the sha256 of the sorted
 * JSON sign document).
 */
public class TransactionService extends ChainAdapter<TransactionService.NodeSetting> {

    /**
     * The bech32 character set: a character's index in this string is its 5-bit value.
     */
    private static final String BECH32 = "qpzry9x8gf2tvdw0s3jn54khce6mua7l";
    /**
     * STD_TX, MSG_SEND and PUB_KEY are fixed prefixes, each written straight before the fields of
     * its own structure.
     */
    private static final byte[] STD_TX = Numeric.hexStringToByteArray("F0625DEE");
    private static final byte[] MSG_SEND = Numeric.hexStringToByteArray("2A2C87FA");
    private static final byte[] PUB_KEY = Numeric.hexStringToByteArray("EB5AE987");

    /**
     * The node URL: the one the user chose, else the Binance DEX API's.
     */
    public static class NodeSetting extends ChainSetting {

        public NodeSetting(Blockchain chain) {
            super(chain);
        }

        @Override
        public String getDefaultUrl() {
            return "https://dex.binance.org/";
        }
    }

    public interface BroadcastApi {
        @POST
        Observable<Response<ResponseBody>> broadcast(@Url String url, @Body RequestBody body);
    }

    public TransactionService(Blockchain chain) {
        super(chain, new NodeSetting(chain));
    }

    public String getChainName() {
        return blockchain.getChainName();
    }

    @Override
    public int getDecimals() {
        return blockchain.getToken() == null ? 8 : blockchain.getToken().getDecimal();
    }

    private String url(String path) {
        String url = config.getUrl(AppContext.getContext());
        // This adds the missing slash, so a base URL with or without a trailing "/" gives the same
        // request URL.
        return (url.endsWith("/") ? url : url + "/") + path;
    }

    /**
     * {"account_number", "address", "balances", "public_key", "sequence"}.
     */
    public Observable<JsonHolder> getAccountInfo(String address) {
        return ApiRequests.fetchByUrl(url("api/v1/account/" + address));
    }

    /**
     * Sends the signed transaction (hex); the node answers [{"code", "hash", "log", "ok"}].
     */
    public Observable<JsonHolder> sendRawTransaction(String signedTx) {
        // The signed hex is posted as the raw text body. "sync=true" is part of the broadcast
        // path.
        return GsonHolder.getRetrofit().create(BroadcastApi.class)
                .broadcast(url("api/v1/broadcast?sync=true"), RequestBody.create(MediaType.get("text/plain"), signedTx))
                .compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * Signs a transfer {"to", "amount" (base units), "denom" (BNB when absent), "memo",
     * "account_number", "sequence"} from the wallet; the callback gets 0 with {"signedTxBz": hex},
     * or -1 with {"error"}.
     */
    public void signTransaction(JsonHolder params, WalletData walletData, IndexedResultCallback callback) {
        try {
            // The wallet's private key is parsed as a hex number into a web3j key pair.
            ECKeyPair key = ECKeyPair.create(Numeric.toBigInt(walletData.getPrivateKey()));
            String denom = params.getStringOrDefault("denom", blockchain.getDefaultToken());
            long amount = params.getLong("amount");
            String memo = params.getString("memo");
            // The same coins list appears in both the input and the output. This means the
            // sender's input equals the receiver's output for one single-coin transfer.
            String coins = "[{\"amount\":" + amount + ",\"denom\":\"" + denom + "\"}]";
            // The keys are written in alphabetical order with no spaces. account_number and
            // sequence are quoted as strings, and the memo is escaped by JSONObject.quote. Any
            // change here alters the signed bytes.
            String signDoc = "{\"account_number\":\"" + params.getLong("account_number") + "\",\"chain_id\":\""
                    + blockchain.getMetaData(MetaData.class).getChainId() + "\",\"data\":null,\"memo\":" + JSONObject.quote(memo)
                    + ",\"msgs\":[{\"inputs\":[{\"address\":\"" + walletData.getAddress() + "\",\"coins\":" + coins
                    + "}],\"outputs\":[{\"address\":\"" + params.getString("to") + "\",\"coins\":" + coins + "}]}],\"sequence\":\""
                    + params.getLong("sequence") + "\",\"source\":\"0\"}";
            // Passing false makes web3j sign the given sha256 digest as it is, without hashing it
            // a second time.
            Sign.SignatureData signature = Sign.signMessage(Sha256.sha256(signDoc.getBytes(StandardCharsets.UTF_8)), key, false);
            // The compressed public key is 33 bytes.
            byte[] publicKey = Sign.publicPointFromPrivate(key.getPrivateKey()).getEncoded(true);

            ByteArrayOutputStream coin = new ByteArrayOutputStream();
            bytes(coin, 1, denom.getBytes(StandardCharsets.UTF_8));
            number(coin, 2, amount);
            // Each side pairs the raw 20-byte address with the same encoded coin.
            byte[] input = io(bech32Decode(walletData.getAddress()), coin.toByteArray());
            byte[] output = io(bech32Decode(params.getString("to")), coin.toByteArray());
            ByteArrayOutputStream msg = new ByteArrayOutputStream();
            msg.write(MSG_SEND);
            bytes(msg, 1, input);
            bytes(msg, 2, output);

            ByteArrayOutputStream pubKey = new ByteArrayOutputStream();
            pubKey.write(PUB_KEY);
            // The single length byte before the key is 33 for a compressed key.
            pubKey.write(publicKey.length);
            pubKey.write(publicKey);
            ByteArrayOutputStream stdSignature = new ByteArrayOutputStream();
            bytes(stdSignature, 1, pubKey.toByteArray());
            // Only R and S are kept, 32 bytes each, and the recovery byte V is dropped.
            byte[] rs = new byte[64];
            System.arraycopy(signature.getR(), 0, rs, 0, 32);
            System.arraycopy(signature.getS(), 0, rs, 32, 32);
            bytes(stdSignature, 2, rs);
            // number skips zero values, so a sequence of 0 (or an account number of 0) leaves its
            // field out entirely.
            number(stdSignature, 3, params.getLong("account_number"));
            number(stdSignature, 4, params.getLong("sequence"));

            ByteArrayOutputStream tx = new ByteArrayOutputStream();
            tx.write(STD_TX);
            bytes(tx, 1, msg.toByteArray());
            bytes(tx, 2, stdSignature.toByteArray());
            // An empty memo writes no field, because bytes skips empty values.
            bytes(tx, 3, memo.getBytes(StandardCharsets.UTF_8));
            ByteArrayOutputStream framed = new ByteArrayOutputStream();
            // The whole transaction is prefixed with its own length as a varint.
            varint(framed, tx.size());
            framed.write(tx.toByteArray());
            callback.onResult(0, new JsonHolder("{}").putString("signedTxBz", Numeric.toHexStringNoPrefix(framed.toByteArray())));
        } catch (Exception e) {
            // Any failure, such as a bad key, a non-bech32 address or a missing parameter, ends
            // here with -1. String.valueOf turns a null exception message into "null".
            callback.onResult(-1, JsonHolder.newError(String.valueOf(e.getMessage())));
        }
    }

    private static byte[] io(byte[] address, byte[] coin) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bytes(out, 1, address);
        bytes(out, 2, coin);
        return out.toByteArray();
    }

    /**
     * Writes a varint field with key field << 3 (wire type 0). A value of 0 writes nothing.
     */
    private static void number(ByteArrayOutputStream out, int field, long value) {
        if (value != 0) {
            varint(out, field << 3);
            varint(out, value);
        }
    }

    /**
     * Writes a length-delimited field with key (field << 3) | 2, then the length, then the bytes.
     * For example, field 1 gives key 0x0A. An empty array writes nothing.
     */
    private static void bytes(ByteArrayOutputStream out, int field, byte[] value) {
        if (value.length > 0) {
            varint(out, (field << 3) | 2);
            varint(out, value.length);
            out.write(value, 0, value.length);
        }
    }

    /**
     * Writes 7 bits per byte, lowest group first, with the high bit set on every byte except the
     * last. For example, 300 is written as 0xAC 0x02.
     */
    private static void varint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7fL) != 0) {
            out.write((int) ((value & 0x7f) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    /**
     * The 20 bytes a bech32 address ("bnb1...") holds.
     */
    public static byte[] bech32Decode(String address) {
        // The text after the last '1' is kept and the 6 trailing checksum characters are cut off.
        // The checksum itself is not checked.
        String data = address.toLowerCase().substring(address.lastIndexOf('1') + 1, address.length() - 6);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int accumulator = 0;
        int bits = 0;
        for (char c : data.toCharArray()) {
            int value = BECH32.indexOf(c);
            if (value < 0) {
                throw new IllegalArgumentException("not a bech32 address: " + address);
            }
            // Each character adds 5 bits. Whenever 8 or more bits are collected, the top 8 become
            // one byte. Leftover bits at the end, fewer than 8, are dropped as padding.
            accumulator = (accumulator << 5) | value;
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                out.write((accumulator >> bits) & 0xff);
            }
        }
        return out.toByteArray();
    }

    // ChainHandler operations this chain does not offer here.

    @Override
    public TxRecord parseTxRecord(TxPayload payload) {
        return null;
    }

    @Override
    public void importWallet(ImportData importData, IndexedResultCallback callback) {
        callback.onResult(-1, JsonHolder.newError("not supported"));
    }

    @Override
    public void checkAddress(String address, IndexedResultCallback callback) {
        // Only the "bnb1" prefix is tested here. A fuller decode happens later, in bech32Decode,
        // when signing.
        boolean valid = !TextUtils.isEmpty(address) && address.startsWith("bnb1");
        callback.onResult(valid ? 0 : -1, new JsonHolder("{}").putBoolean("isValid", valid));
    }
}
