/*
 * Wraps TonApi for one Blockchain: it builds the Retrofit client lazily from this chain setting's
 * URL and exposes TON calls as Observable<JsonHolder>. Most calls apply
 * RxTransformers.applySchedulers() and then map the raw response through a new ResponseMapper.
 * setBaseUrl replaces the client, so later calls go to the new host.
 */
package ton;

import android.text.TextUtils;

import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.chain.MetaData;

import chain.ChainSetting;

import net.ResponseMapper;

import app.api.GsonHolder;

import java.util.HashMap;
import java.util.Map;

import rx.RxTransformers;

import json.JsonHolder;
import json.StringUtils;

import app.ApiConfig;
import app.config.AppContext;

import io.reactivex.Observable;

/**
 * Chain settings for the TON HTTP API. Each call returns a Observable stream whose response is mapped
 * into a JsonHolder by ResponseMapper.
 */
public class TonApiService extends ChainSetting {

    /**
     * Created on the first getApi call or replaced by setBaseUrl; it is public, so other code can
     * also assign it directly.
     */
    public TonApi api;

    public TonApiService(Blockchain chain) {
        super(chain);
    }

    @Override
    public String getDefaultUrl() {
        return ApiConfig.TON_API_URL;
    }

    /**
     * Posts the BOC as a {"boc": boc} body to the emulate endpoint, with ignore_signature_check
     * set to true.
     */
    public Observable<JsonHolder> emulateBoc(String address, String boc) {
        Map<String, Object> map = new HashMap<>();
        map.put("boc", boc);
        return getApi().emulate(address, true, map).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    public Observable<JsonHolder> getAccount(String address) {
        return getApi().getAccount(address).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    public Observable<JsonHolder> getJettonBalance(String address, String contractAddress) {
        return getApi().getJettonBalance(address, contractAddress).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * Unlike the other calls, this one skips RxTransformers.applySchedulers(), so its scheduling is left to
     * the caller.
     */
    public Observable<JsonHolder> getJettons(String address) {
        return getApi().getJettons(address).map(new ResponseMapper());
    }

    /**
     * Reads the chain id from the Blockchain's MetaData without any network call.
     */
    public String getChainId() {
        return getChain().getMetaData(MetaData.class).getChainId();
    }

    public Observable<JsonHolder> getJettonInfo(String contractAddress) {
        return getApi().getJettonInfo(contractAddress).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * Builds a full URL from the gateway, run through StringUtils.formatBaseUrl, plus
     * v2/blockchain/masterchain-head, and sends it through get(); so this one request does not use
     * the client's base URL.
     */
    public Observable<JsonHolder> getMasterchainHead(String gateway) {
        gateway = StringUtils.formatBaseUrl(gateway) + "v2/blockchain/masterchain-head";
        return getApi().get(gateway).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    public Observable<JsonHolder> getPublicKey(String address) {
        return getApi().getPublicKey(address).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    public Observable<JsonHolder> getSeqno(String address) {
        return getApi().getSeqno(address).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    
    /**
     * Double-checked lazy creation that locks on the class object, so all instances share one lock
     * even though each has its own api field. The base URL comes from getUrl with the application
     * context.
     */
    public TonApi getApi() {
        if (api == null) {
            synchronized (TonApiService.class) {
                if (api == null) {
                    api = GsonHolder.getInstance().create(getUrl(AppContext.getContext()), TonApi.class);
                }
            }
        }
        return api;
    }

    public Observable<JsonHolder> getWalletsByPublicKey(String publicKey) {
        return getApi().getWalletsByPublicKey(publicKey).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * Sends the BOC in a {"boc": boc} body to the blockchain message endpoint.
     */
    public Observable<JsonHolder> sendBoc(String boc) {
        Map<String, Object> map = new HashMap<>();
        map.put("boc", boc);
        return getApi().sendMessage(map).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * A null or empty URL is ignored and the current client is kept; otherwise a new client
     * replaces any existing one without taking the getApi lock.
     */
    public void setBaseUrl(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        this.api = GsonHolder.getInstance().create(baseUrl, TonApi.class);
    }
}
