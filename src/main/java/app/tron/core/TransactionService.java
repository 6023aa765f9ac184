/*
 * Builds, signs and broadcasts TRON transactions by posting JSON to a node's wallet HTTP
 * endpoints. Every request goes through node(), which joins the configured base URL and a path.
 * build() puts each build answer into one shape and reports failures, and the public builders feed
 * it request bodies made by contractCall or by hand, with arguments ABI-encoded through web3j. A
 * send runs build, then an optional setExpiration, then addSignature inside broadcast, then
 * sendSigned, which records the accepted txID in the shared txId field. setExpiration must come
 * before any signing, since it rewrites the raw bytes and the txID and removes signatures.
 */
package app.tron.core;

import android.text.TextUtils;

import com.fenmenix.activity.token.model.TxRecord;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.temp.ImportData;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.DynamicArray;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import app.api.ApiRequests;
import app.config.AppContext;
import app.tron.callback.IndexedResultCallback;
import chain.ChainAdapter;
import chain.ChainSetting;
import io.reactivex.Observable;
import json.HexUtils;
import json.JsonHolder;
import payload.TxPayload;

/**
 * The TRON chain handler (hid 10). Transactions are built by the node's HTTP API (hex addresses),
 * signed here with the wallet's key (secp256k1 over the txID) and broadcast to the node. A build
 * answers the callback with 0 and the node's answer, a send with 0 and {"result", "transactionHash",
 * "txID", "transaction"}; failures with -1 and {"error"}.
 */
public class TransactionService extends ChainAdapter<TransactionService.NodeSetting> {

    /** The fee limit (sun) of a token transfer: 100 TRX. */
    public static final long FEE_LIMIT = 100_000_000L;

    /**
     * Shared between sendSigned and getTxId: sendSigned sets it only after the node accepts a
     * broadcast, and getTxId reads it. It stays empty until the first success and is not cleared
     * by a later failure.
     */
    private String txId = "";

    /**
     * The node URL: the one the user chose, else TronGrid's.
     */
    public static class NodeSetting extends ChainSetting {

        public NodeSetting(Blockchain chain) {
            super(chain);
        }

        @Override
        public String getDefaultUrl() {
            return "https://api.trongrid.io/";
        }
    }

    public TransactionService(Blockchain chain) {
        super(chain, new NodeSetting(chain));
    }

    /**
     * The txID of the last transaction this service broadcast.
     */
    public String getTxId() {
        return txId;
    }

    @Override
    public int getDecimals() {
        // With no token, 6 decimals are used, the sun scale that FEE_LIMIT is written in. With a
        // token, its own decimal count applies, and sendBatchTx also uses that count to scale
        // feeLimit.
        return blockchain.getToken() == null ? 6 : blockchain.getToken().getDecimal();
    }

    @Override
    public String getErrorMessage(JsonHolder result) {
        // Prefers the "error" key that JsonHolder.newError answers carry and falls back to the
        // node's "message"; a null result gives an empty string.
        return result == null ? "" : result.getStringOrDefault("error", result.getString("message"));
    }

    private Observable<JsonHolder> node(String path, JsonHolder body) {
        // A slash is added only when the base URL lacks one, so a base with or without a trailing
        // slash gives the same full path.
        String url = config.getUrl(AppContext.getContext());
        return ApiRequests.postRaw((url.endsWith("/") ? url : url + "/") + path, body.toString());
    }

    public Observable<JsonHolder> triggerConstant(JsonHolder info) {
        return node("wallet/triggerconstantcontract", info);
    }

    public Observable<JsonHolder> getAccountResource(String address) {
        // The node API takes hex addresses, so a "T..." address is converted first.
        return node("wallet/getaccountresource", new JsonHolder("{}").putString("address", TxUtils.toHexAddress(address)));
    }

    public Observable<JsonHolder> getChainParameters() {
        return node("wallet/getchainparameters", new JsonHolder("{}"));
    }

    /**
     * The transaction with this id as the node has it, with "ret" once it is in a block; "{}" while
     * the node does not know it.
     */
    public Observable<JsonHolder> queryTxResult(String hash) {
        return node("wallet/gettransactionbyid", new JsonHolder("{}").putString("value", hash));
    }

