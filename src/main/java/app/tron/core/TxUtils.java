/*
 * Static helpers around the TRON service registered as chain 10. Conversion between base58check
 * and hex addresses underlies every node request and the ABI encoding in TransactionService. sign,
 * broadcast and signAndSend take a node's build answer, pull its transaction out through
 * builtTransaction, and sign it, send it or both. Fee estimates run submitTransfer, then
 * buildTransfer, then callContract (a constant call for the energy), then estimate, which queries
 * account resources and then chain parameters before pricing energy and bandwidth in sun.
 */
package app.tron.core;

import android.text.TextUtils;

import com.fenmenix.db.model.wallet.WalletData;

import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Map;

import app.tron.callback.IndexedResultCallback;
import chain.ChainManager;
import json.JsonHolder;

/**
 * TRON transaction helpers: addresses (base58check "T..." and hex "41..."), signatures over the
 * transaction id, and the resource estimate of a transfer or contract call.
 */
public class TxUtils {

    /**
     * The lifetime (ms from the transaction's timestamp) given to a transaction that other signers
     * may still have to sign: the 24 hours a TRON node allows.
     */
    public static final int DEFAULT_EXPIRATION = 24 * 60 * 60 * 1000;

    /**
     * The base58 digits, where each character's index is its digit value; both toBase58Address and
     * base58 depend on this order.
     */
    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
    private static final BigInteger BASE = BigInteger.valueOf(58);

    /**
     * Bytes a signed transaction carries beyond its raw data: one 65-byte signature and the result
     * slot a node reserves (64 bytes).
     */
    private static final int SIGNED_TX_OVERHEAD = 65 + 64;

    /**
     * Looks up chain 10 in ChainManager and casts it; every node call in this class goes through
     * it.
     */
    public static TransactionService getService() {
        return (TransactionService) ChainManager.getInstance().getChain(10);
    }

    /**
     * A transaction goes through the permission signer when it signs under an account permission
     * other than owner (id 0), or when the wallet is a multi-signature wallet.
     */
    public static boolean needsPermissionSign(WalletData walletData, int permissionId) {
        return permissionId > 0 || walletData.isMultiSig();
    }

