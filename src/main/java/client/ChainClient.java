/*
 * Serves EOS-family chains, one instance per chain, created by ChainManager.registerChains with
 * the chain list's data API as the default node. Only the two read queries do network work: each
 * builds the node URL from its setting, posts JSON through ApiRequests.postRaw and wraps the
 * node's answer under one key before calling back. Every other ChainService method answers at
 * once: callback methods through refuse, Observable methods with an error, and lookups with null,
 * false or constant values.
 */
package client;

import android.content.Context;

import api.ApiPaths;

import app.api.ApiRequests;
import app.config.AppContext;
import app.service.ChainService;
import app.tron.callback.IndexedResultCallback;

import chain.ChainAdapter;
import chain.ChainSetting;

import com.fenmenix.activity.token.model.TxRecord;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.temp.ImportData;

import io.reactivex.Observable;

import json.JsonHolder;

import lj.QrChain;

import payload.TxPayload;

/**
 * A chain of the EOS family (EOS, Enumivo, BOS) as far as the app reaches it here: reads of contract
 * tables and accounts from the chain's node (its URL is the chain's node setting), and its receive QR code,
 * a SimpleWallet transfer request. Wallet operations are not
 * served by this client: their callbacks get -1 with an error, their Observables an error.
 */
public class ChainClient extends ChainAdapter<ChainClient.NodeSetting> implements ChainService, QrChain {

    /**
     * Shared message for every refusal, used both in callback errors and in the
     * UnsupportedOperationException of the Observable methods.
     */
    private static final String UNSUPPORTED = "not supported on this chain";

    /**
     * The chain's node URL: the one the user chose, else the default given here.
     */
    public static class NodeSetting extends ChainSetting {

        /**
         * Fixed at construction; ChainManager passes the chain's tx URL from its MetaData.
         */
        private final String defaultUrl;

        public NodeSetting(Blockchain chain, String defaultUrl) {
            super(chain);
            this.defaultUrl = defaultUrl;
        }

        @Override
        public String getDefaultUrl() {
            return defaultUrl;
        }
    }

    public ChainClient(Blockchain chain, NodeSetting config) {
        super(chain, config);
    }

    /**
     * Posts params (code, scope, table, lower_bound, limit, json) to the node's get_table_rows.
     * The callback gets 0 with {"rows": the node's answer} ({"rows": [...], "more": ...}), or -1 with
     * the error.
     */
    public void queryTable(JsonHolder params, IndexedResultCallback callback) {
        // The URL is read on every call, so a changed node setting takes effect on the next query.
        String url = config.getUrl(AppContext.getContext());
        // Only one trailing slash is removed: a URL ending in "/" loses that character, but one
        // ending in "//" keeps one.
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        // No scheduler is applied, so the callback runs on whichever thread the request's
        // Observable emits on.
        ApiRequests.postRaw(url + ApiPaths.GET_TABLE_ROWS, params.toString()).subscribe(answer -> {
            JsonHolder message = new JsonHolder("{}");
            message.putObject("rows", answer);
            callback.onResult(0, message);
        }, throwable -> callback.onResult(-1, JsonHolder.newError(String.valueOf(throwable.getMessage()))));
    }

    /**
     * Posts {"account_name"} to the node's get_account. The callback gets 0 with {"account": the
     * node's answer (permissions with their keys)}, or -1 with the error.
     */
    @Override
    public void queryAccount(String address, IndexedResultCallback callback) {
        String url = config.getUrl(AppContext.getContext());
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        // Same URL trimming, threading and error text as queryTable; only the request body and the
        // wrapping key differ.
        ApiRequests.postRaw(url + ApiPaths.CHAIN_GET_ACCOUNT, new JsonHolder("{}").putString("account_name", address).toString())
                .subscribe(answer -> callback.onResult(0, new JsonHolder("{}").putObject("account", answer)),
                        throwable -> callback.onResult(-1, JsonHolder.newError(String.valueOf(throwable.getMessage()))));
    }

    @Override
    public String getQrProtocol() {
        return "SimpleWallet";
    }