    /**
     * Posts a build request; the callback gets 0 with {"transaction"} (and the node's "result") or
     * -1 with the node's error.
     */
    private void build(String path, JsonHolder body, int permissionId, IndexedResultCallback callback) {
        // A permission id of 0 or below leaves Permission_id out, so the node builds under the
        // owner permission.
        if (permissionId > 0) {
            body.putInt("Permission_id", permissionId);
        }
        node(path, body).subscribe(answer -> {
            // createtransaction answers with the bare transaction, while triggersmartcontract
            // wraps it with "result". Both become {"transaction": ...} here, so callers read one
            // shape.
            JsonHolder built = answer.hasObject("transaction") ? answer : new JsonHolder("{}").putObject("transaction", answer);
            // A failed build carries no txID, so a missing txID is reported as the node's error
            // and not as a transaction.
            if (TextUtils.isEmpty(built.getObjectOrDefault("transaction", "{}").getString("txID"))) {
                callback.onResult(-1, JsonHolder.newError(nodeError(answer)));
            } else {
                callback.onResult(0, built);
            }
        }, error -> callback.onResult(-1, JsonHolder.newError(String.valueOf(error.getMessage()))));
    }

    /**
     * Error text is looked for under "Error", then result.message, then message, in that order.
     */
    private static String nodeError(JsonHolder answer) {
        JsonHolder result = answer.getObjectOrDefault("result", "{}");
        String message = answer.hasKey("Error") ? answer.getString("Error")
                : result.getStringOrDefault("message", answer.getString("message"));
        // A message that is even-length hex is decoded, so a hex-encoded node message reaches the
        // caller as text.
        return HexUtils.isHex(message) && message.length() % 2 == 0 ? HexUtils.decodeHex(message) : message;
    }

    /**
     * Builds the body of a triggersmartcontract or triggerconstantcontract request. Both addresses
     * are converted to hex, and call_value is sent only when positive, so 0 and negative values
     * leave it out.
     */
    private static JsonHolder contractCall(String owner, String contract, String selector, String parameter, long feeLimit, long callValue) {
        JsonHolder body = new JsonHolder("{}");
        body.putString("owner_address", TxUtils.toHexAddress(owner));
        body.putString("contract_address", TxUtils.toHexAddress(contract));
        body.putString("function_selector", selector);
        body.putString("parameter", parameter);
        body.putLong("fee_limit", feeLimit);
        if (callValue > 0) {
            body.putLong("call_value", callValue);
        }
        return body;
    }

    private static Address abiAddress(String address) {
        try {
            // toHexAddress gives "41" plus 20 bytes; dropping "41" leaves the 20-byte form that
            // the ABI address type takes. Text that is not an address comes back unchanged and
            // fails as hex, and that failure is rethrown with the address in the message.
            return new Address(TxUtils.toHexAddress(address).substring(2));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid address " + address);
        }
    }

    private static Uint256 abiNumber(String number) {
        // Accepts "0x" hex or decimal text, so "0x10" and "16" both encode 16. Other text makes
        // BigInteger throw NumberFormatException, an IllegalArgumentException that the callback
        // overload also reports.
        return new Uint256(number.startsWith("0x") ? new BigInteger(number.substring(2), 16) : new BigInteger(number));
    }

    /**
     * Contract arguments [{"type", "value"}] (address, uint256 and their arrays) ABI-encoded.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static String encodeParameters(JsonHolder parameters) {
        // Each entry becomes one web3j type in argument order; the function selector is not part
        // of the result, because callers send it separately as function_selector.
        List<Type> types = new ArrayList<>();
        for (int i = 0; i < parameters.size(); i++) {
            JsonHolder parameter = parameters.getObjectAt(i);
            String type = parameter.getString("type");
            // Any type other than address, array or not, is encoded as uint256, so a "uint8" is
            // still written as a 256-bit number.
            if (type.endsWith("[]")) {
                JsonHolder values = parameter.getArrayOrDefault("value", "[]");
                List items = new ArrayList();
                for (int j = 0; j < values.size(); j++) {
                    items.add(type.startsWith("address") ? abiAddress(values.getStringAt(j)) : abiNumber(values.getStringAt(j)));
                }
                types.add(new DynamicArray(type.startsWith("address") ? Address.class : Uint256.class, items));
            } else {
                String value = parameter.getString("value");
                types.add(type.equals("address") ? abiAddress(value) : abiNumber(value));
            }
        }
        // encodeConstructor encodes only the argument list, in 32-byte words, with no selector and
        // no 0x prefix.
        return FunctionEncoder.encodeConstructor(types);
    }

    /**
     * Contract arguments ABI-encoded, or null after the callback got -1 with the error when one of
     * them is not a TRON address.
     */
    private static String encodeParameters(JsonHolder parameters, IndexedResultCallback callback) {
        try {
            return encodeParameters(parameters);
        } catch (IllegalArgumentException e) {
            callback.onResult(-1, JsonHolder.newError(e.getMessage()));
            return null;
        }
    }

