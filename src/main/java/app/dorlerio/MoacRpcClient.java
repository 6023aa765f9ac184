/*
 * Sends JSON-RPC 2.0 requests to a MOAC node. Each public query builds a params array and passes
 * it to call, which wraps it in the request envelope and posts it. The target URL is read from the
 * chain setting on every call and falls back to defaultMoacNodeUrl. The service object is built
 * once and kept in rpcService. Replies come back on the schedulers RxTransformers picks, already
 * mapped to a JsonHolder by ResponseMapper.
 */
package app.dorlerio;

import android.text.TextUtils;

import com.fenmenix.mode.Blockchain;

import app.api.GsonHolder;
import app.config.AppContext;
import app.config.AppPrefKeys;
import app.config.ChainConstants;
import app.eth.rpc.RpcService;

import chain.ChainSetting;

import io.reactivex.Observable;

import json.JsonHolder;

import net.ResponseMapper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.RxTransformers;

/**
 * JSON-RPC client of a MOAC node (VNODE), whose methods are in the "mc" namespace. The node URL is
 * the one MoacChain saves under moacSettingUrl. Each call gives the whole JSON-RPC reply; callers
 * read "result" (hex quantities) or "error".
 */
public class MoacRpcClient extends ChainSetting {

    /**
     * This field is created lazily by getRpcService or replaced by setNodeUrl. Because it is
     * public, other code can also swap it directly.
     */
    public RpcService rpcService;

    public MoacRpcClient(Blockchain blockchain) {
        super(blockchain);
    }

    @Override
    public String getDefaultUrl() {
        return ChainConstants.defaultMoacNodeUrl;
    }

    @Override
    public String getCacheKey() {
        return AppPrefKeys.moacSettingUrl;
    }

    public Observable<JsonHolder> getTransactionCount(String address) {
        // Counting "pending" includes transactions still in the pool. This way a nonce taken from
        // this count follows sends that are not yet mined.
        return call("mc_getTransactionCount", new JsonHolder("[]").putStringAt(0, address).putStringAt(1, "pending"));
    }

    public Observable<JsonHolder> sendRawTransaction(String signedData) {
        return call("mc_sendRawTransaction", new JsonHolder("[]").putStringAt(0, signedData));
    }

    /**
     * The coin balance, or with a contract the token balance read by balanceOf through mc_call.
     */
    public Observable<JsonHolder> getBalance(String address, String contract) {
        if (TextUtils.isEmpty(contract)) {
            return call("mc_getBalance", new JsonHolder("[]").putStringAt(0, address).putStringAt(1, "latest"));
        }
        JsonHolder tx = new JsonHolder("{}");
        tx.putString("to", contract);
        // The call data is the balanceOf selector followed by the address without "0x",
        // left-padded with 24 zero digits. That makes a 64-digit word: 24 + 40 = 64 hex digits, or
        // 32 bytes.
        tx.putString("data", "0x70a08231000000000000000000000000" + address.replace("0x", ""));
        JsonHolder params = new JsonHolder("[]");
        // The mc_call params are the call object followed by the block tag, in that order.
        params.insertAt(0, tx);
        params.putStringAt(1, "latest");
        return call("mc_call", params);
    }

    public Observable<JsonHolder> getGasPrice() {
        return call("mc_gasPrice", new JsonHolder("[]"));
    }

    public Observable<JsonHolder> getBlockNumber() {
        return call("mc_blockNumber", new JsonHolder("[]"));
    }

    public Observable<JsonHolder> getCode(String address) {
        return call("mc_getCode", new JsonHolder("[]").putStringAt(0, address).putStringAt(1, "latest"));
    }

    /**
     * Later calls go to url. An empty url keeps the current node.
     */
    public void setNodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // This replaces the service object that getRpcService hands out from now on.
        rpcService = GsonHolder.getInstance().create(url, RpcService.class);
    }

    public RpcService getRpcService() {
        if (rpcService == null) {
            // The service is built only once from the URL saved at that moment. After that, only
            // setNodeUrl replaces it.
            rpcService = GsonHolder.getInstance().create(getUrl(AppContext.getContext()), RpcService.class);
        }
        return rpcService;
    }

    public final Observable<JsonHolder> call(String method, JsonHolder params) {
        JsonHolder rpcData = new JsonHolder("{}");
        rpcData.putString("jsonrpc", "2.0");
        rpcData.putString("method", method);
        rpcData.putObject("params", params);
        // The id is the Unix time in seconds, so calls made within the same second carry the same
        // id.
        rpcData.putInt("id", (int) (System.currentTimeMillis() / 1000));
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), rpcData.toString());
        // The post goes to the URL read from settings at each call, not to a stored one.
        return getRpcService().postRequest(getUrl(AppContext.getContext()), requestBody)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper());
    }
}
