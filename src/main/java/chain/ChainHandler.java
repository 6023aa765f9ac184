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

/**
 * Per-chain operations. Most asynchronous results are delivered through an IndexedResultCallback.
 */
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

    Observable<JsonHolder> createAccount(WalletData wallet, JsonHolder param);

    boolean isValidPrivateKey(String privateKey);

    String getWalletAddress(JsonHolder param);

    void importWallet(ImportData importData, IndexedResultCallback callback);

    Observable<TxRecord> buildTxRecord(WalletData wallet, TxRecord txRecord);

    String getShareUrl(Context context, JsonHolder param, String address);

    void checkAddress(String address, IndexedResultCallback callback);

    void queryBalance(String address, IndexedResultCallback callback);

    void refreshAccount(JsonHolder param, IndexedResultCallback callback);

    String formatAmount(int decimals, String amount);

    boolean isTestNet();

    void loadTransactions(String address, IndexedResultCallback callback);

    void exportWallet(JsonHolder param, WalletData wallet, IndexedResultCallback callback);

    void showAddress(Context context, String address, IndexedResultCallback callback);

    boolean isValidContract(String contract);

    void resetWallet(JsonHolder param, WalletData wallet, IndexedResultCallback callback);

    /**
     * Takes the callback that was given to addListener.
     */
    void removeListener(IndexedResultCallback callback);

    void addListener(IndexedResultCallback callback);

    @Deprecated
    void loadLegacy(IndexedResultCallback callback);

    void updateWallet(JsonHolder param, WalletData wallet, IndexedResultCallback callback);

    void backupWallet(JsonHolder param, WalletData wallet, IndexedResultCallback callback);

    void updateName(String address, String name, IndexedResultCallback callback);

    void loadAssets(String address, IndexedResultCallback callback);

    void transferTokens(WalletData wallet, String address, String to, int amount, IndexedResultCallback callback);

    void changePassword(WalletData wallet, String password, IndexedResultCallback callback);

    void deleteAccount(JsonHolder param, WalletData wallet, IndexedResultCallback callback);

    String getNetworkName(Context context);

    /**
     * The base URL of the chain's data API, without a trailing slash: by default the chain's
     * history server named in its meta_data.
     */
    default String getApiUrl(Context context) {
        String url = getBlockchain().getMetaData(MetaData.class).getTxUrl();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