    private static void refuse(IndexedResultCallback callback) {
        // A null callback is allowed, and then nothing happens.
        if (callback != null) {
            callback.onResult(-1, JsonHolder.newError(UNSUPPORTED));
        }
    }

    @Override
    public String getDescription(Context context) {
        return blockchain.getTitle();
    }

    @Override
    public int getDecimals() {
        // Four decimals when the chain list gives no token.
        return blockchain.getToken() == null ? 4 : blockchain.getToken().getDecimal();
    }

    @Override
    public String getTag() {
        // The tag is the family name, "eosio", for every chain ChainManager creates this client
        // for.
        return blockchain.getChainName();
    }

    @Override
    public String getTokenIcon(String contract) {
        // Every contract gets an empty icon string.
        return "";
    }

    @Override
    public boolean isValidTxHash(String hash) {
        // matches needs the whole string to fit, so exactly 64 hex digits in either case pass; 63
        // digits, a 0x prefix or null fail.
        return hash != null && hash.matches("[0-9a-fA-F]{64}");
    }

    @Override
    public TxRecord parseTxRecord(TxPayload payload) {
        // No record is built for any payload.
        return null;
    }

    @Override
    public Observable<JsonHolder> getTxList(WalletData walletData, JsonHolder param) {
        // The error reaches subscribers through onError; nothing is thrown at the call itself.
        return Observable.error(new UnsupportedOperationException(UNSUPPORTED));
    }

    @Override
    public String getWalletAddress(JsonHolder param) {
        return null;
    }

    @Override
    public void importWallet(ImportData importData, IndexedResultCallback callback) {
        refuse(callback);
    }

    @Override
    public Observable<TxRecord> buildTxRecord(WalletData wallet, TxRecord txRecord) {
        return Observable.error(new UnsupportedOperationException(UNSUPPORTED));
    }

    @Override
    public String resolveErrorText(Context context, JsonHolder message, String defaultMsg) {
        return null;
    }

    @Override
    public void checkAddress(String address, IndexedResultCallback callback) {
        refuse(callback);
    }

    @Override
    public void queryBalance(String address, IndexedResultCallback callback) {
        refuse(callback);
    }

    @Override
    public void refreshAccount(JsonHolder param, IndexedResultCallback callback) {
        refuse(callback);
    }

    @Override
    public void validatePrivateKey(String privateKey, IndexedResultCallback callback) {
        refuse(callback);
    }

    @Override
    public void transfer(JsonHolder txInfo, WalletData walletData, IndexedResultCallback callback) {
        refuse(callback);
    }

    @Override
    public void setNodeUrl(Context context, String url, IndexedResultCallback callback) {
        // Refused like the wallet operations, so the node URL cannot be changed through this
        // handler.
        refuse(callback);
    }

    @Override
    public boolean isValidContract(String contract) {
        // Every contract is rejected.
        return false;
    }

    @Override
    public void signRawTx(JsonHolder tx, WalletData walletData, IndexedResultCallback callback) {
        refuse(callback);
    }

    @Override
    public void createWallet(IndexedResultCallback callback) {
        refuse(callback);
    }

    @Override
    public void signTx(JsonHolder tx, WalletData walletData, IndexedResultCallback callback) {
        refuse(callback);
    }

    @Override
    public void signMessage(JsonHolder param, WalletData walletData, IndexedResultCallback callback) {
        refuse(callback);
    }

    @Override
    public void getTokenInfo(String symbol, String address, IndexedResultCallback callback) {
        refuse(callback);
    }

    @Override
    public void sendTransaction(String signedData, IndexedResultCallback callback) {
        refuse(callback);
    }

    @Override
    public void getBalance(WalletData walletData, String symbol, String contract, int decimals, IndexedResultCallback callback) {
        refuse(callback);
    }

    @Override
    public void exportKeystore(WalletData walletData, String password, IndexedResultCallback callback) {
        refuse(callback);
    }

    @Override
    public void prepareSignTx(JsonHolder tx, WalletData walletData, IndexedResultCallback callback) {
        refuse(callback);
    }

    @Override
    public String getNetworkName(Context context) {
        // Same text as getDescription: the chain's title from the chain list.
        return blockchain.getTitle();
    }
}
