/*
 * Connects Sui to the app's ChainAdapter contract. Node queries go through config, whose methods
 * are those of SuiService, and key, signing and transaction-building work goes to the JS bridge. A
 * transfer runs transfer, then the JS transfer object, then onTransferResult, signRawTx and
 * prepareSignTx (JS signing), then onSignResult, sendTransaction and executeBlock, and finally
 * onExecuteResult. Coin listing pages through fetchCoinsPage and onObjectsPage, sharing one result
 * array across pages. Results reach an IndexedResultCallback, mostly with 0 for success and -1 for
 * failure, though some error paths report 0 with empty or partial data.
 */
package sui;

import android.content.Context;
import android.text.TextUtils;

import com.fenmenix.R;
import com.fenmenix.activity.token.model.TxRecord;
import com.fenmenix.core.js.JsBrige;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.temp.ImportData;

import app.api.ApiRequests;
import app.config.AppContext;
import app.tracking.StatTracker;
import app.tron.callback.IndexedResultCallback;

import chain.ChainAdapter;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import json.AddressConverter;
import json.AmountUtil;
import json.AmountUtils;
import json.HexUtils;
import json.JsonHolder;

import payload.TxPayload;

import rx.ErrorConsumer;

import wallet.PathUtils;

public class SuiChain extends ChainAdapter<SuiService> {

    public SuiChain(Blockchain chain) {
        // Builds a SuiService for the same chain and hands it to ChainAdapter together with the
        // chain.
        super(chain, new SuiService(chain));
    }

    @Override
    public String getTag() {
        return blockchain.getDefaultToken();
    }

    @Override
    public void checkAddress(String address, IndexedResultCallback callback) {
        // The whole string must pass HexUtils.isHex, and the part after an optional "0x" or "0X"
        // must be exactly 64 characters. A 66-character "0x…" address passes. Unlike
        // CoinType.normalizeAddress, nothing is padded, so a short form such as "0x2" is reported
        // as invalid.
        boolean valid = !TextUtils.isEmpty(address) && HexUtils.isHex(address)
                && (address.startsWith("0x") || address.startsWith("0X") ? address.substring(2) : address).length() == 64;
        // The answer always comes back with code 0; validity is carried only in isValid.
        callback.onResult(0, new JsonHolder("{}").putBoolean("isValid", valid));
    }

    @Override
    public boolean isTestNet() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public String getTokenIcon(String address) {
        return null;
    }

    @Override
    public boolean isValidContract(String address) {
        return true;
    }

    @Override
    public boolean isValidTxHash(String hash) {
        // Null or empty hashes are rejected before any prefix handling.
        if (TextUtils.isEmpty(hash)) {
            return false;
        }
        if (hash.startsWith("0x") || hash.startsWith("0X")) {
            hash = hash.substring(2);
        }
        // After the optional prefix is removed, a hash must be exactly 64 hex characters, like an
        // address in checkAddress.
        return HexUtils.isHex(hash) && hash.length() == 64;
    }

    @Override
    public boolean isValidPrivateKey(String privateKey) {
        // isHex is applied to the string with any prefix still attached, before the length check.
        boolean valid = !TextUtils.isEmpty(privateKey) && HexUtils.isHex(privateKey);
        if (!valid) {
            return false;
        }
        if (privateKey.startsWith("0x") || privateKey.startsWith("0X")) {
            // A prefixed key needs 66 characters and a bare key 64, so both carry the same 64 hex
            // digits.
            valid &= privateKey.length() == 66;
        }
        else {
            valid &= privateKey.length() == 64;
        }
        return valid;
    }

    @Override
    public String getNetworkName(Context context) {
        // Returns the node URL that SuiService.getUrl reads: the saved preference, or the default
        // RPC URL.
        return config.getUrl(context);
    }

    @Override
    public int getDecimals() {
        return 9;
    }