    private static JsonHolder argument(String type, String value) {
        return new JsonHolder("{}").putString("type", type).putString("value", value);
    }

    /**
     * Builds a single transfer from {contract, from, to, value (base units), memo, permissionId}:
     * a TRX transfer without a contract, else a TRC-20 transfer(to, value).
     */
    public void buildTransfer(JsonHolder txParams, IndexedResultCallback callback) {
        String contract = txParams.getString("contract");
        int permissionId = txParams.getInt("permissionId");
        if (TextUtils.isEmpty(contract)) {
            JsonHolder body = new JsonHolder("{}");
            body.putString("owner_address", TxUtils.toHexAddress(txParams.getString("from")));
            body.putString("to_address", TxUtils.toHexAddress(txParams.getString("to")));
            // The value must be decimal text in base units; Long.parseLong throws on hex,
            // fractions or empty text, and that exception is not passed to the callback.
            body.putLong("amount", Long.parseLong(txParams.getString("value")));
            String memo = txParams.getString("memo");
            if (!TextUtils.isEmpty(memo)) {
                // The memo is sent in extra_data as the hex of ByteUtils.stringToBytes(memo).
                body.putString("extra_data", ByteUtils.bytesToHex(ByteUtils.stringToBytes(memo)));
            }
            build("wallet/createtransaction", body, permissionId, callback);
        } else {
            JsonHolder arguments = new JsonHolder("[]")
                    .append(argument("address", txParams.getString("to")))
                    .append(argument("uint256", txParams.getString("value")));
            // A null parameter means the callback already got -1, so returning here keeps it from
            // being answered twice.
            String parameter = encodeParameters(arguments, callback);
            if (parameter == null) {
                return;
            }
            build("wallet/triggersmartcontract", contractCall(txParams.getString("from"), contract,
                    "transfer(address,uint256)", parameter, FEE_LIMIT, 0), permissionId, callback);
        }
    }

    /**
     * Builds, signs and sends a single transfer; a positive "expiration" is the lifetime (ms) given
     * to the transaction.
     */
    public void sendSingleTx(JsonHolder txParams, WalletData walletData, IndexedResultCallback callback) {
        buildTransfer(txParams, (code, built) -> {
            if (code != 0) {
                callback.onResult(code, built);
                return;
            }
            JsonHolder transaction = built.getObject("transaction");
            int expiration = txParams.getInt("expiration");
            // The expiration is set before broadcast signs, because setExpiration makes a new txID
            // and removes signatures.
            if (expiration > 0) {
                setExpiration(transaction, expiration);
            }
            // broadcast reads the transaction from a request object, so it is wrapped again.
            broadcast(new JsonHolder("{}").putObject("transaction", transaction), walletData, callback);
        });
    }

    /**
     * Builds the batch contract call {contract, fun, options {from, feeLimit (TRX), callValue (sun),
     * permissionId}, parameter [{type, value}]}; not signed.
     */
    public void sendBatchTx(JsonHolder txParam, IndexedResultCallback callback) {
        JsonHolder options = txParam.getObjectOrDefault("options", "{}");
        // feeLimit is TRX text scaled to sun by getDecimals: "1.5" with 6 decimals gives
        // 1_500_000. longValue drops any fraction left over.
        long feeLimit = new BigDecimal(options.getStringOrDefault("feeLimit", "0")).movePointRight(getDecimals()).longValue();
        // callValue is already in sun and must be decimal text.
        long callValue = Long.parseLong(options.getStringOrDefault("callValue", "0"));
        String parameter = encodeParameters(txParam.getArrayOrDefault("parameter", "[]"), callback);
        if (parameter == null) {
            return;
        }
        build("wallet/triggersmartcontract", contractCall(options.getString("from"), txParam.getString("contract"),
                txParam.getString("fun"), parameter, feeLimit, callValue),
                options.getInt("permissionId"), callback);
    }

