/*
 * Declares the contract each chain adapter meets: chain identity and settings, input checks,
 * wallet import, export and creation, transaction lists and records, signing, broadcast, and
 * balance or token queries. Synchronous methods return their answer directly; the others report
 * through an IndexedResultCallback or return an RxJava Observable. getApiUrl is the only method
 * with a body, and it is built on getBlockchain.
 */
package chain;

import android.content.Context;

import app.tron.callback.IndexedResultCallback;

import com.fenmenix.activity.token.model.TxRecord;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.chain.MetaData;
import com.fenmenix.mode.temp.ImportData;

import json.JsonHolder;

import payload.TxPayload;

import io.reactivex.Observable;

public interface ChainHandler {

    String getDescription(Context context);

    boolean isSupported();

    int getDecimals();

    String getTag();

    int getChainId();

    Blockchain getBlockchain();

    boolean isSyncing();

    String getTokenIcon(String contract);

    boolean isValidTxHash(String hash);

    TxRecord parseTxRecord(TxPayload payload);

    Observable<JsonHolder> getTxList(WalletData walletData, JsonHolder param);

    boolean isValidPrivateKey(String privateKey);

    String getWalletAddress(JsonHolder param);

    void importWallet(ImportData importData, IndexedResultCallback callback);

    Observable<TxRecord> buildTxRecord(WalletData wallet, TxRecord txRecord);

    String resolveErrorText(Context context, JsonHolder message, String defaultMsg);

    void checkAddress(String address, IndexedResultCallback callback);

    void queryBalance(String address, IndexedResultCallback callback);

    void refreshAccount(JsonHolder param, IndexedResultCallback callback);

    String formatAmount(int decimals, String amount);

    boolean isTestNet();

    void validatePrivateKey(String privateKey, IndexedResultCallback callback);

    void transfer(JsonHolder txInfo, WalletData walletData, IndexedResultCallback callback);

    void setNodeUrl(Context context, String url, IndexedResultCallback callback);

    boolean isValidContract(String contract);

    void signRawTx(JsonHolder tx, WalletData walletData, IndexedResultCallback callback);

    void removeListener(IndexedResultCallback callback);

    void addListener(IndexedResultCallback callback);

    /**
     * Deprecated; ChainAdapter's override has an empty body, so calling it through an adapter does
     * nothing unless a subclass fills it.
     */
    @Deprecated
    void createWallet(IndexedResultCallback callback);

    void signTx(JsonHolder tx, WalletData walletData, IndexedResultCallback callback);

    void signMessage(JsonHolder param, WalletData walletData, IndexedResultCallback callback);

    void getTokenInfo(String symbol, String address, IndexedResultCallback callback);

    void sendTransaction(String signedData, IndexedResultCallback callback);

    void getBalance(WalletData walletData, String symbol, String contract, int decimals, IndexedResultCallback callback);

    void exportKeystore(WalletData walletData, String password, IndexedResultCallback callback);

    void prepareSignTx(JsonHolder tx, WalletData walletData, IndexedResultCallback callback);

    String getNetworkName(Context context);

    /**
     * The base URL of the chain's data API, without a trailing slash: by default the chain's
     * history server named in its meta_data.
     */
    default String getApiUrl(Context context) {
        // If getMetaData or getTxUrl returns null, this line throws a NullPointerException.
        String url = getBlockchain().getMetaData(MetaData.class).getTxUrl();
        // Only one trailing slash is cut: "api/v1/" becomes "api/v1", "api//" becomes "api/", and
        // a URL without one is returned as is.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