    /**
     * A base58check address ("T...") as the hex a node takes ("41..."); hex is given back lower
     * case, and any other text unchanged.
     */
    public static String toHexAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        // Any hex text counts, whatever its length, and is only lower-cased.
        if (isValidHex(address)) {
            return address.toLowerCase();
        }
        byte[] decoded = base58(address);
        // A decoded address must be 25 bytes, a 21-byte payload and a 4-byte checksum. Any other
        // size, or text with a character outside the alphabet, is returned unchanged.
        if (decoded == null || decoded.length != 25) {
            return address;
        }
        byte[] payload = Arrays.copyOfRange(decoded, 0, 21);
        // The checksum is the first 4 bytes of the double sha256 of the payload. On a mismatch the
        // text comes back unchanged, so no error is raised here.
        byte[] check = Sha256.sha256(Sha256.sha256(payload));
        if (!Arrays.equals(Arrays.copyOfRange(check, 0, 4), Arrays.copyOfRange(decoded, 21, 25))) {
            return address;
        }
        return ByteUtils.bytesToHex(payload);
    }

    /**
     * A hex address ("41..." or "0x" and 20 bytes) as base58check ("T..."); other text unchanged.
     */
    public static String toBase58Address(String address) {
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        // A "0x" address is given the "41" prefix, so "0x" plus 40 hex digits becomes 42 hex
        // digits, or 21 bytes.
        String hex = address.startsWith("0x") ? "41" + address.substring(2) : address;
        if (!isValidHex(hex) || hex.length() != 42) {
            return address;
        }
        byte[] payload = ByteUtils.hexToBytes(hex);
        byte[] check = Sha256.sha256(Sha256.sha256(payload));
        byte[] full = new byte[25];
        System.arraycopy(payload, 0, full, 0, 21);
        System.arraycopy(check, 0, full, 21, 4);
        StringBuilder text = new StringBuilder();
        // The 25 bytes are read as one unsigned number and divided by 58 again and again; the
        // remainders give digits lowest first, hence the reverse at the end.
        BigInteger value = new BigInteger(1, full);
        while (value.signum() > 0) {
            BigInteger[] division = value.divideAndRemainder(BASE);
            text.append(ALPHABET.charAt(division[1].intValue()));
            value = division[0];
        }
        // Each leading zero byte becomes a leading '1', which division alone would lose.
        for (int i = 0; i < full.length && full[i] == 0; i++) {
            text.append('1');
        }
        return text.reverse().toString();
    }

    public static boolean isValidHex(String text) {
        return !TextUtils.isEmpty(text) && text.matches("[0-9a-fA-F]+");
    }

    /**
     * Returns the number's big-endian bytes, or null when a character is outside the alphabet.
     * Leading '1' digits add no zero bytes here.
     */
    private static byte[] base58(String text) {
        BigInteger value = BigInteger.ZERO;
        for (char c : text.toCharArray()) {
            int digit = ALPHABET.indexOf(c);
            if (digit < 0) {
                return null;
            }
            value = value.multiply(BASE).add(BigInteger.valueOf(digit));
        }
        byte[] magnitude = value.toByteArray();
        // toByteArray adds a zero sign byte when the top bit is set; stripping it keeps a 25-byte
        // address from reading as 26.
        if (magnitude.length > 1 && magnitude[0] == 0) {
            magnitude = Arrays.copyOfRange(magnitude, 1, magnitude.length);
        }
        return magnitude;
    }

    /**
     * The TRON address ("T...") of a private key (hex, with or without 0x).
     */
    public static String addressOf(String privateKey) {
        // Keys.getAddress gives the 20-byte address as hex, and the "41" prefix makes it the
        // 21-byte payload that toBase58Address encodes.
        return toBase58Address("41" + Keys.getAddress(ECKeyPair.create(Numeric.toBigInt(privateKey))));
    }

    /**
     * Adds the key's signature (r, s, v of secp256k1 over the txID) to the transaction's
     * "signature" list, unless the key has signed it already.
     */
    public static JsonHolder addSignature(JsonHolder transaction, String privateKey) {
        byte[] txId = ByteUtils.hexToBytes(transaction.getString("txID"));
        // false tells web3j not to hash, because the txID is already the sha256 of the raw data
        // and is signed as is.
        Sign.SignatureData data = Sign.signMessage(txId, ECKeyPair.create(Numeric.toBigInt(privateKey)), false);
        byte[] signature = new byte[65];
        System.arraycopy(data.getR(), 0, signature, 0, 32);
        System.arraycopy(data.getS(), 0, signature, 32, 32);
        // The last byte is the recovery value exactly as web3j returns it in v.
        signature[64] = data.getV()[0];
        String hex = ByteUtils.bytesToHex(signature);
        JsonHolder signatures = transaction.getArrayOrDefault("signature", "[]");
        for (int i = 0; i < signatures.size(); i++) {
            // An identical signature string already in the list returns the transaction unchanged,
            // so one key never adds the same signature twice.
            if (TextUtils.equals(signatures.getStringAt(i), hex)) {
                return transaction;
            }
        }
        signatures.putStringAt(-1, hex);
        // The list is put back on the transaction, which covers a transaction that had no
        // signature list before.
        transaction.putObject("signature", signatures);
        return transaction;
    }

    /**
     * Signs the built transaction in res with the request's private key; the callback gets 0 with
     * {"transaction"}, or -1 with res when the node did not build one.
     */
    public static void sign(Map params, long gasLimit, long gasPrice, long energyLimit, long callValue, long tokenId,
                            JsonHolder request, IndexedResultCallback callback, JsonHolder res) {
        // res is the node's build answer, in either the wrapped or the bare shape.
        JsonHolder transaction = builtTransaction(res);
        if (transaction == null) {
            callback.onResult(-1, res);
            return;
        }
        addSignature(transaction, request.getString("privateKey"));
        callback.onResult(0, new JsonHolder("{}").putObject("transaction", transaction));
    }

    /**
     * Sends the signed transaction in res to the node as it is.
     */
    public static void broadcast(Map params, long gasLimit, long gasPrice, long energyLimit, long callValue, long tokenId,
                                 JsonHolder request, IndexedResultCallback callback, JsonHolder res) {
        JsonHolder transaction = builtTransaction(res);
        if (transaction == null) {
            callback.onResult(-1, res);
            return;
        }
        // Sent through the chain-10 service, so that service's getTxId reflects this send when it
        // succeeds.
        getService().sendSigned(transaction, callback);
    }

    /**
     * Signs the built transaction in res with the request's private key and sends it through the
     * given service.
     */
    public static void signAndSend(Map params, long gasLimit, long gasPrice, long energyLimit, long callValue, long tokenId,
                                   JsonHolder request, IndexedResultCallback callback, TransactionService service, JsonHolder res) {
        JsonHolder transaction = builtTransaction(res);
        if (transaction == null) {
            callback.onResult(-1, res);
            return;
        }
        // Signs and sends in one step through the service passed in, not the registered one.
        service.sendSigned(addSignature(transaction, request.getString("privateKey")), callback);
    }

    /**
     * A node's build answer holds the transaction under "transaction" (contract calls) or is the
     * transaction itself; null when it holds none.
     */
    private static JsonHolder builtTransaction(JsonHolder res) {
        if (res == null) {
            return null;
        }
        JsonHolder transaction = res.hasObject("transaction") ? res.getObject("transaction") : res;
        // A transaction without a txID counts as a failed build, and the caller then answers -1
        // with res.
        return TextUtils.isEmpty(transaction.getString("txID")) ? null : transaction;
    }

    /**
     * The resources a contract call costs the wallet: the node runs info (contract_address,
     * function_selector, parameter, owner_address, call_value) as a constant call for the energy;
     * the bandwidth is the size of the signed transaction. The callback gets 0 with {"engry": energy
     * used, "trx": sun burnt for the energy the account lacks, "netTrx": sun burnt for bandwidth
     * when the account's bandwidth does not cover it, "txNet": bytes, "accountResource": the
     * node's account resources}, or -1 with the error.
     */
    public static void callContract(WalletData walletData, JsonHolder transaction, JsonHolder info, IndexedResultCallback callback) {
        TransactionService service = getService();
        service.triggerConstant(info).subscribe(result -> {
            // The constant call runs the contract on the node without a transaction; energy_used
            // is used only when result.result is true.
            if (!result.getObjectOrDefault("result", "{}").getBoolean("result")) {
                callback.onResult(-1, result);
                return;
            }
            estimate(walletData, transaction, result.getLong("energy_used"), callback);
        }, error -> callback.onResult(-1, JsonHolder.newError(String.valueOf(error.getMessage()))));
    }

    /**
     * The resources of a single transfer (txParams as TransferPresenter builds them): TRX moves
     * cost only bandwidth, token transfers also the energy of the contract call.
     */
    public static void submitTransfer(WalletData walletData, JsonHolder txParams, IndexedResultCallback callback) {
        getService().buildTransfer(txParams, (code, built) -> {
            if (code != 0) {
                callback.onResult(code, built);
                return;
            }
            JsonHolder transaction = built.getObject("transaction");
            // A TRX transfer runs no contract, so it is estimated with zero energy.
            if (TextUtils.isEmpty(txParams.getString("contract"))) {
                estimate(walletData, transaction, 0, callback);
                return;
            }
            // The built transaction's first contract carries the hex owner, the contract and the
            // call data that the node produced.
            JsonHolder value = transaction.getObjectOrDefault("raw_data", "{}").getArrayOrDefault("contract", "[]")
                    .getObjectAtOrDefault(0, "{}").getObjectOrDefault("parameter", "{}").getObjectOrDefault("value", "{}");
            JsonHolder info = new JsonHolder("{}");
            info.putString("owner_address", value.getString("owner_address"));
            info.putString("contract_address", value.getString("contract_address"));
            info.putString("function_selector", "transfer(address,uint256)");
            // data starts with the 4-byte selector (8 hex characters), which is cut off because
            // the selector is sent separately as function_selector.
            info.putString("parameter", value.getString("data").substring(8));
            callContract(walletData, transaction, info, callback);
        });
    }

    private static void estimate(WalletData walletData, JsonHolder transaction, long energy, IndexedResultCallback callback) {
        TransactionService service = getService();
        // Bandwidth is the raw bytes plus SIGNED_TX_OVERHEAD; for example, raw_data_hex of 400
        // characters gives 200 + 129 = 329 bytes.
        long txNet = transaction.getString("raw_data_hex").length() / 2 + SIGNED_TX_OVERHEAD;
        // The two queries run one after the other: chain parameters are fetched only after the
        // account resource arrives, and an error in either answers -1.
        service.getAccountResource(walletData.getAddress()).subscribe(resource ->
                service.getChainParameters().subscribe(parameters -> {
                    // The energy left can be negative when more was used than the limit; it is
                    // clamped to 0 below.
                    long energyLeft = resource.getLong("EnergyLimit") - resource.getLong("EnergyUsed");
                    long netLeft = resource.getLong("freeNetLimit") - resource.getLong("freeNetUsed")
                            + resource.getLong("NetLimit") - resource.getLong("NetUsed");
                    JsonHolder result = new JsonHolder("{}");
                    result.putLong("engry", energy);
                    // Only the energy the account lacks is priced: energy of 30_000 with 10_000
                    // left charges 20_000 times getEnergyFee.
                    result.putLong("trx", Math.max(0, energy - Math.max(0, energyLeft)) * parameter(parameters, "getEnergyFee"));
                    // Bandwidth is all or nothing: if the free plus staked bandwidth left covers
                    // txNet the fee is 0, otherwise the whole txNet is priced at getTransactionFee
                    // per byte.
                    result.putLong("netTrx", netLeft >= txNet ? 0 : txNet * parameter(parameters, "getTransactionFee"));
                    result.putLong("txNet", txNet);
                    result.putObject("accountResource", resource);
                    callback.onResult(0, result);
                }, error -> callback.onResult(-1, JsonHolder.newError(String.valueOf(error.getMessage())))),
                error -> callback.onResult(-1, JsonHolder.newError(String.valueOf(error.getMessage()))));
    }

    /**
     * Looks a key up in the node's chainParameter list. A missing key gives 0, which makes the
     * matching fee 0.
     */
    private static long parameter(JsonHolder parameters, String key) {
        JsonHolder list = parameters.getArrayOrDefault("chainParameter", "[]");
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.getObjectAt(i).getString("key"), key)) {
                return list.getObjectAt(i).getLong("value");
            }
        }
        return 0;
    }
}
