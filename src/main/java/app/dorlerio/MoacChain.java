/*
 * Adapts the generic chain interface to MOAC, and each operation here takes one of three routes.
 * JSON-RPC calls go through config for the nonce, balance, gas price, block number, code and
 * broadcast. Named functions on the JavaScript bridge JsBrige handle keys and signing. ApiRequests
 * serves backend lists, token info and transaction details. Most results come back through an
 * IndexedResultCallback, with code 0 for success and -1 for most failures. Sending a transfer
 * chains transfer, signRawTx, a signing route (bridge or QR dialog), handleSignResult and
 * sendTransaction.
 */
package app.dorlerio;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import app.api.ApiRequests;
import app.chain.BlockchainManager;
import app.config.AppConfigManager;
import app.config.AppContext;
import app.config.AppPrefKeys;
import app.config.ChainConstants;
import app.error.ErrorTranslator;
import app.eth.rpc.TokenRepository;
import payload.TxPayload;
import app.tracking.StatTracker;
import app.tron.callback.IndexedResultCallback;

import chain.ChainAdapter;

import com.fenmenix.activity.token.model.TxRecord;
import com.fenmenix.activity.tokentransfer.TransferData;
import com.fenmenix.core.js.JsBrige;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.dialog.coldwallet.TxParamQrcodeDialog;
import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.chain.MetaData;
import com.fenmenix.mode.temp.ImportData;
import com.fenmenix.utils.Util;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.AddressConverter;
import json.AmountFormatter;
import json.AmountUtil;
import json.AppLogger;
import json.HexUtils;
import json.JsonHolder;
import json.PrefUtils;
import json.StringUtils;
import json.WalletRouter;

import rx.ErrorConsumer;

import okhttp3.HttpUrl;

import io.reactivex.Observable;

public class MoacChain extends ChainAdapter<MoacRpcClient> {

    /**
     * Copied into every transfer request as sharingFlag. It is public and mutable, so it must be
     * set before transfer is called; it defaults to 0.
     */
    public int sharingFlag = 0;
    /**
     * Copied into every transfer request as via, and defaults to the empty string.
     */
    public String via = "";

    public MoacChain(Blockchain blockchain) {
        super(blockchain, new MoacRpcClient(blockchain));
    }

    @Override
    public String getDefaultToken() {
        // Reads the default token of the blockchain registered under id 3 in BlockchainManager,
        // and falls back to the literal "MOAC" when that lookup returns null. Fee labels, stat
        // logging and parseTxRecord's native-coin check all use this value.
        Blockchain chain = BlockchainManager.getInstance().getBlockchain(3);
        return chain != null ? chain.getDefaultToken() : "MOAC";
    }

    public int getWalletTypeId() {
        return 17;
    }

    @Override
    public boolean isAddressValid(String address) {
        return true;
    }

    @Override
    public boolean isValidAddress(String address) {
        // Only the 0x prefix and a total length of 42 (2 + 40 characters) are checked; a null
        // address throws a NullPointerException at startsWith.
        return address.startsWith("0x") && address.length() == 42;
    }

    @Override
    public boolean isValidMnemonic(List<String> mnemonics) {
        // Exactly 12 words pass; null or any other count, such as 24, returns false.
        return mnemonics != null && mnemonics.size() == 12;
    }

    @Override
    public void importWallet(ImportData importData, IndexedResultCallback callback) {
        // Each import type puts its own fields into a fresh object and calls one bridge function.
        // For a type outside the three cases no call is made and callback is never invoked.
        JsonHolder param = new JsonHolder("{}");
        switch (importData.getType()) {
            case WORDS:
                param.putString("words", importData.getWords());
                param.putString("path", importData.getPath());
                param.putString("passphrase", importData.getPassphrase());
                JsBrige.getInstance().call("importMoacWalletWithWords", param, callback);
                break;
            case PRIVATE_KEY:
                param.putString("privateKey", importData.getPrivateKey());
                JsBrige.getInstance().call("importMoacWalletWithPK", param, callback);
                break;
            case KEYSTORE:
                // The keystore string is parsed into a nested JSON object rather than passed as
                // text.
                param.putObject("keystore", new JsonHolder(importData.getKeystore()));
                param.putString("password", importData.getPassword());
                JsBrige.getInstance().call("importMoacWalletWithKeyStore", param, callback);
                break;
        }
    }

