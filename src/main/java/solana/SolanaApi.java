/*
 * Builds Solana JSON-RPC 2.0 requests and posts them through a lazily created Retrofit service,
 * turning each reply into an Observable of JsonHolder through ResponseMapper. Most methods build a
 * positional params array and hand it to callRpc. callRpc wraps it in the envelope and posts to
 * the endpoint saved in preferences for this chain, or a built-in default. getHealth,
 * getBlockProduction and getAllTokenAccounts post to a URL the caller passes, so they can query an
 * endpoint other than the saved one. The saved URL is read again on every call, so setUrl affects
 * the next request.
 */
package solana;

import android.content.Context;

import androidx.annotation.Nullable;

import com.fenmenix.dialog.dapp.solana.SolOptions;
import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.chain.MetaData;

import app.api.GsonHolder;

import app.config.AppContext;
import app.config.ChainConstants;

import chain.ChainSetting;

import json.JsonHolder;
import json.PrefUtils;

import net.ResponseMapper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.RxTransformers;

import io.reactivex.Observable;

public class SolanaApi extends ChainSetting {

    public static final String COMMITMENT_PROCESSED = "processed";
    public static final String COMMITMENT_CONFIRMED = "confirmed";

    /**
     * Set on first use by getRpcService; because it is public, a value assigned from outside skips
     * that lazy creation.
     */
    public RpcService rpcService;

    public SolanaApi(Blockchain blockchain) {
        super(blockchain);
    }

    @Override
    public String getDefaultUrl() {
        return ChainConstants.SOLANA_RPC_URL;
    }

    @Override
    public String getUrl(Context context) {
        // Gives the default URL until setUrl stores one under getCacheKey; the cast expects the
        // stored value to be a String.
        return (String) PrefUtils.get(context,getCacheKey(), getDefaultUrl());
    }

    @Override
    public String getCacheKey() {
        // Keyed by the chain's hid, so each blockchain keeps its own endpoint; a hid of "sol"
        // gives "webSettingUrl_sol".
        return "webSettingUrl_" + getChain().getHid();
    }

    @Override
    public void setUrl(Context context, String url) {
        PrefUtils.put(context,getCacheKey(), url);
    }