    @Override
    public void queryBalance(String address, IndexedResultCallback callback) {
        // Asks the node for the latest checkpoint sequence number. onBlockNumberResult reports it
        // under blockNumber.
        config.getLatestCheckpoint().subscribe(jsonHolder -> onBlockNumberResult(callback, jsonHolder),
                throwable -> onBlockNumberError(callback, throwable));
    }

    @Override
    public Observable<JsonHolder> getTxList(WalletData walletData, JsonHolder jsonHolder) {
        Map<String, Object> map = new HashMap<>();
        // Paging comes from "start" (default 0) and "count" (default 10) in the request holder.
        map.put("page", jsonHolder.getIntOrDefault("start", 0));
        map.put("count", jsonHolder.getIntOrDefault("count", 10));
        map.put("address", jsonHolder.getStringOrDefault("address", ""));
        String from = jsonHolder.getString("from");
        // TextUtils.equals treats null as different from "all", so a missing "from" still adds the
        // contract and token filters. Only "all" omits both keys.
        if (!TextUtils.equals(from, "all")) {
            map.put("contract_address", jsonHolder.getStringOrDefault("contract", ""));
            map.put("bl_symbol", jsonHolder.getStringOrDefault("token", ""));
        }
        map.put("sort", jsonHolder.getStringOrDefault("sort", ""));
        map.put("type", jsonHolder.getIntOrDefault("type", 0));
        map.put("search", jsonHolder.getStringOrDefault("search", ""));
        map.put("blockchain_id", blockchain.getHid());
        return ApiRequests.getUniversalList(map);
    }

    @Override
    public Observable<TxRecord> buildTxRecord(WalletData walletData, TxRecord tx) {
        return null;
    }

    @Override
    public TxRecord parseTxRecord(TxPayload payload) {
        return null;
    }

    @Override
    public void prepareSignTx(JsonHolder data, WalletData walletData, IndexedResultCallback callback) {
        // Observe-only wallets get -1 with a localized message and nothing is sent for signing.
        if (walletData.isObserve()) {
            callback.onResult(-1, new JsonHolder("{}").putString("message", AppContext.getContext().getString(R.string.observe_not_support)));
        }
        else {
            JsonHolder jsonHolder = new JsonHolder("{}");
            jsonHolder.putString("privateKey", walletData.getPrivateKey());
            jsonHolder.putObject("tx", data);
            // The wallet's private key and the tx are passed to the JS signSuiTx function, which
            // answers the caller's callback directly.
            JsBrige.getInstance().call("signSuiTx", jsonHolder, callback);
        }
        // Both statistics calls run in either branch, including the refused observe-only case.
        StatTracker.logActiveDevices(AppContext.getContext(), getTag());
        StatTracker.logStat("wallet_action", String.valueOf(blockchain.getHid()), walletData.getAddress(), "1");
    }

    @Override
    public void refreshAccount(JsonHolder data, IndexedResultCallback callback) {

    }

    @Override
    public void signRawTx(JsonHolder data, WalletData walletData, IndexedResultCallback callback) {
        // Signs the "transactionBlock" string. onSignResult then adds requestType and options and
        // submits the result through sendTransaction.
        prepareSignTx(new JsonHolder(data.getString("transactionBlock")), walletData, (ret, message) -> onSignResult(data, callback, ret, message));
    }

    @Override
    public void signTx(JsonHolder data, WalletData walletData, IndexedResultCallback callback) {

    }