    @Override
    public boolean isPrivateKey(String privateKey) {
        // Checks only the 0x prefix and a length of 66 (2 + 64 characters); a null key throws at
        // startsWith.
        return privateKey.startsWith("0x") && privateKey.length() == 66;
    }

    @Override
    public String getNodeUrl(Context context) {
        // Returns the URL saved under moacSettingUrl, which setNodeUrl writes, or the default MOAC
        // node URL when none is stored.
        return (String) PrefUtils.get(context, AppPrefKeys.moacSettingUrl, ChainConstants.defaultMoacNodeUrl);
    }

    /**
     * Signs and then broadcasts. The nonce comes from getTransactionCount for the wallet address
     * and is written into tx. The signed output then goes through handleSignResult, which calls
     * sendTransaction. Both stat calls run before the RPC request starts. prepareSignTx does the
     * same signing but returns the output without broadcasting.
     */
    @Override
    public void signRawTx(JsonHolder tx, WalletData walletData, IndexedResultCallback callback) {
        StatTracker.logActiveDevices(AppContext.getContext(), getDefaultToken());
        StatTracker.logStat("wallet_ation", String.valueOf(blockchain.getHid()), walletData.getAddress(), "1");
        config.getTransactionCount(walletData.getAddress()).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(final JsonHolder result) throws Exception {
                String privateKey = walletData.getPrivateKey();
                // The raw result string of getTransactionCount is stored as the nonce unchanged;
                // tx is the caller's object and is changed in place.
                tx.putString("nonce", result.getString("result"));
                // On the QR route the dialog's result feeds handleSignResult in the same way as
                // the bridge route's result.
                if (checkEmptyKey(privateKey, walletData.getWalletType())) {
                    signWithQrCode(tx, walletData, new IndexedResultCallback() {
                        @Override
                        public void onResult(int code, JsonHolder jsonHolder) {
                            handleSignResult(code, jsonHolder, callback);
                        }
                    });
                } else {
                    // The private key is written into tx itself before the bridge call, so the
                    // caller's tx carries it afterwards.
                    tx.putString("privateKey", privateKey);
                    JsBrige.getInstance().call("signMoacTx", tx, new IndexedResultCallback() {
                        @Override
                        public void onResult(int code, JsonHolder jsonHolder) {
                            handleSignResult(code, jsonHolder, callback);
                        }
                    });
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                // A failed nonce request ends the flow with -1 and a fixed error string, and
                // nothing is signed.
                JsonHolder errMsg = new JsonHolder("{}");
                errMsg.putString("error", "getTransactionCount fail");
                callback.onResult(-1, errMsg);
            }
        });
    }

    // A wallet without a private key of type 1 signs through the QR code dialog
    public final boolean checkEmptyKey(String privateKey, int walletType) {
        return TextUtils.isEmpty(privateKey) && walletType == 1;
    }

    /**
     * Thin entry to showQrSignDialog, used by both signRawTx and prepareSignTx.
     */
    public final void signWithQrCode(JsonHolder json, WalletData walletData, IndexedResultCallback callback) {
        showQrSignDialog(json, walletData, callback);
    }

    /**
     * Code 0 passes the value found under transactionHash to sendTransaction as the signed data,
     * so callback receives the broadcast result. Any other code becomes -1, with the signer's
     * payload passed through unchanged.
     */
    public final void handleSignResult(int code, JsonHolder signedData, IndexedResultCallback callback) {
        if (code == 0) {
            sendTransaction(signedData.getString("transactionHash"), callback);
        } else {
            callback.onResult(-1, signedData);
        }
    }

    @Override
    public void signTx(JsonHolder tx, WalletData walletData, IndexedResultCallback callback) {

    }

    @Override
    public void transfer(final JsonHolder txInfo, final WalletData walletData, final IndexedResultCallback callback) {
        // Builds the request for the bridge's getMoacTransferRawTx, then signs and broadcasts its
        // output through signRawTx. gasLimit and gasPrice go through AmountUtil.normalizeNumber,
        // and missing fields default to empty strings.
        JsonHolder param = new JsonHolder("{}");
        String contract = txInfo.getStringOrDefault("contract", "");
        param.putString("from", txInfo.getStringOrDefault("from",""));
        param.putString("to", txInfo.getStringOrDefault("to",""));
        param.putString("value", txInfo.getStringOrDefault("value",""));
        param.putString("gasLimit", AmountUtil.normalizeNumber(txInfo.getStringOrDefault("gasLimit", "")));
        param.putString("gasPrice", AmountUtil.normalizeNumber(txInfo.getStringOrDefault("gasPrice", "")));
        param.putString("contract", contract);
        param.putInt("sharingFlag", sharingFlag);
        param.putString("via", via);
        param.putString("memo", txInfo.getStringOrDefault("memo", ""));
        // isMoac is true only when no contract is given. An empty contract therefore selects a
        // native-coin transfer, and any contract selects a token transfer.
        param.putBoolean("isMoac", TextUtils.isEmpty(contract));
        JsBrige.getInstance().call("getMoacTransferRawTx", param, new IndexedResultCallback() {
            @Override
            public void onResult(int code, JsonHolder jsonHolder) {
                if (code == 0) {
                    signRawTx(jsonHolder, walletData, callback);
                } else {
                    // A bridge failure forwards the bridge's own code and payload, not -1.
                    callback.onResult(code, jsonHolder);
                }
            }
        });
    }

    @Override
    public void sendTransaction(String signedData, IndexedResultCallback callback) {
        // Broadcasts through sendRawTransaction. A non-empty result is copied to transactionHash
        // and reported with code 0. An empty result reports -1 with the response's error object,
        // or an empty object when there is none. A thrown error reports -1 with a message field.
        config.sendRawTransaction(signedData).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder jsonObject) throws Exception {
                String transactionHash = jsonObject.getString("result");
                if (!TextUtils.isEmpty(transactionHash)) {
                    jsonObject.putString("transactionHash", transactionHash);
                    callback.onResult(0, jsonObject);
                } else {
                    callback.onResult(-1, jsonObject.getObjectOrDefault("error", "{}"));
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                callback.onResult(-1, buildErrorMessage("sendTransaction error : " + throwable.getMessage()));
            }
        });
    }

    @Override
    public void checkAddress(String address, IndexedResultCallback callback) {
        JsonHolder param = new JsonHolder("{}");
        param.putString("address", address);
        JsBrige.getInstance().call("checkMoacAddress", param, callback);
    }

    @Override
    public void getBalance(final WalletData walletData, String symbol, final String contract, final int decimals, final IndexedResultCallback callback) {
        // The RPC result is a hex string. It is converted to decimal, passed through
        // AmountUtil.scaleDown with decimals, and stored as balance beside the response's original
        // fields.
        config.getBalance(walletData.getAddress(),contract).map(new Function<JsonHolder, JsonHolder>() {
            @Override
            public JsonHolder apply(JsonHolder jsonObject) throws Exception {
                String result = jsonObject.getString("result");
                String balance = AmountUtil.scaleDown(decimals, AddressConverter.hexToDecimal(result), decimals);
                jsonObject.putString("balance", balance);
                return jsonObject;
            }
        }).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder jsonObject) throws Exception {
                callback.onResult(0, jsonObject);
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                // Failures report code -1 with balance "-1" rather than an empty object.
                JsonHolder errorMsg = new JsonHolder("{}");
                errorMsg.putString("balance", "-1");
                callback.onResult(-1, errorMsg);
            }
        });
    }

    @Override
    public void getWeb3Version(String url, IndexedResultCallback callback) {
        ApiRequests.getWeb3Version(url).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder jsonObject) throws Exception {
                callback.onResult(0, jsonObject);
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                callback.onResult(-1, new JsonHolder(throwable.getMessage()));
            }
        });
    }

    @Override
    public void queryContract(String method, IndexedResultCallback callback) {

    }

    @Override
    public void exportKeystore(WalletData data, String password, IndexedResultCallback callback) {
        // The keystore is built on the bridge from the stored private key and the given password,
        // and callback receives the bridge result directly.
        JsonHolder param = new JsonHolder("{}");
        param.putString("privateKey", data.getPrivateKey());
        param.putString("password", password);
        JsBrige.getInstance().call("exportMoacKeyStore", param, callback);
    }

    @Override
    public void createWallet(IndexedResultCallback callback) {
        JsonHolder param = new JsonHolder("{}");
        JsBrige.getInstance().call("createMoacWalletWithWord", param, callback);
    }

    @Override
    public TxRecord parseTxRecord(TxPayload payload) {
        // Turns one backend transaction object into a TxRecord. The native coin uses 18 decimals
        // and the value field. Anything else uses the object's decimal field (default 18) and
        // token_value; for example, symbol ABC with decimal 6 formats token_value with 6 decimals
        // followed by " ABC".
        JsonHolder data = payload.getPayload();
        TxRecord record = TxRecord.build(data, blockchain.getHid());
        int decimals;
        String valueKey;
        // The chain's own coin has no token contract and uses the chain decimals
        if (TextUtils.equals(data.getStringOrDefault("symbol", ""), getDefaultToken())
                && TextUtils.isEmpty(data.getStringOrDefault("addr_token", ""))) {
            decimals = getDecimals();
            valueKey = "value";
        } else {
            decimals = data.getIntOrDefault("decimal", getDecimals());
            valueKey = "token_value";
        }
        record.setAmount(formatValue(decimals, data.getStringOrDefault(valueKey, "0")) + " "
                + data.getStringOrDefault("symbol", ""));
        record.setHash(data.getStringOrDefault("hash", ""));
        record.setActDigest(data.getStringOrDefault("action_index", ""));
        record.setFrom(data.getStringOrDefault("from", ""));
        record.setTo(data.getStringOrDefault("to", ""));
        record.setBlockNum(data.getLongByKeyOrDefault("block_number", 0L));
        record.setSymbol(data.getStringOrDefault("symbol", ""));
        record.setTimestamp(data.getLongByKeyOrDefault("timestamp", 0L));
        String input = data.getStringOrDefault("input", "");
        // Token transfer calls (selector 0xa9059cbb) are not decoded
        if (!TextUtils.isEmpty(input) && !input.startsWith("0xa9059cbb")) {
            record.setInput(HexUtils.decodeHex(input));
        }
        // status and fee are read without defaults, unlike the fields above.
        record.setStatus(data.getInt("status"));
        record.setFee(data.getString("fee"));
        return record;
    }

    @Override
    public Observable<JsonHolder> getTxList(WalletData walletData, JsonHolder jsonObject) {
        // Maps the caller's query to backend list parameters: start becomes page, count defaults
        // to 10 and type defaults to 0.
        Map<String, Object> params = new HashMap<>();
        params.put("page", jsonObject.getIntOrDefault("start", 0));
        params.put("count", jsonObject.getIntOrDefault("count", 10));
        params.put("address", jsonObject.getStringOrDefault("address", ""));
        // contract_address is sent unless from is exactly "all". A missing from compares unequal,
        // so the contract filter is still added, with an empty default.
        if (!TextUtils.equals(jsonObject.getString("from"), "all")) {
            params.put("contract_address", jsonObject.getStringOrDefault("contract", ""));
        }
        params.put("sort", jsonObject.getStringOrDefault("sort", ""));
        params.put("type", jsonObject.getIntOrDefault("type", 0));
        params.put("search", jsonObject.getStringOrDefault("search", ""));
        // The chain's hid scopes the list to this blockchain.
        params.put("blockchain_id", blockchain.getHid());
        return ApiRequests.getUniversalList(params);
    }

    @Override
    public Observable<TxRecord> fetchTxRecord(final WalletData walletData, TxRecord txRecord) {
        // Re-fetches one transaction by hash and parses its data object with parseTxRecord; a
        // missing data object is parsed as an empty object.
        return ApiRequests.getHashInfo(txRecord.getHash()).map(new Function<JsonHolder, TxRecord>() {
            @Override
            public TxRecord apply(JsonHolder jsonObject) throws Exception {
                return parseTxRecord(new TxPayload(walletData, jsonObject.getObjectOrDefault("data", "{}")));
            }
        });
    }

    @Override
    public String getChainId(Context context) {
        MetaData metaData = blockchain.getMetaData(MetaData.class);
        // Returns the empty string when the blockchain has no MetaData.
        return metaData != null ? metaData.getChainId() : "";
    }

    @Override
    public String getScanUrl(String txHash) {
        // The configured scan domain is a template whose {hash} placeholder is replaced by txHash.
        return AppConfigManager.getInstance().getConfig().getMoacScanDomain().replace("{hash}", txHash);
    }

    @Override
    public void handleError(JsonHolder result, IndexedResultCallback callback) {

    }

    @Override
    public void signMessage(final JsonHolder param, final WalletData walletData, IndexedResultCallback callback) {
        // Calls the bridge's signEthMessage with the wallet's private key and param's message
        // field.
        JsonHolder data = new JsonHolder("{}");
        data.putString("privateKey", walletData.getPrivateKey());
        data.putString("message", param.getString("message"));
        JsBrige.getInstance().call("signEthMessage", data, callback);
    }

    @Override
    public String formatValue(int decimals, String value) {
        // A negative decimals value falls back to the chain's 18, and an empty value is formatted
        // as "0".
        if (decimals < 0) {
            decimals = getDecimals();
        }
        return AmountUtil.scaleDown(decimals, TextUtils.isEmpty(value) ? "0" : value, decimals);
    }

    @Override
    public int getDecimals() {
        return 18;
    }

    @Override
    public void fetchStakeInfo(String address, IndexedResultCallback indexedResultCallback) {

    }

    @Override
    public String getGasLimit(String requestedLimit, boolean opByte) {
        // A positive requested limit is kept as given. Otherwise the fallback is 25200 when opByte
        // is set and 80000 when it is not; for example, "0" with opByte false yields "80000".
        String gasLimit;
        if (StringUtils.parseDouble(requestedLimit) > 0) {
            gasLimit = requestedLimit;
        } else if (opByte) {
            gasLimit = "25200";
        } else {
            gasLimit = "80000";
        }
        return gasLimit;
    }

    @Override
    public void getTokenTransferData(WalletData walletData, TransferData transferData, IndexedResultCallback callback) {
        JsonHolder param = new JsonHolder("{}");
        param.putString("to", transferData.getTo());
        param.putString("contract", transferData.getContract());
        // The amount is converted to minimum units with the transfer's decimal before the bridge
        // builds the call data.
        param.putString("value", TokenRepository.toMinUnit(transferData.getAmount(), transferData.getDecimal()));
        param.putString("from", walletData.getAddress());
        JsBrige.getInstance().call("getMoacTokenTransferData", param, callback);
    }

    @Override
    public void estimateGasFee(final String gasLimit, String gasPrice, final boolean opByte, final IndexedResultCallback callback) {
        // With no positive gas price given, the node's price from fetchGasPrice is used; otherwise
        // the caller's price is used. Both branches multiply the price by getGasLimit(gasLimit,
        // opByte) and pass the product through AmountUtil.scaleDown with 18. They format the
        // result for this chain, append the default token, and return the price used as gasPrice.
        // For example, price 8000000000 with opByte false is multiplied by 80000.
        if (Util.toDouble(gasPrice) <= 0.0) {
            fetchGasPrice().subscribe(new Consumer<JsonHolder>() {
                @Override
                public void accept(JsonHolder jsonObject) throws Exception {
                    // A response without gasPrice falls back to getDefaultGasPrice.
                    String price = jsonObject.getStringOrDefault("gasPrice", getDefaultGasPrice());
                    JsonHolder result = new JsonHolder("{}");
                    result.putString("gas", AmountFormatter.formatByChain(AmountUtil.scaleDown(18,
                            AmountUtil.multiply(price, getGasLimit(gasLimit, opByte)), 18), blockchain.getHid())
                            + " " + getDefaultToken());
                    result.putString("gasPrice", price);
                    callback.onResult(0, result);
                }
            }, new ErrorConsumer() {
                @Override
                public void onError(Throwable throwable) {
                    // A failed gas price request reports -1 with its message.
                    callback.onResult(-1, buildErrorMessage(throwable.getMessage()));
                }
            });
        } else {
            JsonHolder result = new JsonHolder("{}");
            result.putString("gas", AmountFormatter.formatByChain(AmountUtil.scaleDown(18,
                    AmountUtil.multiply(gasPrice, getGasLimit(gasLimit, opByte)), 18), blockchain.getHid())
                    + " " + getDefaultToken());
            result.putString("gasPrice", gasPrice);
            callback.onResult(0, result);
        }
    }

    @Override
    public void prepareSignTx(final JsonHolder tx, final WalletData walletData, final IndexedResultCallback callback) {
        // Takes the same nonce-and-sign steps as signRawTx, but callback receives the signer's
        // output directly, with no handleSignResult step and no broadcast. The stat is logged
        // after the nonce request has been started.
        config.getTransactionCount(walletData.getAddress()).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder result) throws Exception {
                String privateKey = walletData.getPrivateKey();
                tx.putString("nonce", result.getString("result"));
                if (checkEmptyKey(privateKey, walletData.getWalletType())) {
                    signWithQrCode(tx, walletData, callback);
                } else {
                    tx.putString("privateKey", privateKey);
                    JsBrige.getInstance().call("signMoacTx", tx, callback);
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                JsonHolder errMsg = new JsonHolder("{}");
                errMsg.putString("error", "getTransactionCount fail");
                callback.onResult(-1, errMsg);
            }
        });
        StatTracker.logStat("wallet_ation", String.valueOf(blockchain.getHid()), walletData.getAddress(), "1");
    }

    @Override
    public void signColdWallet(JsonHolder data, WalletData walletData, IndexedResultCallback callback) {
        // The sign field holds the raw transaction as a JSON string. It is parsed and sent to the
        // bridge together with the private key and the chain's hid.
        JsonHolder tx = new JsonHolder(data.getString("sign"));
        JsonHolder param = new JsonHolder("{}");
        param.putString("privateKey", walletData.getPrivateKey());
        param.putObject("rawTx", tx);
        param.putInt("blockChainId", blockchain.getHid());
        JsBrige.getInstance().call("moacColdWalletSignData", param, callback);
    }

    @Override
    public boolean isMemoSupported() {
        return false;
    }

    @Override
    public Observable<JsonHolder> fetchGasPrice() {
        return config.getGasPrice().map(new Function<JsonHolder, JsonHolder>() {
            @Override
            public JsonHolder apply(JsonHolder jsonObject) throws Exception {
                // The hex result is converted to a decimal string under gasPrice, and an empty
                // result uses getDefaultGasPrice. The rest of the response stays in the object.
                jsonObject.putString("gasPrice", TextUtils.isEmpty(jsonObject.getString("result")) ? getDefaultGasPrice() : passText(AddressConverter.hexToDecimal(jsonObject.getString("result"))));
                return jsonObject;
            }
        });
    }

    public final String passText(String text) {
        return text;
    }

    /**
     * Shared error shape for this class: a single message field, which getErrorMessage reads
     * first.
     */
    public final JsonHolder buildErrorMessage(String message) {
        JsonHolder error = new JsonHolder("{}");
        error.putString("message", message);
        return error;
    }

    @Override
    public void checkKeystore(String keystore, WalletData walletData, IndexedResultCallback callback) {

    }

    @Override
    public void processWalletRequest(String request, WalletData walletData, IndexedResultCallback callback) {

    }

    @Override
    public void getBlockNumber(final IndexedResultCallback callback) {
        // Delegates to fetchBlockNumber with no extra handling.
        fetchBlockNumber(callback);
    }

    @Override
    public void fetchBlockNumber(final IndexedResultCallback callback) {
        config.getBlockNumber().subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder jsonObject) throws Exception {
                // A JSON-RPC error object inside a successful response is forwarded with -1.
                // Otherwise the hex result becomes a decimal blockNumber added to the response.
                JsonHolder error = jsonObject.getObject("error");
                if (error == null) {
                    String result = jsonObject.getString("result");
                    callback.onResult(0, jsonObject.putString("blockNumber", AddressConverter.hexToDecimal(result)));
                } else {
                    callback.onResult(-1, error);
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                callback.onResult(-1, buildErrorMessage("blockNumber error: " + throwable.getMessage()));
            }
        });
    }

    /**
     * Fallback used by fetchGasPrice and estimateGasFee when the node gives no price.
     */
    public String getDefaultGasPrice() {
        return "8000000000";
    }

    @Override
    public void validatePrivateKey(String privateKey, IndexedResultCallback callback) {
        JsonHolder param = new JsonHolder("{}");
        param.putString("privateKey", privateKey);
        // Validation runs asynchronously on the bridge function isEthBasePkValid, unlike the
        // synchronous prefix-and-length check in isPrivateKey.
        JsBrige.getInstance().call("isEthBasePkValid", param, callback);
    }

    @Override
    public void fetchTxReceipt(String txHash, IndexedResultCallback callback) {
    }

    public final void showQrSignDialog(JsonHolder data, WalletData walletData, final IndexedResultCallback callback) {
        // The dialog opens on the current top activity. The code returned by onConfirm is stored
        // under transactionHash, so handleSignResult broadcasts it.
        TxParamQrcodeDialog.Builder builder = new TxParamQrcodeDialog.Builder(WalletRouter.getInstance().getCurrentActivity());
        builder.setContent(data.toString()).setAction("moacSignTx")
                .setWalletData(walletData).setCallback(new TxParamQrcodeDialog.Callback() {
            @Override
            public void onConfirm(Dialog dialog, String code) {
                // The dialog is dismissed before the code is reported.
                dialog.dismiss();
                JsonHolder jsonObject = new JsonHolder("{}");
                jsonObject.putString("transactionHash", code);
                callback.onResult(0, jsonObject);
            }

            @Override
            public void onCancel() {
                // Cancel reports -1 with message "Cancel", which handleSignResult passes through
                // unchanged.
                JsonHolder back = new JsonHolder("{}");
                back.putString("message", "Cancel");
                callback.onResult(-1, back);
            }
        }).show();
    }

    @Override
    public String getErrorMessage(JsonHolder result) {
        // message takes precedence; error is used only when message is missing.
        return result.getStringOrDefault("message", result.getString("error"));
    }

    @Override
    public boolean supportsKeystore() {
        return true;
    }

    @Override
    public String resolveErrorText(Context context, JsonHolder message, String defaultMsg) {
        // The error text is translated from the result's message or error, or from defaultMsg when
        // that is empty. It is shown unless the translator marks it silent, and returned either
        // way.
        String errorMsg = getErrorMessage(message);
        ErrorTranslator.Result errorResult = ErrorTranslator.translate(context, !TextUtils.isEmpty(errorMsg)
                ? errorMsg : defaultMsg);
        if (!errorResult.isSilent()) {
            AppLogger.show(context, errorResult.getMessage());
        }
        return errorResult.getMessage();
    }

    @Override
    public void setNodeUrl(Context context, String url, IndexedResultCallback callback) {
        // Trimmed before use. When HttpUrl.parse returns null nothing is saved. The callback argument is
        // never invoked.
        url = url.trim();
        if (HttpUrl.parse(url) == null) {
            return;
        }
        // The URL is stored under the key getNodeUrl reads, then applied to the RPC client, then
        // pushed to the bridge, so all three use the same node.
        PrefUtils.put(context, AppPrefKeys.moacSettingUrl, url);
        config.setNodeUrl(url);
        JsonHolder param = new JsonHolder("{}");
        param.putString("nodeUrl", url);
        JsBrige.getInstance().call("setMoacNodeUrl", param, new IndexedResultCallback() {

            @Override
            public void onResult(int code, JsonHolder result) {
                // the result is not used
            }
        });
    }

    @Override
    public void fetchAccountInfo(String address, IndexedResultCallback callback) {
    }

    @Override
    public boolean supportsMultiSign() {
        return true;
    }

    @Override
    public void checkIsContract(String address, final IndexedResultCallback result) {
        config.getCode(address).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder jsonObject) throws Exception {
                String code = jsonObject.getString("result");
                // A result of at least three characters counts as contract code. For example, "0x"
                // (length 2) for an address without code yields false, while "0x6080..." yields
                // true. The flag is added to the response itself.
                if (!TextUtils.isEmpty(code) && code.length() >= 3) {
                    jsonObject.putBoolean("isContract", true);
                } else {
                    jsonObject.putBoolean("isContract", false);
                }
                result.onResult(0, jsonObject);
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                result.onResult(-1, buildErrorMessage(throwable.getMessage()));
            }
        });
    }

    @Override
    public void getTokenInfo(String symbol, String address, IndexedResultCallback callback) {
        // Looks up the token on the backend with chain id 3, the same id getDefaultToken reads.
        ApiRequests.getToken(3L, symbol, address).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder jsonObject) throws Exception {
                JsonHolder result = new JsonHolder("{}");
                JsonHolder data = jsonObject.getObjectOrDefault("data", "{}");
                // A missing gas value uses getGasLimit("0", false), which is "80000".
                result.putString("gas", data.getStringOrDefault("gas", getGasLimit("0", false)));
                result.putString("contractAddress", data.getStringOrDefault("address", ""));
                result.putString("symbol", data.getStringOrDefault("symbol", ""));
                result.putInt("decimal", data.getIntOrDefault("decimal", 0));
                callback.onResult(0, result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed lookup also reports code 0, with the same four keys set to defaults:
                // gas "80000", empty contract address and symbol, and decimal 0.
                JsonHolder back = new JsonHolder("{}");
                back.putString("gas", getGasLimit("0", false));
                back.putString("contractAddress", "");
                back.putInt("decimal", 0);
                back.putString("symbol", "");
                callback.onResult(0, back);
            }
        });
    }

    @Override
    public String getMaxGasPrice() {
        return "99000000000";
    }

    @Override
    public String getMinGasPrice() {
        return "2000000000";
    }

    @Override
    public String formatGasFee(String gasLimit, String gasPrice) {
        // Builds a display string from an approximation sign, the normalized gas limit, and the
        // gas price passed through AmountUtil.scaleDown with 9 and 2, labelled gsha.
        return "\u2248 Gas(" + AmountUtil.normalizeNumber("" + gasLimit) + ") * Gas Price(" + AmountUtil.scaleDown(9, gasPrice, 2) + "gsha)";
    }
}
