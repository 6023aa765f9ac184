/*
 * Gives every chain adapter a common default for the whole ChainHandler contract, tied to one
 * Blockchain and one ChainSetting. A ChainHandler call that is routed through a slot reaches
 * subclass code only if the subclass overrides that slot. The other calls return fixed values,
 * empty strings or an empty Observable, or they do nothing. getDecimals, parseTxRecord,
 * importWallet and checkAddress have no body here, so each concrete subclass must supply them.
 * Node URL reads go through config, so a URL saved with ChainSetting.setUrl changes what
 * getNetworkName returns on the next call.
 */
package chain;

import android.content.Context;

import app.tron.callback.IndexedResultCallback;

import com.fenmenix.activity.token.model.TxRecord;
import com.fenmenix.activity.tokentransfer.TransferData;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.Blockchain;

import io.reactivex.Observable;

import java.util.List;

import json.JsonHolder;

/**
 * The one base of the chain adapters. It has the slots of the ETH-style adapters (MOAC, Klaytn,
 * OKExChain): keys, gas, signing, broadcast and queries; many of them are ChainHandler methods
 * themselves. Each other ChainHandler call that one of those slots answers is passed to it, so an
 * adapter fills either the ChainHandler method or its slot. A slot that an adapter does not fill
 * does nothing and gives an empty value.
 */
public abstract class ChainAdapter<T extends ChainSetting> implements ChainHandler {

    /**
     * Source of the numeric chain id and of the default token; both reads dereference it, so a
     * null chain fails on first use.
     */
    public Blockchain blockchain;
    /**
     * Supplies the node URL through getUrl; the type parameter lets a subclass call its own
     * setting methods without a cast.
     */
    public T config;

    public ChainAdapter(Blockchain chain, T config) {
        this.blockchain = chain;
        this.config = config;
    }

    @Override
    public Blockchain getBlockchain() {
        return blockchain;
    }

    @Override
    public int getChainId() {
        // Comes from the Blockchain's hid, not from config; the getChainId(Context) slot further
        // down is a separate overload that returns an empty string by default.
        return blockchain.getHid();
    }

    // ChainHandler calls answered by the slots below.

    @Override
    public String getTag() {
        return getDefaultToken();
    }

    @Override
    public String getNetworkName(Context context) {
        return getNodeUrl(context);
    }

    @Override
    public boolean isValidPrivateKey(String privateKey) {
        // isPrivateKey returns false until overridden, so by default every key is reported
        // invalid.
        return isPrivateKey(privateKey);
    }

    @Override
    public boolean isValidContract(String contract) {
        // isAddressValid returns true until overridden, so by default any string passes as a
        // contract.
        return isAddressValid(contract);
    }

    @Override
    public Observable<TxRecord> buildTxRecord(WalletData wallet, TxRecord txRecord) {
        return fetchTxRecord(wallet, txRecord);
    }

    @Override
    public String formatAmount(int decimals, String amount) {
        // The default formatValue ignores decimals and returns the amount unchanged: decimals 18
        // with "1500" gives back "1500".
        return formatValue(decimals, amount);
    }

    @Override
    public void queryBalance(String address, IndexedResultCallback callback) {
        // The address is dropped; only the callback reaches getBlockNumber, whose default body
        // never calls it, so by default the caller gets no result.
        getBlockNumber(callback);
    }

    @Override
    public void refreshAccount(JsonHolder param, IndexedResultCallback callback) {
        // The param holder is handed to handleError as its result argument; the default
        // handleError does nothing, so the callback is not invoked.
        handleError(param, callback);
    }

    // ChainHandler calls that no slot answers.

