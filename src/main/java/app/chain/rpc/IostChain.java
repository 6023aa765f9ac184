/*
 * Implements the chain-handler contract for IOST-family chains, with each instance bound to one
 * chain list entry and its node client. Sending is one Rx chain: fetch the node's chain id, sign
 * locally, submit, then wait for the receipt and report it. Signing serialises through bytes,
 * hashes with sha3 and signs with ED25519. The key and hash checks decode base58 locally, and
 * balance and account queries pass the node's replies through. Every other operation answers -1,
 * an error Observable, empty text or false.
 */
package app.chain.rpc;

import android.content.Context;
import android.util.Base64;

import app.chain.BlockchainManager;
import app.service.ChainService;
import app.tron.callback.IndexedResultCallback;

import chain.ChainAdapter;
import chain.ChainManager;

import com.fenmenix.activity.token.model.TxRecord;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.temp.ImportData;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import json.JsonHolder;

import org.bouncycastle.crypto.digests.SHA3Digest;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;

import payload.TxPayload;

/**
 * The IOST chain handler. It signs and sends IOST transactions (sendWithCallback) through the node
 * API of ChainApi, and answers balance and account checks; the other handler operations are not
 * offered for IOST and report -1.
 */
public class IostChain extends ChainAdapter<ChainApi> implements ChainService {

    public static final String FAMILY = "iost";
    /** Gas settings and lifetime of a transaction, as IOST wallets send them. */
    public static final double GAS_RATIO = 1;
    public static final double GAS_LIMIT = 2_000_000;
    /**
     * 90 seconds in nanoseconds, added to the creation time to set expiration.
     */
    public static final long EXPIRATION_NANOS = 90_000_000_000L;

    /**
     * Base58 digits in value order. Index 0 is '1', which is why leading '1's stand for zero
     * bytes.
     */
    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";

    public IostChain(Blockchain chain) {
        // Builds the node client for this chain and hands both to ChainAdapter. The methods below
        // read them as blockchain and config.
        super(chain, new ChainApi(chain));
    }

    /**
     * Registers a handler for every chain of the IOST family in the chain list.
     */
    public static void registerAll() {
        for (Blockchain blockchain : BlockchainManager.getInstance().getAll()) {
            // Matches the chain name exactly and case-sensitively. Each matching entry gets its
            // own handler.
            if (FAMILY.equals(blockchain.getChainName())) {
                ChainManager.getInstance().register(new IostChain(blockchain));
            }
        }
    }

    /**
     * Sends {actions, account, privateKey} as one transaction published by account: the node's
     * chain id, the default gas and lifetime, no amount limit, signed with the account's ED25519 key
     * (base58, 64 bytes). The callback gets 0 with {hash, receipt} when the receipt reports SUCCESS,
     * otherwise -1 with {error}.
     */
    public void sendWithCallback(JsonHolder request, IndexedResultCallback callback) {
        // The chain id is fetched from the node on every send rather than read from settings. An
        // IOException or a bad key thrown inside map ends the chain in the error branch, like any
        // network failure. That branch answers -1, and String.valueOf turns an exception without a
        // message into the text "null".
        config.getChainInfo()
                .map(info -> sign(request, info.getInt("chain_id")))
                .flatMap(tx -> config.sendTransaction(tx))
                .flatMap(sent -> config.getTxReceiptAsync(sent.getString("hash")))
                .subscribe(receipt -> {
                    JsonHolder result = new JsonHolder("{}");
                    result.putString("hash", receipt.tx_hash);
                    result.putObject("receipt", new JsonHolder(receipt));
                    // Only status_code SUCCESS counts as success. Any other receipt still carries
                    // its hash and receipt, plus the node's message as error.
                    if ("SUCCESS".equals(receipt.status_code)) {
                        callback.onResult(0, result);
                    } else {
                        result.putString("error", receipt.message);
                        callback.onResult(-1, result);
                    }
                }, error -> callback.onResult(-1, JsonHolder.newError(String.valueOf(error.getMessage()))));
    }

