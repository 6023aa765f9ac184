/*
 * Adapts the chain to the wallet's common interface. Key work (creating, importing, exporting and
 * signing) goes to the JavaScript bridge as named calls with JSON parameters, and results arrive
 * in an IndexedResultCallback where 0 means success. Node queries go through the OkexChainService
 * held in config, while history, token and record data come from ApiRequests. A transfer is built
 * by OkexTxBuilder, completed with account data and signed by OkexTxSigner, then broadcast by
 * BroadcastCallback, which reports back to the caller.
 */
package app.okex;

import android.content.Context;
import android.text.TextUtils;

import chain.ChainAdapter;

import app.api.ApiRequests;

import app.tron.callback.IndexedResultCallback;

import com.fenmenix.activity.token.model.TxRecord;
import com.fenmenix.activity.tokentransfer.TransferData;
import com.fenmenix.core.js.JsBrige;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.temp.ImportData;

import app.error.ErrorTranslator;

import app.config.AppContext;
import app.config.AppPrefKeys;
import app.config.ChainConstants;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import importer.WalletImporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import payload.TxPayload;

import rx.ErrorConsumer;

import app.tracking.StatTracker;

import okhttp3.HttpUrl;

import json.AmountUtil;
import json.AmountUtils;
import json.AppLogger;
import json.FeeFormatter;
import json.HexUtils;
import json.JsonHolder;
import json.PrefUtils;
import json.StringUtils;

import io.reactivex.Observable;

/**
 * OKT 钱包适配器
 */
public class OkexWalletAdapter extends ChainAdapter<OkexChainService> {
    public OkexWalletAdapter(Blockchain blockchain) {
        super(blockchain, new OkexChainService(blockchain));
    }

    @Override
    public void importWallet(ImportData importData, final IndexedResultCallback resultCallback) {
        // params is shared by the branches; the mnemonic branch fills it only later, inside the
        // importer's callback.
        JsonHolder params = new JsonHolder("{}");
        switch (importData.getType()) {
            case WORDS:
                // Keys are derived natively with the chain's hid first. The first derived private
                // key is then passed to the same bridge call that the private-key branch uses.
                WalletImporter.importMnemonic(importData.getWords(), importData.getPassphrase(), blockchain.getHid(), new IndexedResultCallback() {
                    @Override
                    public void onResult(int resultCode, JsonHolder data) {
                        if (resultCode == 0) {
                            // Only the first derived entry is used; a missing list or entry falls
                            // back to an empty object.
                            JsonHolder walletInfo = data.getArrayOrDefault("list", "[]").getObjectAtOrDefault(0, "{}");
                            params.putString("privateKey", walletInfo.getString("privateKey"));
                            JsBrige.getInstance().call("importOKWalletWithPK", params, (repCode, repData) -> finishImport(walletInfo, resultCallback, repCode, repData));
                        } else {
                            // A failed derivation skips the bridge and forwards the importer's
                            // code and data unchanged.
                            resultCallback.onResult(resultCode, data);
                        }
                    }

                    private void finishImport(JsonHolder walletInfo, IndexedResultCallback resultCallback, int resultCode, JsonHolder data) {
                        // data is the bridge's own object, so "path" is written into the
                        // caller's data in place.
                        data.putString("path", walletInfo.getString("path"));
                        resultCallback.onResult(resultCode, data);
                    }
                });
                break;
            case KEYSTORE:
                // The keystore text is parsed and nested as a JSON object, not sent as a string.
                params.putObject("keystore", new JsonHolder(importData.getKeystore()));
                params.putString("password", importData.getPassword());
                JsBrige.getInstance().call("importOKWalletWithKeyStore", params, resultCallback);
                break;
            case PRIVATE_KEY:
                params.putString("privateKey", importData.getPrivateKey());
                JsBrige.getInstance().call("importOKWalletWithPK", params, resultCallback);
                break;
            // Any other import type returns without calling resultCallback.
            default:
                break;
        }
    }

    public String getMinAmount() {
        return "0.000001";
    }

    public String getMinFee() {
        return "0.00000001";
    }

    @Override
    public boolean isValidAddress(String address) {
        // The address must be exactly 41 characters, all lowercase letters or digits, and start
        // with ex. For example, ex followed by 39 such characters passes, while any uppercase
        // letter or a 42-character string fails.
        return !TextUtils.isEmpty(address) && address.startsWith("ex") && address.matches("[a-z0-9]{41}");
    }

    @Override
    public String getNodeUrl(Context context) {
        // Reads the stored URL through the service, which also refreshes its cached nodeUrl.
        return config.getUrl(context);
    }