    /**
     * Builds the token's approve(spender, amount) call from owner; not signed.
     */
    public void approve(String owner, String token, String spender, String amountHex, IndexedResultCallback callback) {
        // amountHex goes through abiNumber, so "0x" hex and decimal both work. The build always
        // uses the owner permission, because id 0 is passed to build.
        JsonHolder arguments = new JsonHolder("[]").append(argument("address", spender)).append(argument("uint256", amountHex));
        build("wallet/triggersmartcontract", contractCall(owner, token, "approve(address,uint256)",
                encodeParameters(arguments), FEE_LIMIT, 0), 0, callback);
    }

    /**
     * Builds the transaction of an action from request {from, to, amount, contract, resource, owner,
     * actives, permissionId, expiration}; the callback gets 0 with the bare transaction.
     */
    public void submitAction(ContractType contractType, JsonHolder request, IndexedResultCallback callback) {
        // from is converted once and serves as owner_address; for TRC-20 it is also the caller
        // passed to contractCall.
        String from = TxUtils.toHexAddress(request.getString("from"));
        JsonHolder body = new JsonHolder("{}").putString("owner_address", from);
        String path;
        switch (contractType) {
            case sendTrx:
                path = "wallet/createtransaction";
                body.putString("to_address", TxUtils.toHexAddress(request.getString("to")));
                body.putLong("amount", request.getLong("amount"));
                break;
            case sendTRC20:
                path = "wallet/triggersmartcontract";
                JsonHolder arguments = new JsonHolder("[]").append(argument("address", request.getString("to")))
                        .append(argument("uint256", request.getString("amount")));
                String parameter = encodeParameters(arguments, callback);
                if (parameter == null) {
                    return;
                }
                // A TRC-20 transfer replaces the body started above with a full contract call,
                // since it needs the contract and encoded arguments instead of to_address and
                // amount.
                body = contractCall(from, request.getString("contract"), "transfer(address,uint256)", parameter, FEE_LIMIT, 0);
                break;
            case freezeBalance:
                path = "wallet/freezebalancev2";
                body.putLong("frozen_balance", request.getLong("amount"));
                // The resource defaults to ENERGY when the request names none.
                body.putString("resource", request.getStringOrDefault("resource", "ENERGY"));
                break;
            case unfreezeBalance:
                path = "wallet/unfreezebalancev2";
                body.putLong("unfreeze_balance", request.getLong("amount"));
                body.putString("resource", request.getStringOrDefault("resource", "ENERGY"));
                break;
            case updateAccountPermissions:
                path = "wallet/accountpermissionupdate";
                // owner and actives are passed to the node as given; their addresses are not
                // converted here.
                body.putObject("owner", request.getObjectOrDefault("owner", "{}"));
                body.putObject("actives", request.getArrayOrDefault("actives", "[]"));
                break;
            default:
                // Any other contract type answers -1 at once, without contacting the node.
                callback.onResult(-1, JsonHolder.newError("unsupport action"));
                return;
        }
        build(path, body, request.getInt("permissionId"), (code, built) -> {
            if (code != 0) {
                callback.onResult(code, built);
                return;
            }
            JsonHolder transaction = built.getObject("transaction");
            // The expiration is applied before the transaction is handed back, so whoever signs
            // next signs the final txID.
            if (request.getInt("expiration") > 0) {
                setExpiration(transaction, request.getInt("expiration"));
            }
            callback.onResult(0, transaction);
        });
    }

    /**
     * Gives the built transaction the lifetime (ms), for the signers that still have to sign it,
     * and hands it back.
     */
    public void signWithExpiration(JsonHolder transaction, int expiration, IndexedResultCallback callback) {
        // Nothing is signed here. Signing has to follow this call, because setExpiration removes
        // any signatures already present.
        if (expiration > 0) {
            setExpiration(transaction, expiration);
        }
        callback.onResult(0, transaction);
    }

    /**
     * Signs request's "transaction" with the wallet's key (a wallet without one sends it as it is)
     * and broadcasts it.
     */
    public void broadcast(JsonHolder request, WalletData walletData, IndexedResultCallback callback) {
        JsonHolder transaction = request.getObjectOrDefault("transaction", "{}");
        String privateKey = walletData.getPrivateKey();
        if (!TextUtils.isEmpty(privateKey)) {
            TxUtils.addSignature(transaction, privateKey);
        }
        sendSigned(transaction, callback);
    }

