/*
 * Implements one chain's wallet operations by combining node calls through the inherited config
 * with named JS bridge calls. Sending runs transfer, then signRawTx, then prepareSignTx, which
 * normalizes the tx and fills a missing nonce from the pending count, then signTxByWalletType,
 * which signs by QR dialog for observe wallets, on the device for isKeyPal wallets or in the
 * bridge with the private key; sendSignedTx then broadcasts the returned "rawTransaction". Token
 * metadata comes from two contract calls joined by a shared counter, with one fallback call for
 * decimals. setNodeUrl saves the url, resolves a chain id and pushes both to the bridge.
 */
package wallet.klay;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.fenmenix.activity.base.BaseActivity;
import com.fenmenix.activity.token.model.TxRecord;
import com.fenmenix.activity.tokentransfer.TransferData;
import com.fenmenix.core.js.JsBrige;
import com.fenmenix.db.model.CustomToken;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.model.wallet.extension.BaseExtension;
import com.fenmenix.dialog.coldwallet.TxParamQrcodeDialog;
import com.fenmenix.keypal.helper.DeviceHelper;
import com.fenmenix.keypal.helper.KeyPalController;
import com.fenmenix.keypal.model.KeyPalDevice;
import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.temp.ImportData;
import com.fenmenix.utils.Util;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.error.ErrorTranslator;

import json.JsonHolder;
import json.AmountUtil;
import json.HexUtils;
import json.AddressConverter;
import json.AppLogger;
import json.FeeFormatter;
import json.StringUtils;
import json.WalletRouter;

import app.eth.rpc.TokenRepository;
import app.api.ApiRequests;
import app.config.AppContext;
import app.tracking.StatTracker;
import app.tron.callback.IndexedResultCallback;

import rx.ErrorConsumer;

import chain.ChainAdapter;

import sign.SignRecorder;

import wallet.PathUtils;

import dao.CustomTokenDao;

import payload.TxPayload;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Chain adapter for this blockchain. Key handling, signing and decoding go through the JS bridge
 * by method name, and node queries go through config. Callers receive results as onResult(code,
 * json), where code 0 means success.
 */
@Deprecated
public class KlayAdapter extends ChainAdapter<ChainConfig> {

    /**
     * The ChainConfig built here becomes the inherited config field behind every node query in
     * this class, one per adapter instance.
     */
    public KlayAdapter(Blockchain blockchain) {
        super(blockchain, new ChainConfig(blockchain));
    }

    @Override
    public int getDecimals() {
        // Native amounts use 18 decimals. parseTxRecord falls back to this when neither the item
        // nor a stored custom token gives a positive decimal, and formatAmount uses it for a
        // negative decimal.
        return 18;
    }

    /**
     * Picks one of three bridge import methods by import type; each call sends blockChainId plus
     * only that type's credentials. A type outside these cases makes no bridge call, so callback
     * is not invoked.
     */
    @Override
    public void importWallet(ImportData importData, IndexedResultCallback callback) {
        JsonHolder params = new JsonHolder("{}");
        params.putInt("blockChainId", blockchain.getHid());
        switch (importData.getType()) {
            case PRIVATE_KEY:
                params.putString("privateKey", importData.getPrivateKey());
                JsBrige.getInstance().call("importKlayWithPK", params, callback);
                break;
            case WORDS:
                params.putString("words", importData.getWords());
                params.putString("path", importData.getPath());
                params.putString("passphrase", importData.getPassphrase());
                JsBrige.getInstance().call("importKlayWithWords", params, callback);
                break;
            case KEYSTORE:
                // The keystore text is parsed into a nested JSON object, while words, path and
                // passphrase travel as plain strings.
                params.putObject("keystore", new JsonHolder(importData.getKeystore()));
                params.putString("password", importData.getPassword());
                JsBrige.getInstance().call("importKlayWithKeyStore", params, callback);
                break;
        }
    }

    /**
     * Address validity is decided by the bridge, and its code and reply reach callback unchanged,
     * unlike isValidAddress, which only checks prefix and length locally.
     */
    @Override
    public void checkAddress(String address, IndexedResultCallback callback) {
        JsonHolder params = new JsonHolder("{}");
        params.putString("address", address);
        params.putInt("blockChainId", blockchain.getHid());
        JsBrige.getInstance().call("checkKlayAddress", params, callback);
    }

    /**
     * Calls the primary selector first. SymbolQueryCallback retries with an alternate selector when
     * that yields no result, and the returned bytes are decoded to text.
     */
    public void queryTokenSymbol(final String contractAddress, final IndexedResultCallback callback) {
        callContract(contractAddress, "0x95d89b41", new SymbolQueryCallback(this, callback, contractAddress));
    }

    /**
     * Starts the two-stage decimals lookup: on a -1 from callContract the query callback retries
     * once with alternate call data, and either stage's result is decoded by handleDecimalsResult,
     * whose bridge reply carries a "decimal" field.
     */
    public void queryTokenDecimals(final String contractAddress, final IndexedResultCallback callback) {
        callContract(contractAddress, "0x313ce567", new DecimalsQueryCallback(this, contractAddress, callback));
    }