    @Override
    public void setNodeUrl(Context context, String url, IndexedResultCallback callback) {
        // The URL is saved first because postRpc reads the saved URL on every call, so the
        // chain-identifier probe below goes to the new node.
        config.setUrl(context, url);
        config.getChainIdentifier().subscribe(jsonHolder -> onChainIdResult(context, callback, jsonHolder), new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                // A failed probe still reports 0, with an empty holder and no chain_id. The new
                // URL stays saved either way.
                if (callback != null) {
                    callback.onResult(0, new JsonHolder("{}"));
                }
            }
        });

            // The JS side is told the new node URL right away, without waiting for the probe to
            // finish.
            JsonHolder jsonHolder = new JsonHolder("{}");
            jsonHolder.putString("nodeUrl", url);
            JsBrige.getInstance().call("setSuiNodeUrl", jsonHolder, null);
    }

    @Override
    public void sendTransaction(String txSignature, IndexedResultCallback callback) {
        // txSignature is JSON text. executeBlock reads transactionBlockBytes, signature, options
        // and requestType from it, and onExecuteResult parses it again for the signature.
        config.executeBlock(txSignature).subscribe(jsonHolder -> {
            onExecuteResult(callback, txSignature, jsonHolder);
        }, throwable -> onExecuteError(callback, throwable));
    }

    @Override
    public void validatePrivateKey(String privateKey, IndexedResultCallback callback) {
        // Reports under "result" whether privateKey has the shape isValidPrivateKey accepts.
        callback.onResult(0, new JsonHolder("{}").putBoolean("result", isValidPrivateKey(privateKey)));
    }

    @Override
    public void exportKeystore(WalletData walletData, String password, IndexedResultCallback callback) {

    }

    @Override
    public String formatAmount(int decimals, String amount) {
        // Null or empty amounts are treated as "0" so scaleDown never receives empty input.
        if (TextUtils.isEmpty(amount)) {
            amount = "0";
        }
        return AmountUtil.scaleDown(decimals, amount, decimals);
    }

    @Override
    public String resolveErrorText(Context context, JsonHolder message, String defaultMsg) {
        // Uses the response's "message" field, falling back to defaultMsg when it is absent.
        return message.getStringOrDefault("message", defaultMsg);
    }

    @Override
    public void addListener(IndexedResultCallback callback) {

    }

    @Override
    public String getWalletAddress(JsonHolder result) {
        return null;
    }

    @Override
    public void importWallet(ImportData data, IndexedResultCallback callback) {
        JsonHolder jsonHolder = new JsonHolder("{}");
        // The WORDS and PRIVATE_KEY types go to separate JS import functions. For any other type
        // the method returns without calling callback.
        switch (data.getType()) {
            case WORDS:
                jsonHolder.putString("words", data.getWords());
                jsonHolder.putString("path", data.getPath());
                jsonHolder.putString("passphrase", data.getPassphrase());
                JsBrige.getInstance().call("importSuiWithWords", jsonHolder, callback);
                break;
            case PRIVATE_KEY:
                jsonHolder.putString("privateKey", data.getPrivateKey());
                JsBrige.getInstance().call("importSuiWithPK", jsonHolder, callback);
                break;
            default:
                break;
        }
    }

    @Override
    public void createWallet(IndexedResultCallback callback) {
        JsonHolder jsonHolder = new JsonHolder("{}");
        // The derivation path is the default that PathUtils gives for this chain's hid.
        jsonHolder.putString("path", PathUtils.getDefaultPath(blockchain.getHid()));
        JsBrige.getInstance().call("createSuiWallet", jsonHolder, callback);
    }

    @Override
    public String getDescription(Context context) {
        return null;
    }

    @Override
    public void getTokenInfo(String blSymbol, String contract, IndexedResultCallback callback) {
        // Token details come from the app backend, not the Sui node. onTokenInfoResult renames the
        // fields.
        ApiRequests.getToken(blockchain.getHid(), blSymbol, contract).subscribe(jsonHolder -> onTokenInfoResult(callback, jsonHolder),
                throwable -> onTokenInfoError(callback, throwable));
    }

    @Override
    public boolean isSyncing() {
        return false;
    }

    @Override
    public void removeListener(IndexedResultCallback callback) {

    }

    @Override
    public void transfer(JsonHolder jsonHolder, WalletData walletData, IndexedResultCallback callback) {
        // When onlyEstimate is true, the built transfer object goes straight back. Otherwise it is
        // signed and submitted through signRawTx.
        boolean onlyEstimate = jsonHolder.getBoolean("onlyEstimate");
        // The JS function builds the transfer object from the caller's holder as given.
        JsBrige.getInstance().call("getSuiTransferTxObject", jsonHolder, (ret, message) -> {
            onTransferResult(onlyEstimate, callback, walletData, ret, message);
        });
    }

    @Override
    public void signMessage(JsonHolder jsonHolder, WalletData walletData, IndexedResultCallback callback) {
        JsonHolder data = new JsonHolder("{}");
        data.putString("privateKey", walletData.getPrivateKey());
        // The message string is parsed as JSON. A missing message becomes an empty array "[]".
        data.putObject("message", new JsonHolder(jsonHolder.getStringOrDefault("message", "[]")));
        JsBrige.getInstance().call("signSuiMessage", data, callback);
    }

    @Override
    public void getBalance(WalletData walletData, String coinType, String packageId, int decimal, IndexedResultCallback callback) {
        // SuiService.getBalance joins packageId and coinType with "::". For example, "0x2" and
        // "sui::SUI" query "0x2::sui::SUI", so coinType here excludes the package.
        config.getBalance(walletData.getAddress(), packageId, coinType).subscribe(new Consumer<JsonHolder>() {
            @Override
            public void accept(JsonHolder jsonHolder) throws Exception {
                JsonHolder result = jsonHolder.getObjectOrDefault("result", "{}");
                // A missing totalBalance counts as "0". The formatted value is added to the full
                // RPC response under "balance".
                String total = result.getStringOrDefault("totalBalance", "0");
                jsonHolder.putString("balance", AmountUtils.formatUnits(total, decimal));
                callback.onResult(0, jsonHolder);
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                // Failure builds a holder from the throwable's message text.
                callback.onResult(-1, new JsonHolder(throwable.getMessage()));
            }
        });
    }

    public void loadCoins(String address, IndexedResultCallback callback) {
        // A null cursor asks the node for the first page, and the empty array collects coins from
        // every page.
        fetchCoinsPage(address, null, new JsonHolder("[]"), callback);
    }

    public void buildTransaction(WalletData walletData, JsonHolder jsonHolder, IndexedResultCallback callback) {
        JsonHolder data = new JsonHolder("{}");
        data.putString("from", walletData.getAddress());
        // The sender address goes alongside the caller's tx so the JS builder knows whose
        // transaction it is.
        data.putObject("tx", jsonHolder);
        JsBrige.getInstance().call("buildSuiTransaction", data, callback);
    }

    public void decodeMessage(JsonHolder message, IndexedResultCallback callback) {
        JsonHolder jsonHolder = new JsonHolder("{}");
        jsonHolder.putObject("message", message);
        JsBrige.getInstance().call("decodeSuiMessage", jsonHolder, callback);
    }

    public void dryRunTransaction(JsonHolder data, IndexedResultCallback callback) {
        // Only transactionBlockBytes is read from data. The callback receives the RPC "result"
        // object, or {} if it is absent.
        config.dryRun(data).subscribe(jsonHolder -> onRawResult(callback, jsonHolder),
                throwable -> onRawError(callback, throwable));
    }

    public void getCoinMetadata(String coinType, IndexedResultCallback callback) {
        // onDecimalsResult copies the node's "decimals" field into "decimal".
        config.getCoinMetadata(coinType).subscribe(jsonHolder -> onDecimalsResult(callback, jsonHolder),
                throwable -> onDecimalsError(callback, throwable));
    }

    public void getObjectInfo(String objectId, IndexedResultCallback callback) {
        // onContractCheckResult sets isContract to true only when the object has a non-empty
        // data.type.
        config.getObjectDetail(objectId).subscribe(jsonHolder -> onContractCheckResult(callback, jsonHolder), new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                callback.onResult(-1, new JsonHolder(throwable.getMessage()));
            }
        });
    }

    public final void fetchCoinsPage(String address, String cursor, JsonHolder result, IndexedResultCallback callback) {
        // An empty cursor means the last page has already been fetched.
        if (cursor != null && cursor.equals("")) {
            callback.onResult(0, result);
            return;
        }
        // Each page is appended to result by onObjectsPage, which calls back here with nextCursor
        // until hasNextPage is false. With 120 coins and a page size of 50, that is three
        // requests. A failed page returns what was collected so far, with code 0.
        config.getAllCoins(address, cursor).subscribe(jsonHolder -> {
            onObjectsPage(result, callback, address, jsonHolder);
        }, throwable -> onPageError(callback, result, throwable));
    }


    public static void onBlockNumberResult(IndexedResultCallback callback, JsonHolder jsonHolder) throws Exception {
        // The checkpoint number arrives as a string in "result". Missing, empty or the literal
        // text "null" becomes "-1".
        String number = jsonHolder.getStringOrDefault("result", "");
        if (TextUtils.isEmpty(number) || TextUtils.equals(number, "null")) {
            number = "-1";
        }
        jsonHolder.putString("blockNumber", number);
        callback.onResult(0, jsonHolder);
    }

    public static void onBlockNumberError(IndexedResultCallback callback, Throwable throwable) throws Exception {
        // The error text is prefixed with "blockNumber error: " so it can be told apart from other
        // failures.
        callback.onResult(-1, JsonHolder.newError("blockNumber error: " + throwable.getMessage()));
    }

    public static void onRawResult(IndexedResultCallback callback, JsonHolder jsonHolder) throws Exception {
        // Unwraps the JSON-RPC envelope, forwarding only "result", or {} when it is absent.
        callback.onResult(0, jsonHolder.getObjectOrDefault("result", "{}"));
    }

    public static void onRawError(IndexedResultCallback callback, Throwable throwable) throws Exception {
        callback.onResult(-1, new JsonHolder(throwable.getMessage()));
    }

    public static void onDecimalsResult(IndexedResultCallback callback, JsonHolder jsonHolder) throws Exception {
        JsonHolder data = jsonHolder.getObject("result");
        // A missing "result" means the node answered with a JSON-RPC error, whose message is
        // forwarded with -1.
        if (data == null) {
            callback.onResult(-1, JsonHolder.newError(jsonHolder.getObjectOrDefault("error", "{}").getString("message")));
        }
        else {
            // The value is copied to "decimal", the key onTokenInfoResult also produces. For
            // example, decimals 9 also gives decimal 9.
            data.putInt("decimal", data.getInt("decimals"));
            callback.onResult(0, data);
        }
    }

    public static void onDecimalsError(IndexedResultCallback callback, Throwable throwable) throws Exception {
        callback.onResult(-1, JsonHolder.newError(throwable.getMessage()));
    }

    public static void onTokenInfoResult(IndexedResultCallback callback, JsonHolder jsonHolder) throws Exception {
        JsonHolder result = new JsonHolder("{}");
        JsonHolder data = jsonHolder.getObjectOrDefault("data", "{}");
        // Renames the backend fields to contractAddress, decimal and symbol, defaulting to "", 0
        // and "" when absent.
        result.putString("contractAddress", data.getStringOrDefault("address", ""));
        result.putInt("decimal", data.getIntOrDefault("decimal", 0));
        result.putString("symbol", data.getStringOrDefault("symbol", ""));
        callback.onResult(0, result);
    }

    public static void onTokenInfoError(IndexedResultCallback callback, Throwable throwable) throws Exception {
        // Errors report 0 with an empty object, so callers see success with no token fields.
        callback.onResult(0, new JsonHolder("{}"));
    }

    public static void onContractCheckResult(IndexedResultCallback callback, JsonHolder jsonHolder) throws Exception {
        JsonHolder result = new JsonHolder("{}");
        // Walks result.data.type, using an empty object at each missing level, so absent objects
        // give false rather than an exception.
        result.putBoolean("isContract", !TextUtils.isEmpty(jsonHolder.getObjectOrDefault("result", "{}").getObjectOrDefault("data", "{}").getString("type")));
        callback.onResult(0, result);
    }

    public static void onExecuteResult(IndexedResultCallback callback, String signature, JsonHolder jsonHolder) throws Exception {
        JsonHolder result = jsonHolder.getObjectOrDefault("result", "{}");
        String digest = result.getString("digest");
        // Success needs both a non-empty digest and confirmedLocalExecution set to true. A missing
        // flag counts as false.
        boolean success = result.getBooleanOrDefault("confirmedLocalExecution", false);
        if (!TextUtils.isEmpty(digest) && success) {
            // The digest is exposed as both hash and transactionHash. The signature is read back
            // from the signed JSON and placed as the only entry of txSignatures.
            callback.onResult(0, jsonHolder.getObjectOrDefault("result", "{}")
                    .putString("hash", digest)
                    .putString("transactionHash", digest)
                    .putObject("txSignatures", new JsonHolder("[]")
                            .putStringAt(0, new JsonHolder(signature).getString("signature"))));
        } else {
            // Any other outcome returns the whole response, including any error object, with -1.
            callback.onResult(-1, jsonHolder);
        }
    }

    public static void onExecuteError(IndexedResultCallback callback, Throwable throwable) throws Exception {
        callback.onResult(-1, new JsonHolder(throwable.getMessage()));
    }

    private void onObjectsPage(JsonHolder total, IndexedResultCallback callback, String owner, JsonHolder jsonHolder) throws Exception {
        JsonHolder data = jsonHolder.getObjectOrDefault("result", "{}");
        // total is the accumulator shared by every page of one loadCoins call and is mutated in
        // place.
        total.appendAll(data.getArrayOrDefault("data", "[]"));
        boolean hasNextPage = data.getBooleanOrDefault("hasNextPage", false);
        if (!hasNextPage) {
            callback.onResult(0, total);
        }
        else {
            // A missing cursor becomes "", which makes fetchCoinsPage stop and deliver total.
            String nextCursor = data.getStringOrDefault("nextCursor", "");
            fetchCoinsPage(owner, nextCursor, total, callback);
        }
    }

    public static void onPageError(IndexedResultCallback callback, JsonHolder result, Throwable throwable) throws Exception {
        // Errors still report 0 with the coins gathered from earlier pages.
        callback.onResult(0, result);
    }

    private void onChainIdResult(Context context, IndexedResultCallback callback, JsonHolder jsonHolder) throws Exception {
        String result = jsonHolder.getString("result");
        if (!TextUtils.isEmpty(result)) {
            // A result that passes isHex is converted with AddressConverter.hexToDecimal before it
            // is saved. Other non-empty values are saved as they are.
            if (HexUtils.isHex(result)) {
                result = AddressConverter.hexToDecimal(result);
            }
            config.saveChainId(context, result);
        }
        // callback may be null because setNodeUrl accepts none. An empty result is not saved but
        // is still reported as chain_id.
        if (callback != null) {
            callback.onResult(0, new JsonHolder("{}").putString("chain_id", result));
        }
    }

    private void onSignResult(JsonHolder txJson, IndexedResultCallback callback, int ret, JsonHolder message) {
        // A failed or refused signature is reported as it is, not submitted.
        if (ret != 0) {
            callback.onResult(ret, message);
            return;
        }
        // requestType and options come from the original transaction, because executeBlock reads
        // them from the same JSON as the signature.
        message.putString("requestType", txJson.getString("requestType"));
        message.putObject("options", txJson.getObjectOrDefault("options", "{}"));
        sendTransaction(message.toString(), callback);
    }

    private void onTransferResult(boolean onlyEstimate, IndexedResultCallback callback, WalletData walletData, int ret, JsonHolder message) {
        if (ret == 0) {
            // An estimate returns the built transfer object unsigned. Otherwise that object goes
            // to signRawTx, which reads its transactionBlock.
            if (onlyEstimate == true) {
                callback.onResult(ret, message);
            }
            else {
                signRawTx(message, walletData, callback);
            }
        }
        else {
            // A failure from the JS builder is passed on unchanged.
            callback.onResult(ret, message);
        }
    }
}