    public Observable<JsonHolder> getAccountInfo(String walletAddress) {
        // Params become [address, {"encoding":"jsonParsed"}], asking for parsed account data.
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, walletAddress);
        JsonHolder config = new JsonHolder("{}");
        config.putString("encoding", "jsonParsed");
        params.append(config);
        return callRpc("getAccountInfo", params);
    }

    public Observable<JsonHolder> getBalance(String walletAddress) {
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, walletAddress);
        return callRpc("getBalance", params);
    }

    /**
     * Sends no params member, to the given url instead of the saved one.
     */
    public Observable<JsonHolder> getBlockProduction(String url){
        JsonHolder params = new JsonHolder("{}");
        params.putString("jsonrpc", "2.0");
        params.putString("method", "getBlockProduction");
        params.putInt("id", 1);
        MediaType JSON = MediaType.get("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, params.toString());
        return getRpcService().postRequest(url, body).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public String getChainId() {
        MetaData metaData = getChain().getMetaData(MetaData.class);
        if (metaData != null) {
            return metaData.getChainId();
        }
        // An empty string stands for a chain with no MetaData, so callers can't tell it from an
        // empty id.
        return "";
    }

    public Observable<JsonHolder> getFeeForMessage(String message) {
        // Params become [message, {"commitment":"processed"}], with insertAt(1) placing the config
        // just after the message.
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, message);
        JsonHolder config = new JsonHolder("{}");
        config.putString("commitment", COMMITMENT_PROCESSED);
        params.insertAt(1, config);
        return callRpc("getFeeForMessage", params);
    }

    public Observable<JsonHolder> getHealth(String url){
        JsonHolder params = new JsonHolder("{}");
        params.putString("jsonrpc", "2.0");
        params.putString("method", "getHealth");
        params.putInt("id", 1);
        MediaType JSON = MediaType.get("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, params.toString());
        return getRpcService().postRequest(url, body).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * Params hold only a config object, at "confirmed" commitment.
     */
    public Observable<JsonHolder> getLatestBlockhash() {
        JsonHolder params = new JsonHolder("[]");
        JsonHolder config = new JsonHolder("{}");
        config.putString("commitment", COMMITMENT_CONFIRMED);
        params.append(config);
        return callRpc("getLatestBlockhash", params);
    }

    public Observable<JsonHolder> getRecentPrioritizationFees() {
        // An empty array is still sent, since callRpc drops params only when they are null.
        JsonHolder params = new JsonHolder("[]");
        return callRpc("getRecentPrioritizationFees", params);
    }

    public RpcService getRpcService() {
        // Double-checked creation; the lock is class-wide and shared by all instances, while the
        // field belongs to each instance, so each SolanaApi creates its own service once.
        if (rpcService == null) {
            synchronized (SolanaApi.class) {
                if (rpcService == null) {
                    rpcService = GsonHolder.getRetrofit().create(RpcService.class);
                }
            }
        }
        return rpcService;
    }

    /**
     * Returns a full request envelope rather than params, for use as one entry of the batch in
     * getAllTokenAccounts, filtered by a different program id from the other entry.
     */
    public final JsonHolder buildTokenAccountsRequest(String walletAddress) {
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, walletAddress);
        JsonHolder filter = new JsonHolder("{}");
        filter.putString("programId", "TokenzQdBNbLqP5VEhdkAS6EPFLC1PHnBqCXEpPxuEb");
        params.append(filter);
        JsonHolder encoding = new JsonHolder("{}");
        encoding.putString("encoding", "jsonParsed");
        params.append(encoding);

        JsonHolder request = new JsonHolder("{}");
        request.putString("jsonrpc", "2.0");
        request.putString("method", "getTokenAccountsByOwner");
        // The id is the current time in seconds cast to int: 1,700,000,000,000 ms gives
        // 1,700,000,000; values past 2,147,483,647 would wrap negative.
        request.putInt("id", (int) (System.currentTimeMillis() / 1000));
        request.putObject("params", params);
        return request;
    }

    public Observable<JsonHolder> getTokenAccountsByOwnerMint(String walletAddress, String mintAddress) {
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, walletAddress);
        JsonHolder filter = new JsonHolder("{}");
        filter.putString("mint", mintAddress);
        params.append(filter);
        JsonHolder encoding = new JsonHolder("{}");
        encoding.putString("encoding", "jsonParsed");
        params.append(encoding);
        return callRpc("getTokenAccountsByOwner", params);
    }

    /**
     * Posts a JSON-RPC batch of two getTokenAccountsByOwner requests, one per program id, so the
     * reply is an array with one result per request. Unlike callRpc, no scheduler transformer is
     * applied, so threading is left to the subscriber.
     */
    public Observable<JsonHolder> getAllTokenAccounts(String walletAddress, String url) {
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, walletAddress);
        JsonHolder filter = new JsonHolder("{}");
        filter.putString("programId", "TokenkegQfeZyiNwAJbNbGKPFXCWuBvf9Ss623VQ5DA");
        params.append(filter);
        JsonHolder encoding = new JsonHolder("{}");
        encoding.putString("encoding", "jsonParsed");
        params.append(encoding);
        JsonHolder request = new JsonHolder("{}");
        request.putString("jsonrpc", "2.0");
        request.putString("method", "getTokenAccountsByOwner");
        request.putInt("id", 1);
        request.putObject("params", params);
        JsonHolder array = new JsonHolder("[]");
        array.appendAll(buildTokenAccountsRequest(walletAddress));
        array.appendAll(request);
        MediaType JSON = MediaType.get("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, array.toString());
        return getRpcService().postRequest(url, body).map(new ResponseMapper());
    }

    public Observable<JsonHolder> getTransaction(String signatureHash) {
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, signatureHash);
        JsonHolder options = new JsonHolder("{}");
        options.putString("encoding", "jsonParsed");
        params.append(options);
        return callRpc("getTransaction", params);
    }

    public final Observable<JsonHolder> callRpc(String method, JsonHolder params) {
        JsonHolder jsonObject = new JsonHolder("{}");
        jsonObject.putString("jsonrpc", "2.0");
        jsonObject.putString("method", method);
        // A fixed id of 1 is enough because each call posts one request and reads one reply.
        jsonObject.putInt("id", 1);
        if (null != params) {
            jsonObject.putObject("params", params);
        }
        MediaType JSON = MediaType.get("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        // The endpoint is looked up through the application context on every call, not through a
        // caller's context.
        return getRpcService().postRequest(getUrl(AppContext.getContext()), body).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    public Observable<JsonHolder> sendTransaction(String encodedTx) {
        SolOptions solOptions = new SolOptions();
        // skipPreflight asks the node to broadcast without first simulating the transaction.
        solOptions.setSkipPreflight(true);
        return sendTransactionWithOptions(encodedTx, solOptions);
    }

    public Observable<JsonHolder> sendTransactionWithOptions(String encodedTx, @Nullable SolOptions options) {
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, encodedTx);
        SolOptions solOptionsTemp = options;
        // A null options object becomes a default SolOptions, so a config object is always the
        // second param.
        if (options == null) {
            solOptionsTemp = new SolOptions();
        }
        JsonHolder optionsJson = new JsonHolder(solOptionsTemp);
        params.insertAt(1, optionsJson);
        return callRpc("sendTransaction", params);
    }

    public Observable<JsonHolder> simulateTransaction(String encodedTx, JsonHolder accounts) {
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, encodedTx);
        JsonHolder config = new JsonHolder("{}");
        // The accounts block is added only for a non-null, non-empty list, so an empty list sends
        // no addresses member.
        if (accounts != null) {
            int size = accounts.size();
            if (size != 0) {
                JsonHolder addresses = new JsonHolder("{}");
                addresses.putObject("addresses", accounts);
                addresses.putString("encoding", "jsonParsed");
                config.putObject("accounts", addresses);
            }
        }

        config.putBoolean("innerInstructions", true);
        // replaceRecentBlockhash lets the node swap in a current blockhash, so the simulation runs
        // even when the transaction's own blockhash has expired.
        config.putBoolean("replaceRecentBlockhash", true);
        config.putString("commitment", COMMITMENT_CONFIRMED);
        params.insertAt(1, config);
        return callRpc("simulateTransaction", params);
    }

}
