/*
 * Talks to a Klaytn node over JSON-RPC. Each query builds its params array and hands it to call,
 * which wraps it in the request envelope and passes it to post. post creates the JSON body and
 * sends it through the lazily built RpcService to the chain's stored URL, then maps the reply into
 * a JsonHolder. The service object is shared state: setRpcUrl replaces it, and getRpcService
 * creates it once when it is still null.
 */
package wallet.klay;

import android.content.Context;
import android.text.TextUtils;

import app.api.ApiRequests;
import app.api.GsonHolder;
import app.config.AppContext;
import app.eth.rpc.RpcService;

import chain.ChainSetting;

import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.chain.MetaData;

import io.reactivex.Observable;

import json.JsonHolder;
import json.PrefUtils;

import net.ResponseMapper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.RxTransformers;

/**
 * JSON-RPC client of a Klaytn node, whose methods are in the "klay" namespace. The node URL is kept
 * per chain (ChainSetting); the chain id the node reported last is kept beside it. Each call gives
 * the whole JSON-RPC reply; callers read "result" (hex quantities) or "error".
 */
public class ChainConfig extends ChainSetting {

    /** Klaytn's public main-network (Cypress) endpoint. */
    public static final String DEFAULT_URL = "https://public-en-cypress.klaytn.net";

    /**
     * Null until setRpcUrl runs or getRpcService builds it from the stored URL.
     */
    public RpcService rpcService;

    public ChainConfig(Blockchain blockchain) {
        super(blockchain);
    }

    @Override
    public String getDefaultUrl() {
        return DEFAULT_URL;
    }

    /**
     * Later calls go to url.
     */
    public void setRpcUrl(String url) {
        // Builds a new service on url and replaces the current one.
        rpcService = GsonHolder.getInstance().create(url, RpcService.class);
    }

    public RpcService getRpcService() {
        if (rpcService == null) {
            // Built once from the chain's saved URL; later calls reuse it.
            rpcService = GsonHolder.getInstance().create(getUrl(AppContext.getContext()), RpcService.class);
        }
        return rpcService;
    }

    /**
     * The chain id saved by saveChainId, else the chain list's chain id (8217 for Cypress).
     */
    public String getDefaultChainId(Context context) {
        // A chain with no MetaData falls back to an empty string when nothing has been saved.
        MetaData metaData = chain.getMetaData(MetaData.class);
        return (String) PrefUtils.get(context, getChainIdKey(), metaData != null ? metaData.getChainId() : "");
    }

    public void saveChainId(Context context, String chainId) {
        PrefUtils.put(context, getChainIdKey(), chainId);
    }

    public String getChainIdKey() {
        // The key includes the chain's cache key, so each chain keeps its own saved id.
        return "chainId_" + getCacheKey();
    }

    public Observable<JsonHolder> ethCall(String to, String data) {
        JsonHolder tx = new JsonHolder("{}");
        tx.putString("to", to);
        tx.putString("data", data);
        JsonHolder params = new JsonHolder("[]");
        // The params are [tx, "latest"]: the call object first, then the block tag, so the read
        // runs against the newest block.
        params.insertAt(0, tx);
        params.putStringAt(1, "latest");
        return call("klay_call", params);
    }

    public Observable<JsonHolder> getTransactionCount(String address, String tag) {
        return call("klay_getTransactionCount", new JsonHolder("[]").putStringAt(0, address).putStringAt(1, tag));
    }

    /**
     * Posts a whole JSON-RPC request as it is.
     */
    public Observable<JsonHolder> postRequest(JsonHolder request) {
        // Unlike call, this adds nothing, so the request must already carry jsonrpc, method,
        // params and id.
        return post(request.toString());
    }

    /**
     * A page of the tokens an account holds, from the node host's token API.
     */
    public Observable<JsonHolder> getTokenPage(String account, String page, String size) {
        String url = getUrl(AppContext.getContext());
        // The slash is added only when it is missing, so a base URL with or without one gives the
        // same path. Account, page and size go into the URL unencoded; page 1 and size 20 end it
        // with ?page=1&size=20.
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return ApiRequests.fetchByUrl(url + "v2/account/" + account + "/token?page=" + page + "&size=" + size);
    }

    public Observable<JsonHolder> getGasPrice() {
        return call("klay_gasPrice", new JsonHolder("[]"));
    }

    public Observable<JsonHolder> getTransactionByHash(String hash) {
        return call("klay_getTransactionByHash", new JsonHolder("[]").putStringAt(0, hash));
    }

    public Observable<JsonHolder> sendRawTransaction(String rawTransaction) {
        return call("klay_sendRawTransaction", new JsonHolder("[]").putStringAt(0, rawTransaction));
    }

    /**
     * The coin balance, or with a contract the token balance read by balanceOf.
     */
    public Observable<JsonHolder> getBalanceOf(String address, String contract) {
        // A null or empty contract asks for the native balance at the latest block.
        if (TextUtils.isEmpty(contract)) {
            return call("klay_getBalance", new JsonHolder("[]").putStringAt(0, address).putStringAt(1, "latest"));
        }
        // The selector is followed by 24 zero hex digits, so a 40-digit address fills the 32-byte
        // argument word. Every "0x" in the address is removed, not only a leading one.
        return ethCall(contract, "0x70a08231000000000000000000000000" + address.replace("0x", ""));
    }

    /**
     * tx is the transaction object as JSON text.
     */
    public Observable<JsonHolder> estimateGas(String tx) {
        JsonHolder params = new JsonHolder("[]");
        // The tx text is parsed into an object and placed as the only param.
        params.insertAt(0, new JsonHolder(tx));
        return call("klay_estimateGas", params);
    }

    public Observable<JsonHolder> getCode(String address) {
        return call("klay_getCode", new JsonHolder("[]").putStringAt(0, address).putStringAt(1, "latest"));
    }

    public Observable<JsonHolder> getBlockNumber() {
        return call("klay_blockNumber", new JsonHolder("[]"));
    }

    /**
     * net_version answers with the chain id as a decimal string.
     */
    public Observable<JsonHolder> getNetVersion() {
        return call("net_version", new JsonHolder("[]"));
    }

    public final Observable<JsonHolder> call(String method, JsonHolder params) {
        JsonHolder request = new JsonHolder("{}");
        request.putString("jsonrpc", "2.0");
        request.putString("method", method);
        request.putObject("params", params);
        // The id is the current time in whole seconds, so calls made within the same second share
        // an id.
        request.putInt("id", (int) (System.currentTimeMillis() / 1000));
        return post(request.toString());
    }

    private Observable<JsonHolder> post(String body) {
        // The body goes out as UTF-8 JSON; both call and postRequest end here.
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), body);
        // Replies pass through the shared scheduler transformer and are then mapped by
        // ResponseMapper into the JsonHolder that callers read.
        return getRpcService().postRequest(getUrl(AppContext.getContext()), requestBody)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper());
    }
}
