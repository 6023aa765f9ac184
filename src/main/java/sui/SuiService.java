/*
 * Node access for Sui: the node URL is kept in preferences, and each query becomes a JSON-RPC 2.0
 * call. Each query method builds a positional params array and hands it to postRpc. postRpc posts
 * to the currently saved URL through a lazily created SuiApi and maps the response with
 * ResponseMapper. The chain id is cached in a separate preference, falling back to the chain
 * metadata.
 */
package sui;

import android.content.Context;
import android.text.TextUtils;

import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.chain.MetaData;

import app.api.GsonHolder;
import app.config.AppContext;
import app.config.AppPrefKeys;
import app.config.ChainConstants;

import chain.ChainSetting;

import io.reactivex.Observable;

import json.JsonHolder;
import json.PrefUtils;

import net.ResponseMapper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.RxTransformers;

public class SuiService extends ChainSetting {

    /**
     * Created on first use by getApi, or replaced by setApiUrl.
     */
    public SuiApi api;

    public SuiService(Blockchain chain) {
        super(chain);
    }

    @Override
    public String getUrl(Context context) {
        // Returns the URL saved by setUrl, or ChainConstants.SUI_RPC_URL when none has been saved.
        return (String) PrefUtils.get(context, getCacheKey(), getDefaultUrl());
    }

    @Override
    public String getDefaultUrl() {
        return ChainConstants.SUI_RPC_URL;
    }

    @Override
    public String getCacheKey() {
        // The key is per chain; for example, hid 5 gives "webSettingUrl_5".
        return "webSettingUrl_" + getChain().getHid();
    }

    @Override
    public void setUrl(Context context, String url) {
        PrefUtils.put(context, getCacheKey(), url);
    }

    public void saveChainId(Context context, String chainId) {
        PrefUtils.put(context, AppPrefKeys.chainIdSuiKey, chainId);
    }

    public String getCachedChainId(Context context) {
        // Falls back to the chain id in the chain's MetaData when none has been saved.
        return (String) PrefUtils.get(context, AppPrefKeys.chainIdSuiKey, getChainId());
    }

    public Observable<JsonHolder> getChainIdentifier() {
        // Empty params; setNodeUrl uses this call to probe a node URL and keeps the chain id it returns.
        return postRpc("sui_getChainIdentifier", new JsonHolder("[]"));
    }

    public Observable<JsonHolder> executeBlock(String json) {
        // json is the signed transaction JSON that SuiChain.onSignResult produces.
        JsonHolder data = new JsonHolder(json);
        JsonHolder params = new JsonHolder("[]");
        String txBlock = data.getString("transactionBlockBytes");
        String signature = data.getString("signature");
        JsonHolder options = data.getObjectOrDefault("options", "{}");
        String requestType = data.getString("requestType");
        // Positional params are [bytes, [signature], options, requestType]. The single signature
        // is wrapped in a one-element array, and an empty requestType defaults to
        // WaitForLocalExecution.
        params.putStringAt(0, txBlock);
        params.insertAt(1, new JsonHolder("[]").putStringAt(0, signature));
        params.insertAt(2, options);
        params.putStringAt(3, TextUtils.isEmpty(requestType) ? "WaitForLocalExecution" : requestType);
        return postRpc("sui_executeTransactionBlock", params);
    }

    public Observable<JsonHolder> dryRun(JsonHolder jsonHolder) {
        String txBlock = jsonHolder.getString("transactionBlockBytes");
        return postRpc("sui_dryRunTransactionBlock", new JsonHolder("[]").putStringAt(0, txBlock));
    }

    public Observable<JsonHolder> getAllBalances(String owner) {
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, owner);
        return postRpc("suix_getAllBalances", params);
    }

    public Observable<JsonHolder> getLatestCheckpoint() {
        return postRpc("sui_getLatestCheckpointSequenceNumber", new JsonHolder("[]"));
    }

    public Observable<JsonHolder> getAllCoins(String address, String nextCursor) {
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, address);
        // A null cursor requests the first page. Each page holds at most 50 coins.
        params.putStringAt(1, nextCursor);
        params.putIntAt(2, 50);
        return postRpc("suix_getAllCoins", params);
    }

    public Observable<JsonHolder> getBalance(String address, String packageId, String coinType) {
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, address);
        // The coin type is formed here as packageId::coinType, so callers pass the two parts
        // separately.
        params.putStringAt(1, String.format("%s::%s", packageId, coinType));
        return postRpc("suix_getBalance", params);
    }

    public Observable<JsonHolder> getCoinMetadata(String coin) {
        return postRpc("suix_getCoinMetadata", new JsonHolder("[]").putStringAt(0, coin));
    }

    public Observable<JsonHolder> getObjectDetail(String objectId) {
        JsonHolder params = new JsonHolder("[]");
        params.putStringAt(0, objectId);
        // Every display option is requested; SuiChain.onContractCheckResult reads data.type from
        // the response.
        JsonHolder options = new JsonHolder("{}");
        options.putBoolean("showType", true);
        options.putBoolean("showBcs", true);
        options.putBoolean("showContent", true);
        options.putBoolean("showOwner", true);
        options.putBoolean("showPreviousTransaction", true);
        options.putBoolean("showStorageRebate", true);
        options.putBoolean("showDisplay", true);
        params.insertAt(1, options);
        return postRpc("sui_getObject", params);
    }

    public final Observable<JsonHolder> postRpc(String method, JsonHolder params) {
        JsonHolder data = new JsonHolder("{}");
        data.putString("jsonrpc", "2.0");
        data.putString("method", method);
        data.putObject("params", params);
        // The id is the current epoch time in seconds cast to int, so calls made within the same
        // second share an id.
        data.putInt("id", (int) (System.currentTimeMillis() / 1000));
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), data.toString());
        // The saved URL is read on every call, so setUrl takes effect on the next request without
        // rebuilding api.
        return getApi()
                .postJson(getUrl(AppContext.getContext()), body)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper());
    }

    public final String getChainId() {
        return getChain().getMetaData(MetaData.class).getChainId();
    }

    public SuiApi getApi() {
        // api is built once under the class lock. Its base URL is fixed at that moment, but each
        // request still passes its full URL through @Url.
        if (api == null) {
            synchronized (SuiService.class) {
                if (api == null) {
                    api = GsonHolder.getInstance().create(getUrl(AppContext.getContext()), SuiApi.class);
                }
            }
        }
        return api;
    }
    
    public void setApiUrl(String url) {
        // An empty URL is ignored and keeps the current api. Any other value replaces it.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        api = GsonHolder.getInstance().create(url, SuiApi.class);
    }
}