    /**
     * The transaction to send, with the publisher's signature over the sha3-256 of its bytes.
     */
    public final JsonHolder sign(JsonHolder request, int chainId) throws IOException {
        // Times are in nanoseconds. 2,000 ms after the epoch becomes 2,000,000,000 ns, and
        // expiration becomes 92,000,000,000.
        long now = System.currentTimeMillis() * 1_000_000L;
        JsonHolder tx = new JsonHolder("{}");
        tx.putLong("time", now);
        tx.putLong("expiration", now + EXPIRATION_NANOS);
        tx.putDouble("gas_ratio", GAS_RATIO);
        tx.putDouble("gas_limit", GAS_LIMIT);
        tx.putLong("delay", 0);
        tx.putInt("chain_id", chainId);
        tx.putObject("signers", new JsonHolder("[]"));
        // Only the request's actions are copied, with "[]" as the fallback when the request has
        // none.
        tx.putObject("actions", request.getArrayOrDefault("actions", "[]"));
        tx.putObject("amount_limit", new JsonHolder("[{\"token\":\"*\",\"value\":\"unlimited\"}]"));
        tx.putObject("signatures", new JsonHolder("[]"));
        tx.putString("publisher", request.getString("account"));

        // The key constructor reads 32 bytes at offset 0 as the ED25519 seed. Of a 64-byte key
        // only those bytes are used, and the public key is derived from them. A key shorter than
        // 32 bytes makes the constructor throw.
        Ed25519PrivateKeyParameters key = new Ed25519PrivateKeyParameters(base58(request.getString("privateKey")), 0);
        // The hash covers only the fields that bytes reads. publisher and publisher_sigs are not
        // among them, and publisher_sigs is attached after hashing.
        byte[] hash = sha3(bytes(tx));
        Ed25519Signer signer = new Ed25519Signer();
        signer.init(true, key);
        // ED25519 signs the 32-byte sha3 hash, not the serialised bytes themselves.
        signer.update(hash, 0, hash.length);
        JsonHolder signature = new JsonHolder("{}");
        signature.putString("algorithm", "ED25519");
        signature.putString("signature", Base64.encodeToString(signer.generateSignature(), Base64.NO_WRAP));
        signature.putString("public_key", Base64.encodeToString(key.generatePublicKey().getEncoded(), Base64.NO_WRAP));
        // Signature and public key are standard Base64 with no line breaks.
        tx.putObject("publisher_sigs", new JsonHolder("[]").append(signature));
        return tx;
    }

    /**
     * IOST's transaction codec: big-endian int64 time, expiration, gas_ratio x100, gas_limit x100
     * and delay, int32 chain_id, empty reserved bytes, then the signers, actions and amount limits
     * as counted, length-prefixed strings, then the count of signer signatures.
     */
    private static byte[] bytes(JsonHolder tx) throws IOException {
        // The fixed header is 48 bytes: five 8-byte longs followed by two 4-byte ints.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeLong(tx.getLong("time"));
        out.writeLong(tx.getLong("expiration"));
        // Gas values are scaled by 100 and rounded to whole numbers. gas_ratio 1 gives 100, and
        // gas_limit 2,000,000 gives 200,000,000.
        out.writeLong(Math.round(tx.getDouble("gas_ratio") * 100));
        out.writeLong(Math.round(tx.getDouble("gas_limit") * 100));
        out.writeLong(tx.getLong("delay"));
        out.writeInt(tx.getInt("chain_id"));
        // A zero length stands for the empty reserved field.
        out.writeInt(0);
        JsonHolder signers = tx.getArray("signers");
        out.writeInt(signers.size());
        for (int i = 0; i < signers.size(); i++) {
            writeBytes(out, signers.getStringAt(i).getBytes(StandardCharsets.UTF_8));
        }
        JsonHolder actions = tx.getArray("actions");
        out.writeInt(actions.size());
        for (int i = 0; i < actions.size(); i++) {
            JsonHolder action = actions.getObjectAt(i);
            // Each action's three strings are length-prefixed inside their own buffer. That buffer
            // is then length-prefixed again as one item.
            writeBytes(out, strings(action.getString("contract"), action.getString("action_name"), action.getString("data")));
        }
        JsonHolder limits = tx.getArray("amount_limit");
        out.writeInt(limits.size());
        for (int i = 0; i < limits.size(); i++) {
            // For the default limit, "*" gives 4+1 inner bytes and "unlimited" gives 4+9, 18 in
            // all. An outer length of 18 comes first, so the item takes 22 bytes.
            writeBytes(out, strings(limits.getObjectAt(i).getString("token"), limits.getObjectAt(i).getString("value")));
        }
        // Only the count is written here. signatures is empty at signing time, so the count is 0.
        out.writeInt(tx.getArray("signatures").size());
        return buffer.toByteArray();
    }