    public void queryHistory(String address, IndexedResultCallback resultCallback) {

    }

    public void queryPending(String address, IndexedResultCallback resultCallback) {

    }

    @Override
    public void getWeb3Version(String url, final IndexedResultCallback resultCallback) {
        // The URL is fetched exactly as given rather than taken from the node setting, and a
        // response is always reported with code 0.
        ApiRequests.fetchByUrl(url).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder jsonParams) throws Exception {
                resultCallback.onResult(0, jsonParams);
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                resultCallback.onResult(-1, new JsonHolder(throwable.getMessage()));
            }
        });
    }

    @Override
    public boolean isValidPrivateKey(String privateKey) {
        int length = 64;
        // Accepts exactly 64 characters that HexUtils.isHex approves; as plain hex that is 32
        // bytes.
        return !TextUtils.isEmpty(privateKey)
                && privateKey.length() == length
                && HexUtils.isHex(privateKey);
    }

    @Override
    public boolean isValidMnemonic(List<String> words) {
        // Only 12- or 24-word lists pass; the words themselves are not checked here.
        return words != null && (words.size() == 24 || words.size() == 12);
    }

    /**
     * Scans the coins array in order and returns the amount of the first entry whose denom
     * matches. It gives "0" when that entry has no amount or when no entry matches. For example,
     * [{denom:okt, amount:1.5}] with "okt" gives "1.5".
     */
    public final String findAmount(String denom, JsonHolder coins) {
        int length = coins.size();
        for (int i = 0; i < length; i++) {
            JsonHolder info = coins.getObjectAtOrDefault(i, "{}");
            if (TextUtils.equals(denom, info.getString("denom"))) {
                return info.getStringOrDefault("amount", "0");
            }
        }
        return "0";
    }

    @Override
    public void getTokenTransferData(WalletData wallet, TransferData transferData, IndexedResultCallback resultCallback) {

    }

    @Override
    public Observable<JsonHolder> getTxList(WalletData walletData, JsonHolder params) {
        Map<String, Object> req = new HashMap<>();
        // The caller's start value is sent under the key page. page defaults to 0 and count to 10.
        req.put("page", params.getIntOrDefault("start", 0));
        req.put("count", params.getIntOrDefault("count", 10));
        req.put("address", params.getStringOrDefault("address", ""));
        String token = params.getStringOrDefault("token", "");
        // symbol is added only for a non-empty token; an empty token leaves the key out of the
        // request.
        if (!TextUtils.isEmpty(token)) {
            req.put("symbol", token);
        }
        req.put("blockchain_id", blockchain.getHid());
        req.put("sort", params.getStringOrDefault("sort", ""));
        req.put("type", params.getIntOrDefault("type", 0));
        req.put("search", params.getStringOrDefault("search", ""));
        req.put("new_type", "tp");
        // The caller's contract value is sent as contract_address, with an empty string as the
        // default.
        req.put("contract_address", params.getStringOrDefault("contract", ""));
        return ApiRequests.getUniversalList(req);
    }

    public void signExtra(JsonHolder params, WalletData walletData, IndexedResultCallback resultCallback) {

    }

    @Override
    public void transfer(JsonHolder transData, WalletData wallet, IndexedResultCallback resultCallback) {
        // The built transaction, not transData, is what gets account data and is signed.
        // BroadcastCallback then broadcasts it and reports to resultCallback.
        JsonHolder builder = OkexTxBuilder.buildTransfer(transData, this);
        OkexTxSigner.signAndBroadcast(builder, wallet, new BroadcastCallback(this, resultCallback));
    }

    public void signTxData(JsonHolder data, WalletData wallet, IndexedResultCallback resultCallback) {

    }

    @Override
    public void createWallet(IndexedResultCallback resultCallback) {
        JsonHolder params = new JsonHolder("{}");
        // Empty params; the bridge creates the wallet and answers resultCallback directly.
        JsBrige.getInstance().call("createOKWallet", params, resultCallback);
    }

    public void signDappTx(JsonHolder params, WalletData wallet, IndexedResultCallback resultCallback) {
        // The transaction is passed through JsonHolder.sortedCopy before it goes to the signer,
        // the same way as in signTx.
        JsonHolder tx = JsonHolder.sortedCopy(params);
        JsonHolder req = new JsonHolder("{}");
        req.putString("privateKey", wallet.getPrivateKey());
        req.putObject("tx", tx);
        JsBrige.getInstance().call("signOKDappTx", req, resultCallback);
        // The stat is recorded whatever the signing result turns out to be.
        StatTracker.logStat("wallet_ation", String.valueOf(blockchain.getHid()), wallet.getAddress(), "1");
    }

    @Override
    public void handleError(JsonHolder data, IndexedResultCallback resultCallback) {

    }

    public void checkBalance(String address, IndexedResultCallback resultCallback) {

    }

    @Override
    public void getBalance(WalletData wallet, String symbol, String contract, int decimals, final IndexedResultCallback resultCallback) {
        // Both balances come from a single fetch of the address's bank balances.
        config.fetchBalances(wallet.getAddress())
                .subscribe(new Consumer<JsonHolder>() {
                    @Override
                    public void accept(JsonHolder jsonParams) throws Exception {
                        JsonHolder data = new JsonHolder("{}");
                        // The token balance is looked up by using symbol as the denom.
                        // The native balance uses the fixed denom "okt", and either one is "0"
                        // when it is absent.
                        data.putString("balance", findAmount(symbol, jsonParams));
                        data.putString("oktBalance", findAmount("okt", jsonParams));
                        resultCallback.onResult(0, data);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        // A failed fetch reports -1 with an empty object, so the error message is
                        // not passed on.
                        JsonHolder data = new JsonHolder("{}");
                        resultCallback.onResult(-1, data);
                    }
                });
    }

    @Override
    public void signTx(JsonHolder transData, WalletData wallet, IndexedResultCallback resultCallback) {
        // When called from OkexTxSigner, transData already holds account_number and sequence, so
        // both end up in this sorted copy.
        JsonHolder tx = JsonHolder.sortedCopy(transData);
        JsonHolder data = new JsonHolder("{}");
        data.putString("privateKey", wallet.getPrivateKey());
        data.putObject("tx", tx);
        JsBrige.getInstance().call("signOKTx", data, resultCallback);
        StatTracker.logStat("wallet_ation", String.valueOf(blockchain.getHid()), wallet.getAddress(), "1");
    }

    @Override
    public void exportKeystore(WalletData wallet, String password, IndexedResultCallback resultCallback) {
        JsonHolder params = new JsonHolder("{}");
        params.putString("privateKey", wallet.getPrivateKey());
        params.putString("password", password);
        JsBrige.getInstance().call("exportOKKeyStore", params, resultCallback);
    }

    public void prepareSend(String to, WalletData wallet, IndexedResultCallback resultCallback) {

    }

    public void handleRequest(String value, WalletData wallet, IndexedResultCallback resultCallback) {

    }

    @Override
    public void estimateGasFee(String gasLimit, String gasPrice, boolean isMax, IndexedResultCallback resultCallback) {
        JsonHolder data = new JsonHolder("{}");
        // The fee is gasPrice times the effective gas limit. For example, the fixed price
        // 0.0000001 with an empty limit gives 0.0000001 × 200000 = 0.02, which is passed through
        // AmountUtils.round with 6 and then suffixed with the default token.
        String amount = AmountUtil.multiply(gasPrice, getGasLimit(gasLimit, isMax) + "");
        String gas = FeeFormatter.formatFee(AmountUtils.round(amount, 6), blockchain.getHid()) + " " + getDefaultToken();
        data.putString("gas", gas);
        data.putString("gasPrice", gasPrice);
        resultCallback.onResult(0, data);
    }

    @Override
    public void prepareSignTx(JsonHolder transaction, WalletData wallet, IndexedResultCallback resultCallback) {

    }

    public void signMulti(JsonHolder data, WalletData wallet, IndexedResultCallback resultCallback) {

    }

    @Override
    public void setNodeUrl(Context context, final String endPoint, final IndexedResultCallback resultCallback) {
        // Surrounding whitespace is removed before the URL is validated and stored.
        String url = endPoint.trim();
        // When HttpUrl.parse returns null, nothing is stored and resultCallback gets -1.
        if (HttpUrl.parse(url) == null) {
            resultCallback.onResult(-1, JsonHolder.newError("invalid node url: " + url));
            return;
        }
        // The URL is stored and cached in nodeUrl, and then the client is rebuilt on it, so
        // fetchNodeInfo below already queries the new node.
        config.setUrl(context, url);
        config.setNodeUrl(url);
        fetchNodeInfo(new IndexedResultCallback() {
            @Override
            public void onResult(int resultCode, JsonHolder data) {
                // On failure data holds no "node_info", so the fallback from getDefaultNetwork is
                // saved. resultCallback gets the saved chain id on either path.
                JsonHolder nodeInfo = data.getObjectOrDefault("node_info", "{}");
                String network = nodeInfo.getStringOrDefault("network", config.getDefaultNetwork());
                saveNetwork(context, network);
                resultCallback.onResult(0, new JsonHolder("{}").putString("chain_id", network));
            }
        });
    }

    @Override
    public String getChainId(Context context) {
        // This reads the key that saveNetwork writes. The default is the same constant that
        // getDefaultNetwork returns.
        return (String) PrefUtils.get(context, AppPrefKeys.chainIdOkexKey, ChainConstants.DEFAULT_NETWORK);
    }

    @Override
    public Observable<JsonHolder> fetchGasPrice() {
        JsonHolder data = new JsonHolder("{}");
        // The gas price is a fixed value; no node is queried.
        data.putString("gasPrice", "0.0000001");
        return Observable.just(data);
    }

    @Override
    public String formatGasFee(String gasLimit, String gasPrice) {
        String gasText = AmountUtil.normalizeNumber(gasLimit + "");
        String gasPriceText = gasPrice + " " + getDefaultToken();
        // The text reads ≈ Gas(normalized limit) * GasPrice(price plus default token); for
        // example, a price of 0.0000001 shows as 0.0000001 followed by the token symbol.
        return String.format("≈ Gas(%s) * GasPrice(%s)", gasText, gasPriceText);
    }

    @Override
    public String getDefaultToken() {
        return blockchain.getDefaultToken();
    }

    @Override
    public String getGasLimit(String gasLimit, boolean isMax) {
        int defaultGasLimit = 200000;
        // Any limit that parses to zero or less becomes 200000; for example "0" gives "200000",
        // while "150000" is returned as is. isMax does not affect the result.
        if (StringUtils.parseDouble(gasLimit) <= 0) {
            return defaultGasLimit + "";
        }
        return gasLimit;
    }

    @Override
    public String formatValue(int quantity, String unit) {
        // quantity is ignored; only the unit is returned.
        return unit;
    }

    public boolean supportsTokens() {
        return true;
    }

    @Override
    public boolean supportsKeystore() {
        return false;
    }

    public boolean supportsAccountName(String address) {
        return false;
    }

    public void loadAssets(IndexedResultCallback resultCallback) {

    }

    public void loadInfo(IndexedResultCallback resultCallback) {

    }

    @Override
    public void validatePrivateKey(String value, IndexedResultCallback resultCallback) {
        JsonHolder jsonParams = new JsonHolder("{}");
        boolean isValid = isValidPrivateKey(value);
        // The callback always gets code 0, and validity is carried in isValid instead.
        jsonParams.putBoolean("isValid", isValid);
        resultCallback.onResult(0, jsonParams);
    }

    @Override
    public String resolveErrorText(Context context, JsonHolder data, String defaultMsg) {
        // An "error" string in data takes precedence over defaultMsg as the value to check.
        String error = getErrorMessage(data);
        ErrorTranslator.Result checkResult = ErrorTranslator.translate(context,
                !TextUtils.isEmpty(error) ? error : defaultMsg);
        // A silent result is still returned to the caller, only not shown.
        if (!checkResult.isSilent()) {
            AppLogger.show(context, checkResult.getMessage());
        }
        return checkResult.getMessage();
    }

    @Override
    public String getErrorMessage(JsonHolder data) {
        return data.getString("error");
    }

    public void fetchTokens(String address, IndexedResultCallback resultCallback) {

    }

    public void fetchTransactions(String address, IndexedResultCallback resultCallback) {

    }

    @Override
    public String getScanUrl(String hash) {
        return null;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public int getDecimals() {
        // Six decimal places, which matches the minimum amount of 0.000001 from getMinAmount.
        return 6;
    }

    @Override
    public void fetchStakeInfo(String address, IndexedResultCallback resultCallback) {

    }

    public void fetchDetails(String type, IndexedResultCallback resultCallback) {

    }

    public void fetchNodeInfo(final IndexedResultCallback resultCallback) {
        config
                .fetchNodeInfo()
                .subscribe(new Consumer<JsonHolder>() {
                    @Override
                    public void accept(JsonHolder jsonParams) throws Exception {
                        resultCallback.onResult(0, jsonParams);
                    }
                }, new ErrorConsumer(AppContext.getContext()) {
                    @Override
                    public void onError(Throwable throwable) {
                        // The error message is wrapped as a JsonHolder with no node_info, so
                        // setNodeUrl falls back to the default network.
                        resultCallback.onResult(-1, new JsonHolder(throwable.getMessage()));
                    }
                });
    }

    @Override
    public void getTokenInfo(String contractAddress, String symbol, final IndexedResultCallback resultCallback) {
        ApiRequests.getToken(blockchain.getHid(), contractAddress, symbol)
                .subscribe(new Consumer<JsonHolder>() {
                    @Override
                    public void accept(JsonHolder jsonParams) throws Exception {
                        JsonHolder params = new JsonHolder("{}");
                        JsonHolder data = jsonParams.getObjectOrDefault("data", "{}");
                        // Gas falls back to getGasLimit("0", false), which is 200000.
                        params.putString("gas", data.getStringOrDefault("gas", getGasLimit("0", false)));
                        params.putString("contractAddress", data.getStringOrDefault("address", ""));
                        params.putInt("decimal", data.getIntOrDefault("decimal", 0));
                        params.putString("symbol", data.getStringOrDefault("symbol", ""));
                        resultCallback.onResult(0, params);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed lookup still reports code 0, with the same default fields that
                        // an empty data object would produce.
                        JsonHolder params = new JsonHolder("{}");
                        params.putString("gas", getGasLimit("0", false));
                        params.putString("contractAddress", "");
                        params.putInt("decimal", 0);
                        params.putString("symbol", "");
                        resultCallback.onResult(0, params);
                    }
                });
    }

    public void signArbitraryData(String data, WalletData wallet, IndexedResultCallback resultCallback) {
        JsonHolder params = new JsonHolder("{}");
        // The bridge receives the chain's hid, the raw data string and the private key, and
        // returns its result to resultCallback.
        params.putInt("blockChainId", blockchain.getHid());
        params.putString("data", data);
        params.putString("privateKey", wallet.getPrivateKey());
        JsBrige.getInstance().call("okexArbitrarySignature", params, resultCallback);
    }

    @Override
    public Observable<TxRecord> fetchTxRecord(WalletData walletData, final TxRecord txRecord) {
        return ApiRequests.getTxActionDetail(txRecord, blockchain)
                .map(new Function<JsonHolder, TxRecord>() {
                    @Override
                    public TxRecord apply(JsonHolder jsonParams) throws Exception {
                        // Only the data object of the detail response is parsed, and the wallet is
                        // carried along in the payload.
                        return parseTxRecord(new TxPayload(walletData, jsonParams.getObjectOrDefault("data", "{}")));
                    }
                });
    }

    @Override
    public TxRecord parseTxRecord(TxPayload txPayload) {
        JsonHolder resultData = txPayload.getPayload();
        TxRecord txRecord = TxRecord.build(resultData, blockchain.getHid());
        // The amount is shown with its symbol; for example, 1.5 and okt give "1.5 okt".
        txRecord.setAmount(resultData.getString("amount") + " " + resultData.getString("symbol"));
        txRecord.setHash(resultData.getStringOrDefault("hash", ""));
        txRecord.setIndex(resultData.getStringOrDefault("msgIndex", ""));
        txRecord.setLogIndex(resultData.getString("logIndex"));
        txRecord.setFrom(resultData.getStringOrDefault("from", ""));
        txRecord.setTo(resultData.getStringOrDefault("to", ""));
        txRecord.setBlockNum(resultData.getLongByKeyOrDefault("blockNum", 0L));
        txRecord.setSymbol(resultData.getStringOrDefault("symbol", ""));
        txRecord.setTimestamp(resultData.getLongByKeyOrDefault("timestamp", 0L));
        // The memo is set again further down from getRawString, and that later value is the one
        // kept.
        txRecord.setInput(resultData.getString("memo"));
        txRecord.setStatus(resultData.getInt("status"));
        txRecord.setFee(resultData.getString("fee"));
        txRecord.setInput(resultData.getRawString("memo", ""));
        return txRecord;
    }

    public void checkAddress(String address, IndexedResultCallback resultCallback) {
        JsonHolder params = new JsonHolder("{}");
        params.putString("address", address);
        JsBrige.getInstance().call("checkOKAddress", params, resultCallback);
    }

    public void upgradeAddress(List<String> evmAddresses, IndexedResultCallback resultCallback) {
        JsonHolder params = new JsonHolder("{}");
        // The EVM address list is wrapped as a single JSON value under address.
        params.putObject("address", new JsonHolder(evmAddresses));
        JsBrige.getInstance().call("upgradeAddress", params, resultCallback);
    }

    public Observable<JsonHolder> fetchAccount(String address) {
        return config.fetchAccount(address);
    }

    public Observable<JsonHolder> broadcastTx(JsonHolder params) {
        // The signed result is sent as its JSON text, which OkexChainService wraps into the
        // request body.
        return config.broadcastTx(params.toString());
    }

    public void saveNetwork(Context context, String network) {
        PrefUtils.put(context, AppPrefKeys.chainIdOkexKey, network);
    }
}