    @Override
    public String getDescription(Context context) {
        return null;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isSyncing() {
        return false;
    }

    @Override
    public String getTokenIcon(String contract) {
        return null;
    }

    @Override
    public boolean isValidTxHash(String hash) {
        return false;
    }

    @Override
    public String getWalletAddress(JsonHolder param) {
        // Reads the "address" entry of param; param itself must not be null.
        return param.getString("address");
    }

    @Override
    public boolean isTestNet() {
        return false;
    }

    @Override
    public void addListener(IndexedResultCallback callback) {
    }

    @Override
    public void removeListener(IndexedResultCallback callback) {
    }

    // The slots.

    public String getDefaultToken() {
        return blockchain.getDefaultToken();
    }

    public String getNodeUrl(Context context) {
        // Reads the URL saved in preferences under the setting's cache key, falling back to the
        // setting's default URL.
        return config.getUrl(context);
    }

    public String getChainId(Context context) {
        return "";
    }

    public String getScanUrl(String txHash) {
        return "";
    }

    public String getErrorMessage(JsonHolder result) {
        // Takes the "message" entry of a response holder; result must not be null.
        return result.getString("message");
    }

    @Override
    public String resolveErrorText(Context context, JsonHolder message, String defaultMsg) {
        // Ignores context and message, so the caller's fallback text is returned until a subclass
        // overrides this.
        return defaultMsg;
    }

    public String formatValue(int decimals, String value) {
        return value;
    }

    public String formatGasFee(String gasLimit, String gasPrice) {
        return "";
    }

    public String getGasLimit(String gasPrice, boolean opByte) {
        // The default echoes the gasPrice argument back as the limit and ignores opByte.
        return gasPrice;
    }

    public String getMaxGasPrice() {
        return "";
    }

    public String getMinGasPrice() {
        return "";
    }

    public boolean isAddressValid(String address) {
        return true;
    }

    public boolean isValidAddress(String address) {
        return false;
    }

    public boolean isPrivateKey(String privateKey) {
        return false;
    }

    public boolean isValidMnemonic(List<String> mnemonics) {
        return false;
    }

    public boolean isMemoSupported() {
        return false;
    }

    public boolean supportsKeystore() {
        return false;
    }

    public boolean supportsMultiSign() {
        return false;
    }

    @Override
    public Observable<JsonHolder> getTxList(WalletData walletData, JsonHolder param) {
        // Observable.empty completes without emitting, so subscribers get onComplete and no
        // holder.
        return Observable.empty();
    }

    public Observable<TxRecord> fetchTxRecord(WalletData walletData, TxRecord txRecord) {
        return Observable.empty();
    }

    public Observable<JsonHolder> fetchGasPrice() {
        return Observable.empty();
    }

    /**
     * This and every callback slot below has an empty body: the callback is never invoked, so code
     * waiting on it gets no answer unless a subclass overrides the slot.
     */
    @Override
    public void createWallet(IndexedResultCallback callback) {
    }

    @Override
    public void validatePrivateKey(String privateKey, IndexedResultCallback callback) {
    }

    @Override
    public void exportKeystore(WalletData walletData, String password, IndexedResultCallback callback) {
    }

    public void checkKeystore(String keystore, WalletData walletData, IndexedResultCallback callback) {
    }

    @Override
    public void getBalance(WalletData walletData, String symbol, String contract, int decimals, IndexedResultCallback callback) {
    }

    @Override
    public void getTokenInfo(String symbol, String address, IndexedResultCallback callback) {
    }

    public void getTokenTransferData(WalletData walletData, TransferData transferData, IndexedResultCallback callback) {
    }

    public void estimateGasFee(String gasLimit, String gasPrice, boolean opByte, IndexedResultCallback callback) {
    }

    public void getBlockNumber(IndexedResultCallback callback) {
    }

    public void fetchBlockNumber(IndexedResultCallback callback) {
    }

    public void checkIsContract(String address, IndexedResultCallback callback) {
    }

    public void getWeb3Version(String url, IndexedResultCallback callback) {
    }

    public void queryContract(String method, IndexedResultCallback callback) {
    }

    public void fetchAccountInfo(String address, IndexedResultCallback callback) {
    }

    public void fetchStakeInfo(String address, IndexedResultCallback callback) {
    }

    public void fetchTxReceipt(String txHash, IndexedResultCallback callback) {
    }

    public void handleError(JsonHolder result, IndexedResultCallback callback) {
    }

    /**
     * Storing a URL goes through config.setUrl, which this default does not call.
     */
    @Override
    public void setNodeUrl(Context context, String url, IndexedResultCallback callback) {
    }

    @Override
    public void transfer(JsonHolder txInfo, WalletData walletData, IndexedResultCallback callback) {
    }

    @Override
    public void signRawTx(JsonHolder tx, WalletData walletData, IndexedResultCallback callback) {
    }

    @Override
    public void signTx(JsonHolder tx, WalletData walletData, IndexedResultCallback callback) {
    }

    @Override
    public void prepareSignTx(JsonHolder tx, WalletData walletData, IndexedResultCallback callback) {
    }

    public void signColdWallet(JsonHolder data, WalletData walletData, IndexedResultCallback callback) {
    }

    @Override
    public void signMessage(JsonHolder param, WalletData walletData, IndexedResultCallback callback) {
    }

    @Override
    public void sendTransaction(String signedData, IndexedResultCallback callback) {
    }

    public void processWalletRequest(String request, WalletData walletData, IndexedResultCallback callback) {
    }
}
