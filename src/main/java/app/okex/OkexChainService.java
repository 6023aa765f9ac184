/*
 * Holds the node address and the Retrofit client for the chain's REST endpoints, and turns each
 * query into an Observable of parsed JSON. Every fetch builds an absolute URL from the node
 * address plus a path and fills in the address placeholder where there is one. It then calls the
 * client and applies the shared schedulers and ResponseMapper. getApi creates the client from the
 * stored URL when none exists yet, and setNodeUrl replaces it with one bound to a given URL.
 */
package app.okex;

import android.content.Context;

import app.api.GsonHolder;

import chain.ChainSetting;

import com.fenmenix.mode.Blockchain;

import app.config.AppContext;
import app.config.AppPrefKeys;
import app.config.ChainConstants;

import net.ResponseMapper;

import rx.RxTransformers;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import json.JsonHolder;
import json.PrefUtils;

import io.reactivex.Observable;

/**
 * nodeUrl stays empty until getUrl or setUrl runs. buildUrl, which fetchNodeInfo also uses, reads the
 * stored URL first while it is empty.
 */
public class OkexChainService extends ChainSetting {
    /**
     * This is the base that buildUrl prefixes. setUrl writes it together with the preference, and
     * getUrl reloads it from the preference.
     */
    public String nodeUrl = "";
    public OkexRestApi api;

    public OkexChainService(Blockchain blockchain) {
        super(blockchain);
    }

    @Override
    public String getDefaultUrl() {
        return ChainConstants.DEFAULT_NODE_URL;
    }

    @Override
    public String getUrl(Context context) {
        // Falls back to getDefaultUrl when no URL has been stored, and caches the result in
        // nodeUrl as a side effect.
        nodeUrl = (String) PrefUtils.get(context, AppPrefKeys.okexSettingUrl, getDefaultUrl());
        return nodeUrl;
    }

    @Override
    public void setUrl(Context context, String url) {
        nodeUrl = url;
        PrefUtils.put(context, AppPrefKeys.okexSettingUrl, nodeUrl);
    }

    public void setNodeUrl(String url) {
        // Replaces the client but leaves nodeUrl as it is, so buildUrl keeps using whatever setUrl
        // or getUrl last set.
        this.api = GsonHolder.getInstance().create(url, OkexRestApi.class);
    }

    public Observable<JsonHolder> fetchAccount(String address) {
        String url = buildUrl("/v1/auth/accounts/{address}");
        // For example, with nodeUrl N the request goes to N + "/v1/auth/accounts/" + address; the
        // balances query below follows the same pattern.
        String queryUrl = url.replace("{address}", address);
        return getApi().getAccount(queryUrl)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper());
    }

    public Observable<JsonHolder> fetchBalances(String address) {
        String url = buildUrl("/v1/bank/balances/{address}");
        String queryUrl = url.replace("{address}", address);
        return getApi().getBalances(queryUrl)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper());
    }

    public String getDefaultNetwork() {
        return ChainConstants.DEFAULT_NETWORK;
    }

    public Observable<JsonHolder> fetchNodeInfo() {
        String urlName = "/v1/node_info";
        String queryUrl = buildUrl(urlName);
        return getApi()
                .getNodeInfo(queryUrl)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper());
    }

    /**
     * The client is created lazily from the stored URL. getUrl also sets nodeUrl.
     */
    public OkexRestApi getApi() {
        if (api == null) {
            // The second null check inside the lock means two threads that both pass the first
            // check still create only one client.
            synchronized (OkexChainService.class) {
                if (api == null) {
                    api = GsonHolder.getInstance().create(getUrl(AppContext.getContext()), OkexRestApi.class);
                }
            }
        }
        return api;
    }

    public final String buildUrl(String suffix) {
        return (nodeUrl.isEmpty() ? getUrl(AppContext.getContext()) : nodeUrl) + suffix;
    }

    public Observable<JsonHolder> broadcastTx(String txData) {
        String url = buildUrl("/v1/txs");
        // The body is the signed transaction's JSON text, sent with a UTF-8 JSON media type to the
        // txs path.
        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"), txData);
        return getApi().broadcastTx(url, body)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper());
    }
}