    public void sendSigned(JsonHolder transaction, IndexedResultCallback callback) {
        node("wallet/broadcasttransaction", transaction).subscribe(answer -> {
            // Only a true "result" counts as accepted. txId is recorded only then, and
            // transactionHash and txID carry the same value.
            if (answer.getBoolean("result")) {
                txId = transaction.getString("txID");
                JsonHolder result = new JsonHolder("{}");
                result.putBoolean("result", true);
                result.putString("transactionHash", txId);
                result.putString("txID", txId);
                result.putObject("transaction", transaction);
                callback.onResult(0, result);
            } else {
                JsonHolder error = JsonHolder.newError(nodeError(answer));
                // The node's "code" is passed along beside the decoded message.
                error.putString("code", answer.getString("code"));
                callback.onResult(-1, error);
            }
        }, error -> callback.onResult(-1, JsonHolder.newError(String.valueOf(error.getMessage()))));
    }

    /**
     * Sets raw_data's expiration to its timestamp plus lifetime (ms): the expiration field (8) of
     * the raw data's protobuf bytes is rewritten and the txID, their sha256, made again; signatures
     * over the old id are dropped.
     */
    public static void setExpiration(JsonHolder transaction, long lifetime) {
        JsonHolder raw = transaction.getObjectOrDefault("raw_data", "{}");
        // Example: a timestamp of 1_000 and a lifetime of 86_400_000 give an expiration of
        // 86_401_000.
        long expiration = raw.getLong("timestamp") + lifetime;
        byte[] bytes = ByteUtils.hexToBytes(transaction.getString("raw_data_hex"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean written = false;
        // A one-element array serves as a cursor that readVarint can advance.
        int[] position = {0};
        // Each pass reads one field's key and skips its value by wire type, so start up to
        // position[0] spans exactly that field's bytes.
        while (position[0] < bytes.length) {
            int start = position[0];
            long key = readVarint(bytes, position);
            int field = (int) (key >>> 3);
            // Wire type 0 is a varint, 1 is 8 fixed bytes and 2 is length-delimited; every other
            // type is skipped as 4 fixed bytes.
            switch ((int) (key & 7)) {
                case 0:
                    readVarint(bytes, position);
                    break;
                case 1:
                    position[0] += 8;
                    break;
                case 2:
                    int length = (int) readVarint(bytes, position);
                    position[0] += length;
                    break;
                default:
                    position[0] += 4;
                    break;
            }
            // The new field 8 goes just before the first field numbered 8 or above, which keeps
            // the fields in ascending order whether or not an old expiration existed.
            if (field >= 8 && !written) {
                // 8 << 3 is key 64, which is field 8 with wire type 0 (varint).
                writeVarint(out, 8 << 3);
                writeVarint(out, expiration);
                written = true;
            }
            // An old field 8 is dropped instead of copied, so only the new value remains.
            if (field != 8) {
                out.write(bytes, start, position[0] - start);
            }
        }
        // When every field is numbered below 8, the expiration is appended at the end.
        if (!written) {
            writeVarint(out, 8 << 3);
            writeVarint(out, expiration);
        }
        byte[] rewritten = out.toByteArray();
        // raw_data's JSON is updated too, so it agrees with raw_data_hex.
        raw.putLong("expiration", expiration);
        transaction.putObject("raw_data", raw);
        transaction.putString("raw_data_hex", ByteUtils.bytesToHex(rewritten));
        // The txID is recomputed from the new bytes, so any signing has to happen after this call.
        transaction.putString("txID", ByteUtils.bytesToHex(Sha256.sha256(rewritten)));
        transaction.removeKey("signature");
    }

    /**
     * Decodes a little-endian base-128 number: each byte gives 7 bits, low group first, and a set
     * top bit means another byte follows. For example, bytes AC 02 give 0x2C + (2 << 7) = 300.
     * position[0] ends just past the last byte read.
     */
    private static long readVarint(byte[] bytes, int[] position) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = bytes[position[0]++];
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /**
     * The inverse of readVarint: it writes 7 bits at a time with the top bit set until at most 7
     * bits remain, so 300 becomes AC 02. The unsigned shift lets negative values end too, after 10
     * bytes.
     */
    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7fL) != 0) {
            out.write((int) ((value & 0x7f) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    // ChainHandler operations TRON does not offer here.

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
        // An invalid base58check address comes back unchanged from toHexAddress and still starts
        // with "T", so it fails the hex test; a hex address fails the "T" test. Either way the
        // answer carries isValid, with code 0 or -1.
        boolean valid = address != null && address.startsWith("T") && TxUtils.isValidHex(TxUtils.toHexAddress(address));
        callback.onResult(valid ? 0 : -1, new JsonHolder("{}").putBoolean("isValid", valid));
    }
}