    /**
     * Sends call data to the contract through config.ethCall and maps the outcome to a code: a
     * non-empty "result" gives 0 with the node reply, an empty or missing "result" gives -1 with
     * that same reply, and a stream error gives -1 with a {message} object. The decimals lookup
     * relies on this -1 to start its fallback.
     */
    public final void callContract(String contractAddress, String data, IndexedResultCallback callback) {
        config.ethCall(contractAddress, data).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder json) throws Exception {
                if (!TextUtils.isEmpty(json.getString("result"))) {
                    callback.onResult(0, json);
                } else {
                    callback.onResult(-1, json);
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                callback.onResult(-1, createErrorJson(throwable.getMessage()));
            }
        });
    }

    /**
     * Rewrites "result" from hex to text inside the same response object and forwards it with code
     * 0; a non-zero errCode is forwarded untouched, with no decoding.
     */
    public final void decodeStringResult(int errCode, JsonHolder response, IndexedResultCallback callback) {
        if (errCode != 0) {
            callback.onResult(errCode, response);
            return;
        }
        // Example: a result of "0x" followed by 192 hex digits has length 194, more than 64, so
        // only its last 64 digits, re-prefixed with "0x", are decoded; a result of 64 characters
        // or fewer, or an empty one, goes to decodeHex as is.
        String result = response.getString("result");
        // Only the last 32-byte word holds the value; NUL padding is stripped after decoding
        String text = HexUtils.decodeHex(!TextUtils.isEmpty(result) && result.length() > 64
                ? "0x" + result.substring(result.length() - 64) : result);
        // Java zero-fills the one-element array, so new String(nul) is a single U+0000 character
        // used as the replaceAll pattern; a null decode is stored as null.
        byte[] nul = new byte[1];
        response.putString("result", text != null ? text.replaceAll(new String(nul), "") : text);
        callback.onResult(errCode, response);
    }

    /**
     * Shared end point for both decimals stages: a failed code is relayed as is, otherwise the raw
     * hex "result" is decoded by the bridge through decodeContent and that reply's code and JSON
     * are relayed unchanged.
     */
    public final void handleDecimalsResult(int errCode, JsonHolder response, String contractAddress, IndexedResultCallback callback) {
        if (errCode != 0) {
            callback.onResult(errCode, response);
            return;
        }
        decodeContent(contractAddress, response.getString("result"), new IndexedResultCallback() {
            @Override
            public void onResult(int code, JsonHolder obj) {
                callback.onResult(code, obj);
            }
        });
    }

    /**
     * Looks up decimals and symbol at the same time and merges them into one {decimal, symbol}
     * JSON. Each reply bumps the shared counter whatever its code, and whichever reply arrives
     * second decides: 0 with the merged JSON when both fields are non-empty, otherwise -1 with
     * that second reply's own JSON. Example: decimals answers 0 with "18", then symbol answers -1;
     * the count reaches 2, symbol is empty, so callback gets -1 and the symbol reply.
     */
    public void getTokenInfo(String contractAddress, IndexedResultCallback callback) {
        // Both queries then use the same formatted address string.
        contractAddress = TokenRepository.formatAddress(contractAddress);
        // A one-element array lets both anonymous callbacks change one counter while the captured
        // variable itself stays final.
        final int[] reqCount = new int[1];
        final JsonHolder json = new JsonHolder("{}");
        queryTokenDecimals(contractAddress, new IndexedResultCallback() {
            @Override
            public void onResult(int errCode, JsonHolder obj) {
                if (errCode == 0) {
                    // The decimals stage reports its value under "decimal", not "result".
                    String decimal = obj.getString("decimal");
                    json.putString("decimal", decimal);
                }
                reqCount[0]++;
                if (reqCount[0] == 2) {
                    if (!TextUtils.isEmpty(json.getString("decimal"))
                            && !TextUtils.isEmpty(json.getString("symbol"))) {
                        callback.onResult(0, json);
                    } else {
                        callback.onResult(-1, obj);
                    }
                }
            }
        });
        queryTokenSymbol(contractAddress, new IndexedResultCallback() {
            @Override
            public void onResult(int errCode, JsonHolder obj) {
                if (errCode == 0) {
                    // The symbol stage reports its decoded text under "result", unlike the
                    // decimals stage.
                    String symbol = obj.getString("result");
                    json.putString("symbol", symbol);
                }
                reqCount[0]++;
                if (reqCount[0] == 2) {
                    if (!TextUtils.isEmpty(json.getString("decimal"))
                            && !TextUtils.isEmpty(json.getString("symbol"))) {
                        callback.onResult(0, json);
                    } else {
                        callback.onResult(-1, obj);
                    }
                }
            }
        });
    }

    /**
     * Key generation runs in the bridge, using this chain's default derivation path from
     * PathUtils.
     */
    @Override
    public void createWallet(IndexedResultCallback callback) {
        JsonHolder params = new JsonHolder("{}");
        params.putInt("blockChainId", blockchain.getHid());
        params.putString("path", PathUtils.getDefaultPath(blockchain.getHid()));
        JsBrige.getInstance().call("createKlayWallet", params, callback);
    }

    /**
     * Validity is judged entirely by the bridge; unlike most calls here, no blockChainId is sent.
     */
    @Override
    public void validatePrivateKey(String privateKey, IndexedResultCallback callback) {
        JsonHolder json = new JsonHolder("{}");
        json.putString("privateKey", privateKey);
        JsBrige.getInstance().call("isKlayValidPK", json, callback);
    }

    /**
     * The bridge encrypts the wallet's private key with password into a keystore and its reply is
     * relayed as is.
     */
    @Override
    public void exportKeystore(WalletData wallet, String password, IndexedResultCallback callback) {
        JsonHolder json = new JsonHolder("{}");
        json.putString("privateKey", wallet.getPrivateKey());
        json.putString("password", password);
        json.putInt("blockChainId", blockchain.getHid());
        JsBrige.getInstance().call("exportKlayKeyStore", json, callback);
    }

    /**
     * Counts transactions as of the "pending" block tag, so ones still in the pool are counted.
     */
    public Observable<JsonHolder> getNonce(String address) {
        return config.getTransactionCount(address, "pending");
    }

    /**
     * Makes sure tx has a nonce: a non-empty one is kept and tx is emitted right away, otherwise
     * the pending count's "result" is written into tx as the node returned it, without conversion,
     * before tx is emitted. The same tx object is changed and emitted, so prepareSignTx sees the
     * nonce on its own reference.
     */
    public final Observable<JsonHolder> fillNonce(JsonHolder tx, String address) {
        if (TextUtils.isEmpty(tx.getStringOrDefault("nonce", ""))) {
            return getNonce(address).flatMap(new Function<JsonHolder, ObservableSource<JsonHolder>>() {
                @Override
                public ObservableSource<JsonHolder> apply(JsonHolder json) throws Exception {
                    tx.putString("nonce", json.getString("result"));
                    return Observable.just(tx);
                }
            });
        }
        return Observable.just(tx);
    }

    /**
     * Passes a prepared request body straight to config and returns its reply unchanged.
     */
    public Observable<JsonHolder> postRawRequest(JsonHolder params) {
        return config.postRequest(params);
    }

    /**
     * Paged token listing for account, with page and size sent as strings.
     */
    public Observable<JsonHolder> getTokenPageRaw(String account, String page, String size) {
        return config.getTokenPage(account, page, size);
    }

    /**
     * Adds a "gasPrice" field holding the hex "result" converted to decimal, keeping the original
     * "result"; estimateGasFee multiplies this value by the gas limit.
     */
    @Override
    public Observable<JsonHolder> fetchGasPrice() {
        return config.getGasPrice().map(new Function<JsonHolder, JsonHolder>() {
            @Override
            public JsonHolder apply(JsonHolder jsonObject) throws Exception {
                jsonObject.putString("gasPrice", AddressConverter.hexToDecimal(jsonObject.getString("result")));
                return jsonObject;
            }
        });
    }

    /**
     * Any reply from the transaction-by-hash query, including one with an empty result, is
     * reported with code 0; only a stream error gives -1.
     */
    @Override
    public void fetchTxReceipt(String txHash, IndexedResultCallback callback) {
        config.getTransactionByHash(txHash).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder jsonObject) throws Exception {
                callback.onResult(0, jsonObject);
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                callback.onResult(-1, createErrorJson(throwable.getMessage()));
            }
        });
    }

    /**
     * Broadcasts an already signed raw transaction. A non-empty "result" is the hash and is copied
     * to "transactionHash"; otherwise the reply is replaced by its "error" object, or {} when
     * absent, and sent with -1. Stream errors get a message prefixed "sendTransaction error : ".
     */
    @Override
    public void sendTransaction(String rawTx, IndexedResultCallback callback) {
        config.sendRawTransaction(rawTx).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder obj) throws Exception {
                String txHash = obj.getString("result");
                if (!TextUtils.isEmpty(txHash)) {
                    obj.putString("transactionHash", txHash);
                    callback.onResult(0, obj);
                } else {
                    obj = obj.getObjectOrDefault("error", "{}");
                    callback.onResult(-1, obj);
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                callback.onResult(-1, createErrorJson("sendTransaction error : " + throwable.getMessage()));
            }
        });
    }

    /**
     * Observe wallets hand the raw tx string to the QR dialog for external signing; other wallets
     * sign it in the bridge with the private key. The tx is only signed here, not broadcast.
     */
    @Deprecated
    public void signTransaction(String rawTx, WalletData wallet, IndexedResultCallback callback) {
        JsonHolder params = new JsonHolder("{}");
        params.putInt("blockChainId", blockchain.getHid());
        if (wallet.isObserve()) {
            showTxParamQrcode(wallet, rawTx, "klaySignTransaction", callback);
        } else {
            params.putString("privateKey", wallet.getPrivateKey());
            params.putObject("tx", new JsonHolder(rawTx));
            JsBrige.getInstance().call("klaySignTransaction", params, callback);
        }
    }

    /**
     * The bridge builds the transfer tx, which is then signed and broadcast through
     * signRawTx. A bridge failure stops before signing.
     */
    @Override
    public void transfer(JsonHolder tx, final WalletData wallet, final IndexedResultCallback callback) {
        // blockChainId is written into the caller's tx before the bridge sees it.
        tx.putInt("blockChainId", blockchain.getHid());
        JsBrige.getInstance().call("getKlayTransferRawTx", tx, new IndexedResultCallback() {
            @Override
            public void onResult(int errCode, JsonHolder obj) {
                // The bridge reply itself becomes the tx passed to signRawTx, so its fields drive
                // nonce filling and signing.
                if (errCode == 0) {
                    signRawTx(obj, wallet, callback);
                } else {
                    callback.onResult(errCode, obj);
                }
            }
        });
    }

    /**
     * The display amount is converted to minimal units with the token's own decimal before the
     * bridge builds the transfer data; from is always the wallet's address.
     */
    @Override
    public void getTokenTransferData(WalletData wallet, TransferData transferData, IndexedResultCallback callback) {
        JsonHolder params = new JsonHolder("{}");
        params.putInt("blockChainId", blockchain.getHid());
        params.putString("to", transferData.getTo());
        params.putString("contract", transferData.getContract());
        params.putString("value", TokenRepository.toMinUnit(transferData.getAmount(), transferData.getDecimal()));
        params.putString("from", wallet.getAddress());
        JsBrige.getInstance().call("getKlayTransferData", params, callback);
    }

    /**
     * Normalizes tx in place, fills a missing nonce and signs by wallet type. A cold wallet whose
     * nonce is still empty after normalizing fails at once with "nonce empty" and no node lookup.
     * A nonce lookup error reaches callback as -1 through reportError.
     */
    @Override
    public void prepareSignTx(final JsonHolder tx, final WalletData wallet, final IndexedResultCallback callback) {
        // Runs before the nonce check so that check sees the normalized nonce field.
        TxParamNormalizer.normalize(tx);
        if (TextUtils.isEmpty(tx.getString("nonce")) && wallet.isCold()) {
            callback.onResult(-1, createErrorJson("nonce empty"));
            return;
        }

        Observable<JsonHolder> nonceObs = fillNonce(tx, wallet.getAddress());
        // fillNonce emits the same tx object, so signTxByWalletType works on tx directly.
        nonceObs.subscribe(nonceJson -> signTxByWalletType(tx, wallet, callback, nonceJson), error -> reportError(callback, error));
        // Logged on every call that passes the cold-wallet check, whatever the later signing
        // outcome.
        StatTracker.logStat("wallet_action", String.valueOf(blockchain.getHid()), wallet.getAddress(), "1");

    }

    /**
     * Records tx, then signs by wallet kind: observe wallets get the tx JSON in a QR dialog,
     * isKeyPal wallets sign on the paired device, and all others sign in the bridge with the
     * private key. Only the first two fill an empty chainId from config here.
     */
    private void signTxByWalletType(JsonHolder tx, WalletData wallet, IndexedResultCallback callback, JsonHolder nonceJson) throws Exception {
        SignRecorder.getInstance().record(tx);
        if (wallet.isObserve()) {
            if (TextUtils.isEmpty(tx.getString("chainId"))) {
                tx.putString("chainId", getChainId(AppContext.getContext()));
            }
            showTxParamQrcode(wallet, tx.toString(), "klaySignTx", callback);
        } else if (wallet.isKeyPal()) {
            if (TextUtils.isEmpty(tx.getString("chainId"))) {
                tx.putString("chainId", getChainId(AppContext.getContext()));
            }
            KeyPalDevice device = DeviceHelper.getInstance().getDevice(wallet);
            // The device needs the derivation path from the wallet's BaseExtension plus chain id
            // and address, all added onto tx itself.
            tx.putString("path", wallet.getWalletExtension(BaseExtension.class).getPath());
            tx.putInt("blockChainId", wallet.getBlockChainId());
            tx.putString("address", wallet.getAddress());
            KeyPalController.getInstance().sign(KeyPalController.SignType.SignEthTx, device, tx, callback);
        } else {
            // The bridge path wraps tx under "tx" next to the private key and this adapter's chain
            // id.
            JsonHolder params = new JsonHolder("{}");
            params.putString("privateKey", wallet.getPrivateKey());
            params.putInt("blockChainId", blockchain.getHid());
            params.putObject("tx", tx);
            JsBrige.getInstance().call("klaySignTx", params, callback);
        }
    }

    /**
     * Used for nonce lookup failures, so the message is prefixed "getTransactionCount error : ".
     */
    private void reportError(IndexedResultCallback callback, Throwable error) throws Exception {
        callback.onResult(-1, createErrorJson("getTransactionCount error : " + error.getMessage()));
    }

    @Override
    public Observable<TxRecord> fetchTxRecord(final WalletData wallet, TxRecord record) {
        // The API reply's "data" object, or {} when absent, is parsed together with the wallet by
        // parseTxRecord.
        return ApiRequests.getTxActionDetail(record, blockchain).map(new Function<JsonHolder, TxRecord>() {
            @Override
            public TxRecord apply(JsonHolder json) throws Exception {
                return parseTxRecord(new TxPayload(wallet, json.getObjectOrDefault("data", "{}")));
            }
        });
    }

    @Override
    public Observable<JsonHolder> getTxList(final WalletData wallet, final JsonHolder json) {
        // Maps the list request onto API parameters with defaults: start 0 as page, count 10, and
        // empty strings or 0 for missing address, sort, type and search.
        Map<String, Object> params = new HashMap<>();
        params.put("page", json.getIntOrDefault("start", 0));
        params.put("count", json.getIntOrDefault("count", 10));
        params.put("address", json.getStringOrDefault("address", ""));
        // When "from" is "all" no contract filter is sent; any other value sends "contract", or ""
        // when absent.
        if (!TextUtils.equals(json.getString("from"), "all")) {
            params.put("contract_address", json.getStringOrDefault("contract", ""));
        }
        params.put("new_way", "tp");
        params.put("sort", json.getStringOrDefault("sort", ""));
        params.put("type", json.getIntOrDefault("type", 0));
        params.put("search", json.getStringOrDefault("search", ""));
        params.put("blockchain_id", blockchain.getHid());
        return ApiRequests.getUniversalList(params);
    }

    public void onTxLoaded(JsonHolder jsonArray, WalletData wallet, IndexedResultCallback callback) {
    }

    /**
     * An empty contractAddress means the native coin, read through config with its hex "result"
     * converted to decimal and scaled by decimals; otherwise the bridge reads the token balance.
     * On either path a failure reports -1 with "balance" set to "-1".
     */
    @Override
    public void getBalance(final WalletData wallet, String symbol, String contractAddress, final int decimals, final IndexedResultCallback callback) {
        if (TextUtils.isEmpty(contractAddress)) {
            // 获取主币
            config.getBalanceOf(wallet.getAddress(), contractAddress)
                    .map(new Function<JsonHolder, JsonHolder>() {
                        @Override
                        public JsonHolder apply(JsonHolder json) throws Exception {
                            String balance = AddressConverter.hexToDecimal(json.getString("result"));
                            json.putString("balance", AmountUtil.scaleDown(decimals, balance, decimals));
                            return json;
                        }
                    }).subscribe(new Consumer<JsonHolder>() {
                @Override
                public void accept(JsonHolder json) throws Exception {
                    callback.onResult(0, json);
                }
            }, new ErrorConsumer() {
                @Override
                public void onError(Throwable throwable) {
                    JsonHolder json = new JsonHolder("{}");
                    json.putString("balance", "-1");
                    callback.onResult(-1, json);
                }
            });
        } else {
            // The bridge's "balance" is scaled with the caller's decimals and returned in a fresh
            // JSON, dropping the other reply fields.
            JsonHolder params = new JsonHolder("{}");
            params.putInt("blockChainId", blockchain.getHid());
            params.putString("contract", contractAddress);
            params.putString("address", wallet.getAddress());
            JsBrige.getInstance().call("getKlayContractBalance", params, new IndexedResultCallback() {
                @Override
                public void onResult(int errCode, JsonHolder obj) {
                    JsonHolder json;
                    if (errCode == 0) {
                        json = new JsonHolder("{}");
                        json.putString("balance", AmountUtil.scaleDown(decimals, obj.getString("balance"), decimals));
                        callback.onResult(0, json);
                    } else {
                        json = new JsonHolder("{}");
                        json.putString("balance", "-1");
                        callback.onResult(-1, json);
                    }
                }
            });
        }
    }

    /**
     * Observe wallets sign through the QR dialog and isKeyPal wallets are refused with -1; all
     * others sign data in the bridge with the private key.
     */
    public void signMessage(String data, WalletData wallet, IndexedResultCallback callback) {
        JsonHolder json = new JsonHolder("{}");
        json.putInt("blockChainId", blockchain.getHid());
        if (wallet.isObserve()) {
            showTxParamQrcode(wallet, data, "klaySign", callback);
        } else if (wallet.isKeyPal()) {
            callback.onResult(-1, new JsonHolder("{}").putString("message", "unsupport keypal"));
        } else {
            json.putString("privateKey", wallet.getPrivateKey());
            json.putString("data", data);
            JsBrige.getInstance().call("klaySign", json, callback);
        }
    }

    /**
     * Unlike signMessage, isKeyPal wallets are supported here: the device signs the raw data
     * string with the wallet's path, chain id and address.
     */
    public void personalSign(String data, WalletData wallet, IndexedResultCallback callback) {
        JsonHolder json = new JsonHolder("{}");
        json.putInt("blockChainId", blockchain.getHid());
        if (wallet.isObserve()) {
            showTxParamQrcode(wallet, data, "klayPersonalSign", callback);
        } else if (wallet.isKeyPal()) {
            JsonHolder params = new JsonHolder("{}");
            KeyPalDevice device = DeviceHelper.getInstance().getDevice(wallet);
            params.putString("path", wallet.getWalletExtension(BaseExtension.class).getPath());
            params.putInt("blockChainId", wallet.getBlockChainId());
            params.putString("data", data);
            params.putString("address", wallet.getAddress());
            KeyPalController.getInstance().sign(KeyPalController.SignType.SignEthMessage, device, params, callback);
        } else {
            json.putString("privateKey", wallet.getPrivateKey());
            json.putString("data", data);
            JsBrige.getInstance().call("klayPersonalSign", json, callback);
        }
    }

    /**
     * Parses data into a JSON object for the device and bridge paths, while the QR dialog gets the
     * raw string.
     */
    public void signTypedData(String data, WalletData wallet, IndexedResultCallback callback) {
        JsonHolder json = new JsonHolder("{}");
        json.putInt("blockChainId", blockchain.getHid());
        if (wallet.isObserve()) {
            showTxParamQrcode(wallet, data, "klaySignTypedData", callback);
        } else if (wallet.isKeyPal()) {
            JsonHolder params = new JsonHolder("{}");
            KeyPalDevice device = DeviceHelper.getInstance().getDevice(wallet);
            params.putString("path", wallet.getWalletExtension(BaseExtension.class).getPath());
            params.putInt("blockChainId", wallet.getBlockChainId());
            params.putObject("data", new JsonHolder(data));
            params.putString("address", wallet.getAddress());
            // Uses the same SignTypedData type as signTypedDataV4, so only the QR and bridge
            // method names tell the two apart.
            KeyPalController.getInstance().sign(KeyPalController.SignType.SignTypedData, device, params, callback);
        } else {
            json.putString("privateKey", wallet.getPrivateKey());
            json.putObject("data", new JsonHolder(data));
            JsBrige.getInstance().call("klaySignTypedData", json, callback);
        }
    }

    /**
     * Same branching as signTypedData, with the _v4 method name for both the QR dialog and the
     * bridge.
     */
    public void signTypedDataV4(String data, WalletData wallet, IndexedResultCallback callback) {
        JsonHolder json = new JsonHolder("{}");
        json.putInt("blockChainId", blockchain.getHid());
        if (wallet.isObserve()) {
            showTxParamQrcode(wallet, data, "klaySignTypedData_v4", callback);
        } else if (wallet.isKeyPal()) {
            JsonHolder params = new JsonHolder("{}");
            KeyPalDevice device = DeviceHelper.getInstance().getDevice(wallet);
            params.putString("path", wallet.getWalletExtension(BaseExtension.class).getPath());
            params.putInt("blockChainId", wallet.getBlockChainId());
            params.putObject("data", new JsonHolder(data));
            params.putString("address", wallet.getAddress());
            KeyPalController.getInstance().sign(KeyPalController.SignType.SignTypedData, device, params, callback);
        } else {
            json.putString("privateKey", wallet.getPrivateKey());
            json.putObject("data", new JsonHolder(data));
            JsBrige.getInstance().call("klaySignTypedData_v4", json, callback);
        }
    }

    /**
     * Only observe and private-key wallets can sign here; isKeyPal wallets get -1 at once.
     */
    public void signTypedDataLegacy(String data, WalletData wallet, IndexedResultCallback callback) {
        JsonHolder json = new JsonHolder("{}");
        json.putInt("blockChainId", blockchain.getHid());
        if (wallet.isObserve()) {
            showTxParamQrcode(wallet, data, "klaySignTypedDataLegacy", callback);
        } else if (wallet.isKeyPal()) {
            callback.onResult(-1, new JsonHolder("{}").putString("message", "unsupport keypal"));
        } else {
            json.putString("privateKey", wallet.getPrivateKey());
            json.putObject("data", new JsonHolder(data));
            JsBrige.getInstance().call("klaySignTypedDataLegacy", json, callback);
        }
    }

    /**
     * Signs a request carrying "signType" and "sign" in the bridge with this wallet's private key.
     * Every method name this class passes to showTxParamQrcode is also a bridge method, so
     * signType is used directly as the bridge method name. Only "klaySignTx" is checked first:
     * nonce, gasPrice, gas and chainId must all be non-empty, else -1 with the localized sign_fail
     * text.
     */
    @Override
    public void signColdWallet(JsonHolder json, final WalletData wallet, final IndexedResultCallback callback) {
        JsonHolder params = new JsonHolder("{}");
        params.putString("privateKey", wallet.getPrivateKey());
        params.putInt("blockChainId", blockchain.getHid());
        String signType = json.getString("signType");
        if (TextUtils.equals(signType, "klaySignTx")) {
            JsonHolder sign = json.getObjectOrDefault("sign", "{}");
            if (TextUtils.isEmpty(sign.getString("nonce"))
                    || TextUtils.isEmpty(sign.getString("gasPrice"))
                    || TextUtils.isEmpty(sign.getString("gas"))
                    || TextUtils.isEmpty(sign.getString("chainId"))) {
                callback.onResult(-1,
                        new JsonHolder("{}").putString("message", AppContext.getContext().getString(com.fenmenix.R.string.sign_fail)));
                return;
            }
            params.putObject("tx", json.getObjectOrDefault("sign", "{}"));
            JsBrige.getInstance().call("klaySignTx", params, callback);
        } else {
            // A structured "sign" value is sent as JSON; anything else goes as its string.
            JsonHolder container = json.getContainer("sign");
            if (container != null) {
                params.putObject("data", container);
            } else {
                params.putString("data", json.getString("sign"));
            }
            JsBrige.getInstance().call(signType, params, callback);
        }
    }

    /**
     * Always answers 0; an empty or null code becomes the placeholder name "ContractAction".
     */
    public final void notifyMethodName(final String code, final IndexedResultCallback callback) {
        String methodName = code;
        if (TextUtils.isEmpty(methodName)) {
            methodName = "ContractAction";
        }
        JsonHolder json = new JsonHolder("{}");
        json.putString("method", methodName);
        callback.onResult(0, json);
    }

    /**
     * Looks up the input's first 10 characters, "0x" plus an 8-digit selector, and reports the
     * text_signature of the entry with the lowest id. Inputs shorter than 10 characters, empty
     * results and request errors all end as "ContractAction".
     */
    public void decodeFunctionName(final String contract, final IndexedResultCallback callback) {
        if (TextUtils.isEmpty(contract) || contract.length() < 10) {
            notifyMethodName("", callback);
        } else {
            ApiRequests.getSignatureInfo(contract.substring(0, 10)).subscribe(new Consumer<JsonHolder>() {
                @Override
                public void accept(JsonHolder json) throws Exception {
                    JsonHolder array = json.getArrayOrDefault("data", "[]");
                    // Start value for the minimum: only entries with an id below it can win.
                    // Example: ids 7 and 3 yield entry 3's text_signature.
                    long id = 999999999;
                    int len = array.size();
                    String textSignature = "";
                    for (int i = 0; i < len; i++) {
                        JsonHolder jsonObject = array.getObjectAtOrDefault(i, "{}");
                        long currentId = jsonObject.getLong("id");
                        if (currentId < id) {
                            textSignature = jsonObject.getString("text_signature");
                            id = currentId;
                        }
                    }
                    notifyMethodName(textSignature, callback);
                }
            }, new ErrorConsumer() {
                @Override
                public void onError(Throwable throwable) {
                    notifyMethodName("", callback);
                }
            });
        }
    }

    /**
     * handleDecimalsResult passes the contract address here.
     */
    public void decodeContent(String contractAddress, String content, IndexedResultCallback callback) {
        // The raw hex goes as "data" next to the contract address; the bridge reply is relayed
        // unchanged.
        JsonHolder params = new JsonHolder("{}");
        params.putInt("blockChainId", blockchain.getHid());
        params.putString("data", content);
        params.putString("contract", contractAddress);
        JsBrige.getInstance().call("klayDecodeContent", params, callback);
    }

    /**
     * Only the raw transaction is sent; unlike most bridge calls here, no blockChainId is added.
     */
    public void decodeRawTransaction(String rawTx, IndexedResultCallback callback) {
        JsonHolder params = new JsonHolder("{}");
        params.putString("rawTransaction", rawTx);
        JsBrige.getInstance().call("klayDecodeTransaction", params, callback);
    }

    /**
     * extraData is a gas price: when it parses above 0 it is used directly with no node call,
     * otherwise the node's gas price is fetched. Either way the fee is gasPrice times
     * getGasLimit's limit, scaled by 18 decimals and formatted with the default token symbol.
     * Example: extraData "25000000000" for a native transfer with gasLimit "0" uses 21000, giving
     * 525000000000000 before scaling.
     */
    @Override
    public void estimateGasFee(final String gasLimit, String extraData, boolean isNativeToken, final IndexedResultCallback callback) {
        if (Util.toDouble(extraData) <= 0) {
            fetchGasPrice().subscribe(new Consumer<JsonHolder>() {
                @Override
                public void accept(JsonHolder json) throws Exception {
                    String gasPrice = json.getStringOrDefault("gasPrice", "");
                    // getGasLimit supplies 21000 or 60000 when the given limit is not positive.
                    String totalFee = AmountUtil.multiply(gasPrice, getGasLimit(gasLimit, isNativeToken) + "");
                    String formatFee = AmountUtil.scaleDown(18, totalFee, 18);
                    JsonHolder obj = new JsonHolder("{}");
                    obj.putString("gas", FeeFormatter.formatFee(formatFee, blockchain.getHid()) + " " + getDefaultToken());
                    obj.putString("gasPrice", gasPrice);
                    callback.onResult(0, obj);
                }
            }, new ErrorConsumer() {
                @Override
                public void onError(Throwable throwable) {
                    callback.onResult(-1, createErrorJson(throwable.getMessage()));
                }
            });
        } else {
            String totalFee = AmountUtil.multiply(extraData, getGasLimit(gasLimit, isNativeToken) + "");
            String formatFee = AmountUtil.scaleDown(18, totalFee, 18);
            JsonHolder obj = new JsonHolder("{}");
            obj.putString("gas", FeeFormatter.formatFee(formatFee, blockchain.getHid()) + " " + getDefaultToken());
            obj.putString("gasPrice", extraData);
            callback.onResult(0, obj);
        }
    }

    /**
     * Sends the tx JSON to the node's gas estimate and adds "gasLimit" as the decimal form of the
     * hex "result"; stream errors give -1.
     */
    public void estimateGasLimit(JsonHolder tx, WalletData wallet, final IndexedResultCallback callback) {
        config.estimateGas(tx.toString()).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder json) throws Exception {
                String gasLimit = json.getStringOrDefault("result", "");
                json.putString("gasLimit", AddressConverter.hexToDecimal(gasLimit));
                callback.onResult(0, json);
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                callback.onResult(-1, createErrorJson(throwable.getMessage()));
            }
        });
    }

    /**
     * Reads token data from the API and always answers 0: on error, and for missing fields, it
     * falls back to an empty address and symbol, decimal 0 and a gas of getGasLimit("0", false),
     * which is "60000". Callers must check the fields, not the code.
     */
    @Override
    public void getTokenInfo(String inputContract, String owner, IndexedResultCallback callback) {
        ApiRequests.getToken(blockchain.getHid(), inputContract, owner)
                .subscribe(json -> {
                    JsonHolder result = new JsonHolder("{}");
                    JsonHolder obj = json.getObjectOrDefault("data", "{}");
                    result.putString("gas", obj.getStringOrDefault("gas", getGasLimit("0", false)));
                    result.putString("contractAddress", obj.getStringOrDefault("address", ""));
                    result.putInt("decimal", obj.getIntOrDefault("decimal", 0));
                    result.putString("symbol", obj.getStringOrDefault("symbol", ""));
                    callback.onResult(0, result);
                }, error -> {
                    JsonHolder result = new JsonHolder("{}");
                    result.putString("gas", getGasLimit("0", false));
                    result.putString("contractAddress", "");
                    result.putInt("decimal", 0);
                    result.putString("symbol", "");
                    callback.onResult(0, result);
                });
    }

    /**
     * A code "result" that is empty or shorter than 3 characters means no contract; an account
     * without code returns "0x", length 2, so it is reported false, while any longer bytecode is
     * true.
     */
    @Override
    public void checkIsContract(String address, IndexedResultCallback callback) {
        config.getCode(address).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder json) throws Exception {
                String code = json.getString("result");
                if (TextUtils.isEmpty(code) || code.length() < 3) {
                    json.putBoolean("isContract", false);
                } else {
                    json.putBoolean("isContract", true);
                }
                callback.onResult(0, json);
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                callback.onResult(-1, createErrorJson(throwable.getMessage()));
            }
        });
    }

    /**
     * Signs as fee payer, then broadcasts through sendSignedTx on both the QR and bridge paths;
     * the QR dialog puts its result under "rawTransaction", which sendSignedTx reads.
     */
    @Deprecated
    public void signFeePayerTransaction(String rawTx, WalletData wallet, IndexedResultCallback callback) {
        JsonHolder params = new JsonHolder("{}");
        params.putInt("blockChainId", blockchain.getHid());
        if (wallet.isObserve()) {
            showTxParamQrcode(wallet, rawTx, "klayFeePayerSignTransaction", new IndexedResultCallback() {
                @Override
                public void onResult(int errCode, JsonHolder obj) {
                    sendSignedTx(errCode, obj, callback);
                }
            });
        } else {
            params.putString("privateKey", wallet.getPrivateKey());
            params.putObject("tx", new JsonHolder(rawTx));
            JsBrige.getInstance().call("klayFeePayerSignTransaction", params, new IndexedResultCallback() {
                @Override
                public void onResult(int errCode, JsonHolder obj) {
                    sendSignedTx(errCode, obj, callback);
                }
            });
        }
    }

    /**
     * Builds a TxRecord from an API item, filling a missing symbol or non-positive decimal from
     * the first stored custom token for the item's token address. Native transfers, whose symbol
     * equals the default token and whose token address is empty, take their amount from "value"
     * with 18 decimals; all others use "token_value" with the resolved decimal.
     */
    @Override
    public TxRecord parseTxRecord(TxPayload payload) {
        JsonHolder item = payload.getPayload();
        TxRecord record = TxRecord.build(item, blockchain.getHid());
        String tokenAddress = item.getStringOrDefault("addr_token", "");
        String symbol = item.getStringOrDefault("symbol", "");
        int decimal = item.getIntOrDefault("decimal", 0);
        if (TextUtils.isEmpty(symbol) || decimal <= 0) {
            // When a stored token matches, its symbol, decimal and address all replace the item's,
            // even if only one was missing.
            List<CustomToken> tokens = CustomTokenDao.queryByAddress(blockchain.getHid(), tokenAddress);
            if (tokens != null && tokens.size() != 0) {
                CustomToken customToken = tokens.get(0);
                symbol = customToken.getSymbol();
                decimal = customToken.getDecimal();
                tokenAddress = customToken.getAddress();
            } else if (decimal <= 0) {
                decimal = getDecimals();
            }
        }

        record.setDecimal(decimal);
        record.setSymbol(symbol);
        record.setValue(item.getStringOrDefault("value", "0"));
        record.setTokenValue(item.getStringOrDefault("token_value", "0"));
        if (TextUtils.equals(symbol, getDefaultToken()) && TextUtils.isEmpty(tokenAddress)) {
            record.setAmount(formatAmount(getDecimals(), item.getStringOrDefault("value", "0")) + " " + symbol);
        } else {
            record.setAmount(formatAmount(decimal, item.getStringOrDefault("token_value", "0")) + " " + symbol);
        }
        record.setTokenAddress(tokenAddress);
        record.setHash(item.getStringOrDefault("hash", ""));
        record.setFrom(item.getStringOrDefault("from", ""));
        record.setTo(item.getStringOrDefault("to", ""));
        record.setBlockNum(item.getLongByKeyOrDefault("block_number", 0));
        record.setTimestamp(item.getLongByKeyOrDefault("timestamp", 0));
        record.setFee(item.getString("fee"));
        record.setInput(item.getString("input"));
        record.setGasUnit(getDefaultToken());
        record.setActDigest(item.getString("transaction_index"));
        record.setLogIndex(item.getString("log_index"));

        // Codes 2 through 30 inclusive fold into 0; others, such as 1 or 31, pass through
        // unchanged.
        int status = item.getInt("status");
        if (status >= 2 && status <= 30) {
            status = 0;
        }
        record.setStatus(status);
        record.setNonce(item.getString("nonce"));
        record.setGasLimit(item.getString("gas"));
        record.setGasPrice(item.getString("gas_price"));

        record.setInternalIndex(item.getString("internal_index"));
        record.setInputStatus(item.getIntOrDefault("input_status", 0));
        return record;
    }

    @Override
    public void getBlockNumber(IndexedResultCallback callback) {
        fetchBlockNumber(callback);
    }

    /**
     * An RPC "error" object in the reply is forwarded with -1; otherwise "blockNumber" is added to
     * the reply as the decimal form of the hex "result".
     */
    @Override
    public void fetchBlockNumber(IndexedResultCallback callback) {
        config.getBlockNumber().subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder json) throws Exception {
                JsonHolder errorObject = json.getObject("error");
                if (errorObject == null) {
                    String blockNumber = AddressConverter.hexToDecimal(json.getString("result"));
                    callback.onResult(0,
                            json.putString("blockNumber", blockNumber));
                } else {
                    callback.onResult(-1, errorObject);
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                callback.onResult(-1, createErrorJson("blockNumber error: " + throwable.getMessage()));
            }
        });
    }

    /**
     * Probes any rpcUrl with a raw klay_blockNumber JSON-RPC request, not the configured node. An
     * RPC error still answers 0, with "blockNumber" set to "-1"; only a transport failure answers
     * -1.
     */
    @Override
    public void getWeb3Version(String rpcUrl, IndexedResultCallback callback) {
        JsonHolder json = new JsonHolder("{}");
        json.putString("jsonrpc", "2.0");
        json.putString("method", "klay_blockNumber");
        json.putObject("params", new JsonHolder("[]"));
        json.putInt("id", 1);
        ApiRequests.postRaw(rpcUrl, json.toString()).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder json) throws Exception {
                String number = "-1";
                if (json.getObject("error") == null) {
                    number = AddressConverter.hexToDecimal(json.getString("result"));
                }
                callback.onResult(0, json.putString("blockNumber", number));
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                callback.onResult(-1, createErrorJson("blockNumber error: " + throwable.getMessage()));
            }
        });
    }

    public void noopRequest(String rpcUrl, IndexedResultCallback callback) {

    }

    /**
     * The conversion happens in the bridge, with the hex sent as "data".
     */
    public void hexToUtf8(String hex, IndexedResultCallback callback) {
        JsonHolder json = new JsonHolder("{}");
        json.putString("data", hex);
        json.putInt("blockChainId", blockchain.getHid());
        JsBrige.getInstance().call("hexToUtf8", json, callback);
    }

    @Override
    public void handleError(JsonHolder json, IndexedResultCallback callback) {

    }

    /**
     * Builds a display string only: the limit is normalized as a number, and the price, given in
     * the smallest unit, is scaled by 9 decimals for the gwei label.
     */
    @Override
    public String formatGasFee(String feeLimit, String feePrice) {
        return "≈ Gas(" + AmountUtil.normalizeNumber(feeLimit + "") + ") * Gas Price(" +
                AmountUtil.scaleDown(9, feePrice, 2) + "gwei)";
    }

    /**
     * Checks only the "0x" prefix and a total length of 42, that is 40 characters after the
     * prefix; the characters themselves are not inspected.
     */
    @Override
    public boolean isValidAddress(String address) {
        return address.startsWith("0x") && address.length() == 42;
    }

    /**
     * 66 characters is "0x" plus 64 hex digits; as with addresses, only prefix and length are
     * checked.
     */
    @Override
    public boolean isValidTxHash(String txHash) {
        return txHash.startsWith("0x") && txHash.length() == 66;
    }

    /**
     * Accepts exactly 12 words; null or any other count is rejected.
     */
    @Override
    public boolean isValidMnemonic(List<String> mnemonic) {
        return mnemonic != null && mnemonic.size() == 12;
    }

    public String getPrivateKeyPrefix() {
        return "";
    }

    public String getMnemonicPrefix() {
        return "";
    }

    public String getNetworkPrefix(String chainId) {
        return "";
    }

    /**
     * A negative decimal means the native 18, and an empty or null amount is treated as "0".
     * Example: decimal -1 with amount "" formats "0" at 18 decimals, while decimal 0 stays 0.
     */
    @Override
    public String formatAmount(int decimal, String sAmount) {
        int decimals = decimal >= 0 ? decimal : getDecimals();
        return AmountUtil.scaleDown(decimals, TextUtils.isEmpty(sAmount) ? "0" : sAmount, decimals);
    }

    public final String formatAddress(String address) {
        return address;
    }

    @Override
    public boolean isAddressValid(String text) {
        return true;
    }

    /**
     * A limit that parses to 0 or less is replaced by 21000 for native transfers and 60000
     * otherwise. Example: ("0", false) gives "60000", while ("50000", true) stays "50000".
     */
    @Override
    public String getGasLimit(String gasLimit, boolean isNativeTransfer) {
        String limit = gasLimit;
        if (StringUtils.parseDouble(gasLimit) <= 0) {
            limit = isNativeTransfer ? "21000" : "60000";
        }
        return limit;
    }

    /**
     * The single "message" key is the first one getErrorMessage reads.
     */
    public final JsonHolder createErrorJson(String message) {
        JsonHolder json = new JsonHolder("{}");
        json.putString("message", message);
        return json;
    }

    /**
     * Broadcasts the signer's "rawTransaction" on success; any failing signer code is reported as
     * -1 with the signer's JSON, so nothing is sent.
     */
    public final void sendSignedTx(int errCode, JsonHolder response, IndexedResultCallback callback) {
        if (errCode == 0) {
            sendTransaction(response.getString("rawTransaction"), callback);
        } else {
            callback.onResult(-1, response);
        }
    }

    /**
     * Shows the QR dialog on the current activity for an external signer. Confirm dismisses the
     * dialog and returns the scanned text under both "signature" and "rawTransaction", so message
     * signers and sendSignedTx can each read it; cancel answers -1 with the localized cancelled
     * text under "error", which getErrorMessage falls back to.
     */
    public final void showTxParamQrcode(final WalletData wallet, String signParams, final String signMethod, final IndexedResultCallback callback) {
        BaseActivity activity = WalletRouter.getInstance().getCurrentActivity();
        new TxParamQrcodeDialog.Builder(activity)
                .setContent(signParams)
                .setAction(signMethod)
                .setWalletData(wallet)
                .setCallback(new TxParamQrcodeDialog.Callback() {
                    @Override
                    public void onConfirm(Dialog dialog, String signData) {
                        dialog.dismiss();
                        JsonHolder json = new JsonHolder("{}");
                        json.putString("signature", signData);
                        json.putString("rawTransaction", signData);
                        callback.onResult(0, json);
                    }

                    @Override
                    public void onCancel() {
                        JsonHolder json = new JsonHolder("{}");
                        json.putString("error", activity.getString(com.fenmenix.R.string.cancelled));
                        callback.onResult(-1, json);
                    }
                }).show();
    }

    @Override
    public String getNodeUrl(Context context) {
        return config.getUrl(context);
    }

    @Override
    public String getDefaultToken() {
        return blockchain.getDefaultToken();
    }

    /**
     * Used to fill a missing chainId before QR or device signing.
     */
    @Override
    public String getChainId(Context context) {
        return config.getDefaultChainId(context);
    }

    public boolean supportsCustomNode() {
        return true;
    }

    public boolean supportsHdWallet() {
        return true;
    }

    public boolean supportsTokens() {
        return true;
    }

    /**
     * Translates the reply's error text, or defaultLabel when it is empty, shows the result unless
     * the translation is silent, and returns the message either way.
     */
    @Override
    public String resolveErrorText(Context context, JsonHolder response, String defaultLabel) {
        String error = getErrorMessage(response);
        ErrorTranslator.Result resolveResult = ErrorTranslator.translate(context, TextUtils.isEmpty(error) ? defaultLabel : error);
        if (!resolveResult.isSilent()) {
            AppLogger.show(context, resolveResult.getMessage());
        }
        return resolveResult.getMessage();
    }

    /**
     * Sign, then broadcast: prepareSignTx fills the nonce and signs, and sendSignedTx
     * sends the "rawTransaction" it returns.
     */
    @Override
    public void signRawTx(JsonHolder json, WalletData wallet, IndexedResultCallback callback) {
        prepareSignTx(json, wallet, new IndexedResultCallback() {
            @Override
            public void onResult(int errCode, JsonHolder obj) {
                sendSignedTx(errCode, obj, callback);
            }
        });
    }

    /**
     * Switches the node: an empty rpcUrl returns without calling callback. The url is saved in
     * config, then the node's net version gives the chain id, falling back to config's default
     * when empty or on error; the normalized id is pushed to the bridge and saved. callback is
     * optional and gets 0 either way, with "chain_id" only on the success path.
     */
    @Override
    public void setNodeUrl(Context context, String rpcUrl, IndexedResultCallback callback) {
        if (TextUtils.isEmpty(rpcUrl)) {
            return;
        }
        config.setUrl(context, rpcUrl);
        config.setRpcUrl(rpcUrl);
        config.getNetVersion().subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder json) throws Exception {
                String apiChain = json.getStringOrDefault("result", "");
                if (TextUtils.isEmpty(apiChain)) {
                    apiChain = config.getDefaultChainId(context);
                }
                // Normalized so the bridge and the saved value get the same form.
                apiChain = HexUtils.normalize(apiChain);
                setNodeUrl(rpcUrl, apiChain);
                config.saveChainId(context, apiChain);
                if (callback != null) {
                    callback.onResult(0, new JsonHolder("{}").putString("chain_id", apiChain));
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                String apiChain = config.getDefaultChainId(context);
                setNodeUrl(rpcUrl, apiChain);
                config.saveChainId(context, apiChain);
                if (callback != null) {
                    callback.onResult(0, new JsonHolder("{}"));
                }
            }
        });
    }

    /**
     * Prefers "message", as written by createErrorJson, and falls back to "error", as written on
     * QR cancel.
     */
    @Override
    public String getErrorMessage(JsonHolder data) {
        return data.getStringOrDefault("message", data.getString("error"));
    }

    /**
     * Pushes node url and chain id to the bridge; the bridge reply is not used.
     */
    public final void setNodeUrl(String nodeUrl, String chainId) {
        JsonHolder json = new JsonHolder("{}");
        json.putString("nodeUrl", nodeUrl);
        json.putString("chainId", chainId);
        json.putInt("blockChainId", blockchain.getHid());
        JsBrige.getInstance().call("setKlayNodeUrl", json, new IndexedResultCallback() {
            @Override
            public void onResult(int errCode, JsonHolder obj) {

            }
        });
    }
}