    /**
     * Concatenates the values, each as a 4-byte big-endian length followed by its UTF-8 bytes.
     */
    private static byte[] strings(String... values) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        for (String value : values) {
            writeBytes(out, value.getBytes(StandardCharsets.UTF_8));
        }
        return buffer.toByteArray();
    }

    private static void writeBytes(DataOutputStream out, byte[] value) throws IOException {
        out.writeInt(value.length);
        out.write(value);
    }

    /**
     * SHA3-256 from BouncyCastle, with a fixed 32-byte output.
     */
    private static byte[] sha3(byte[] data) {
        SHA3Digest digest = new SHA3Digest(256);
        digest.update(data, 0, data.length);
        byte[] out = new byte[32];
        digest.doFinal(out, 0);
        return out;
    }

    /**
     * Base58 (bitcoin alphabet) text as bytes; throws IllegalArgumentException on other characters.
     */
    private static byte[] base58(String text) {
        BigInteger value = BigInteger.ZERO;
        for (char c : text.toCharArray()) {
            int digit = ALPHABET.indexOf(c);
            if (digit < 0) {
                throw new IllegalArgumentException("not base58: " + c);
            }
            // Accumulates the value in base 58 as value*58 + digit. For example, "4T" gives 3*58 +
            // 26 = 200.
            value = value.multiply(BigInteger.valueOf(58)).add(BigInteger.valueOf(digit));
        }
        // toByteArray prefixes a zero sign byte when the top bit is set, so 200 gives 0x00 0xC8.
        // start skips that byte, and "4T" decodes to the single byte 0xC8. A zero value
        // contributes no bytes.
        byte[] magnitude = value.signum() == 0 ? new byte[0] : value.toByteArray();
        int start = magnitude.length > 1 && magnitude[0] == 0 ? 1 : 0;
        int zeros = 0;
        // Each leading '1' adds one zero byte. "12" decodes to 0x00 0x01, "11" to two zero bytes,
        // and empty text to an empty array.
        while (zeros < text.length() && text.charAt(zeros) == '1') {
            zeros++;
        }
        byte[] bytes = new byte[zeros + magnitude.length - start];
        System.arraycopy(magnitude, start, bytes, zeros, magnitude.length - start);
        return bytes;
    }

    private static int base58Length(String text) {
        try {
            // Null, empty or non-base58 text gives -1, so the length checks below fail instead of
            // throwing. Leading '1's count toward the length.
            return text == null || text.isEmpty() ? -1 : base58(text).length;
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    private static void unsupported(IndexedResultCallback callback) {
        callback.onResult(-1, JsonHolder.newError("not supported on IOST"));
    }

    /**
     * The account's IOST balance from the node: 0 with the node's reply, or -1 with {error}.
     */
    @Override
    public void queryBalance(String address, IndexedResultCallback callback) {
        // The node's reply goes to the callback unchanged. Any failure becomes -1 with the
        // exception's text.
        config.getTokenBalance(address, FAMILY, true).subscribe(result -> callback.onResult(0, result),
                error -> callback.onResult(-1, JsonHolder.newError(String.valueOf(error.getMessage()))));
    }

    /**
     * 0 with the account when the node knows the account name, otherwise -1 with {error}.
     */
    @Override
    public void checkAddress(String address, IndexedResultCallback callback) {
        config.getAccountInfo(address).subscribe(result -> callback.onResult(0, result),
                error -> callback.onResult(-1, JsonHolder.newError(String.valueOf(error.getMessage()))));
    }

    /**
     * The node's account: its permissions ("owner", "active") with their key items.
     */
    @Override
    public void queryAccount(String address, IndexedResultCallback callback) {
        // Makes the same node call as checkAddress, so both give the same reply and the same
        // error.
        checkAddress(address, callback);
    }

    /** A transaction hash is base58 of 32 bytes. */
    @Override
    public boolean isValidTxHash(String hash) {
        return base58Length(hash) == 32;
    }

    /** The ED25519 secret key that sendWithCallback signs with: base58 of 64 bytes. */
    @Override
    public boolean isValidPrivateKey(String privateKey) {
        return base58Length(privateKey) == 64;
    }

    @Override
    public String getDescription(Context context) {
        return blockchain.getTitle();
    }

    @Override
    public String getNetworkName(Context context) {
        return blockchain.getTitle();
    }

    @Override
    public int getDecimals() {
        // Decimals come from the native token of the chain list entry.
        return blockchain.getToken().getDecimal();
    }

    @Override
    public String getTokenIcon(String contract) {
        return "";
    }

    @Override
    public boolean isValidContract(String contract) {
        // No contract is ever accepted on IOST.
        return false;
    }

    @Override
    public TxRecord parseTxRecord(TxPayload payload) {
        return null;
    }

    @Override
    public Observable<JsonHolder> getTxList(WalletData walletData, JsonHolder param) {
        // Fails through the Observable's error channel rather than a callback, so subscribers must
        // handle onError.
        return Observable.error(new UnsupportedOperationException("not supported on IOST"));
    }

    @Override
    public Observable<TxRecord> buildTxRecord(WalletData wallet, TxRecord txRecord) {
        return Observable.error(new UnsupportedOperationException("not supported on IOST"));
    }

    @Override
    public String getWalletAddress(JsonHolder param) {
        return "";
    }

    @Override
    public String resolveErrorText(Context context, JsonHolder message, String defaultMsg) {
        return "";
    }

    @Override
    public void importWallet(ImportData importData, IndexedResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void refreshAccount(JsonHolder param, IndexedResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void validatePrivateKey(String privateKey, IndexedResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void transfer(JsonHolder txInfo, WalletData walletData, IndexedResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void setNodeUrl(Context context, String url, IndexedResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void signRawTx(JsonHolder tx, WalletData walletData, IndexedResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void createWallet(IndexedResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void signTx(JsonHolder tx, WalletData walletData, IndexedResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void signMessage(JsonHolder param, WalletData walletData, IndexedResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void getTokenInfo(String symbol, String address, IndexedResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void sendTransaction(String signedData, IndexedResultCallback callback) {
        // Presigned data cannot be sent through this method. Only sendWithCallback submits
        // transactions.
        unsupported(callback);
    }

    @Override
    public void getBalance(WalletData walletData, String symbol, String contract, int decimals, IndexedResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void exportKeystore(WalletData walletData, String password, IndexedResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void prepareSignTx(JsonHolder tx, WalletData walletData, IndexedResultCallback callback) {
        unsupported(callback);
    }
}
