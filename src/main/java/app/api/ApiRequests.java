/*
 * Turns app-level requests into Observables by filling a fresh parameter map or JSON body and
 * handing it to the single ApiService that getApiService builds on first use. Shared helpers add
 * common fields: buildChainParams picks ns and chain_id, or blockchain_id, from BlockchainManager,
 * addUtcType adds a non-default time zone, and NetworkUtil.sign adds a signature over the map as
 * filled so far. Fields put after that call, such as account_name in submitPhoneVerification, fall
 * outside it. Chain-specific calls append fixed paths to base URLs taken from blockchain metadata
 * or server config, so those bases need a trailing slash. Replies come back mapped, as text, or as
 * raw Response objects.
 */
package app.api;

import android.text.TextUtils;
import android.util.Log;

import com.fenmenix.activity.dapp.model.DappItem;
import com.fenmenix.activity.eos.ramexchange.model.RamConfig;
import com.fenmenix.activity.eos.ramexchange.model.RamPieData;
import com.fenmenix.activity.eos.ramexchange.model.RamRecord;
import com.fenmenix.activity.eos.ramexchange.model.TopHolder;
import com.fenmenix.activity.eos.ramwarn.model.RamWarnConfig;
import com.fenmenix.activity.eos.ramwarn.model.RamWarnItem;
import com.fenmenix.activity.eos.resource.staked.StakeInfo;
import com.fenmenix.activity.invite.model.InviteDetail;
import com.fenmenix.activity.splash.SplashAd;
import com.fenmenix.activity.token.model.TxRecord;
import com.fenmenix.activity.vote.model.ProxyInfo;
import com.fenmenix.activity.wallet.phone.PhoneTempData;
import com.fenmenix.activity.wallet.phone.codes.PhoneCode;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.BootMessage;
import com.fenmenix.mode.DeviceInfo;
import com.fenmenix.mode.chain.MetaData;
import com.fenmenix.utils.DeviceUtil;
import com.fenmenix.utils.msg.TokenInfo;
import com.fenmenix.utils.upgrade.common.UpgradeInfo;

import app.api2.ApiService;
import app.chain.BlockchainManager;
import app.config.AppConfigManager;
import app.config.AppContext;

import api.ApiPaths;

import chain.ChainManager;

import io.reactivex.schedulers.Schedulers;

import com.google.gson.JsonObject;

import store.AddressStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.AmountUtils;
import json.DateUtil;
import json.JsonHolder;
import json.LanguageUtil;
import json.NetworkUtil;
import json.StringUtils;

import kj.WalletParams;

import rx.RxTransformers;

import nn.ListResponseMapper;
import net.ResponseMapper;
import nn.StringResponseMapper;

import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

/**
 * Static entry points for the app's HTTP calls. Each method builds a parameter map or body, calls
 * the shared ApiService, and maps the reply through ResponseMapper to a JsonHolder or through
 * ListResponseMapper to a typed value. Most methods compose RxTransformers.applySchedulers().
 * Those that only call subscribeOn(Schedulers.io()), or apply neither, leave the observing
 * thread to the caller. Check which form a method uses before touching views from a subscriber.
 */
public class ApiRequests {

    /**
     * Holds the one ApiService that every request method reaches through getApiService. It is
     * volatile so that a service built under the lock in one thread is seen fully built by the
     * unlocked check in other threads. It is public so outside code can set it back to null and
     * force a rebuild.
     */
    public static volatile ApiService service;
    /**
     * The id and the device id go out as a JSON body from buildJsonBody, not as separate fields.
     * deleteDeviceDexPairMarket sends the same two keys the same way to its delete endpoint.
     */
    public static Observable<JsonHolder> addDeviceDexPairMarket(long dexPairMarketId) {
        Map hashMap = new HashMap();
        hashMap.put("dex_pair_market_id", Long.valueOf(dexPairMarketId));
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        return getApiService().postDeviceDexPairMarket(buildJsonBody(hashMap)).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The same request as getBpUniversalList, but with no schedulers applied.
     */
    public static Observable<JsonHolder> getBpUniversalListUnscheduled(int blockchainId) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        return getApiService().getBpUniversalList(hashMap).map(new ResponseMapper());
    }
    /**
     * For a chain whose Blockchain has a chain name, buildChainParams already holds ns and
     * chain_id, and blockchain_id is added beside them, so both forms are sent. For a chain
     * unknown to BlockchainManager the map starts empty, and only the blockchain_id put here
     * identifies the chain.
     */
    public static Observable<JsonHolder> getPairKline(int blockchainId, String pair, String period, String baseToken, String baseSymbol, int start) {
        Map chainParams = buildChainParams(blockchainId);
        chainParams.put("blockchain_id", Integer.valueOf(blockchainId));
        chainParams.put("pair", pair);
        chainParams.put("start", Integer.valueOf(start));
        chainParams.put("period", period);
        chainParams.put("base_token", baseToken);
        chainParams.put("base_bl_symbol", baseSymbol);
        // The page size is fifty times the shared pageLimit, so a pageLimit of 20 asks for 1000
        // entries in one call. start is the caller's offset and is passed through unchanged.
        chainParams.put("count", Integer.valueOf(AppConfigManager.pageLimit * 50));
        addUtcType(chainParams);
        return getApiService().getSwapHisKlineList(chainParams).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Uses ApiService.getUrlText, while getJsonByUrl and getJsonByUrlUnscheduled use getUrl. All
     * three map the reply through ResponseMapper.
     */
    public static Observable<JsonHolder> fetchByUrl(String url) {
        return getApiService().getUrlText(url).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getByParams(Map<String, Object> map) {
        // A null map is replaced by an empty one, so the endpoint is still called, just with no
        // query fields. A non-null map is passed as is, so the caller's own map is the one sent.
        Map params = map == null ? new HashMap() : map;
        return getApiService().getGeneralApplicationList(params).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Delegates to deleteTokenMarkets with a one-element list, so 42 is sent as "42".
     */
    public static Observable<JsonHolder> deleteTokenMarket(long id) {
        List arrayList = new ArrayList();
        arrayList.add(Long.valueOf(id));
        return deleteTokenMarkets(arrayList);
    }
    /**
     * The chain id goes under the key chainid, not the chain_id key that buildChainParams writes.
     */
    public static Observable<JsonHolder> getBlockChainList(String chainId) {
        Map hashMap = new HashMap();
        hashMap.put("chainid", chainId);
        return getApiService().getBlockChainList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The language and the app version name are read at call time, so a language switch affects
     * only requests made after it.
     */
    public static Observable<JsonHolder> getBannerList() {
        Map hashMap = new HashMap();
        hashMap.put("lang", LanguageUtil.getLanguage());
        hashMap.put("version", DeviceUtil.getVersionName());
        return getApiService().getBanner(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * start and count pass through unchecked, and the device id from DeviceUtil is added beside
     * them.
     */
    public static Observable<JsonHolder> getMessageList(int start, int count) {
        Map hashMap = new HashMap();
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(count));
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        return getApiService().getMessageList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * ope carries the caller's operation int unchanged. to and receive_account are put even when
     * null or empty.
     */
    @Deprecated
    public static Observable<JsonHolder> reportPacketOperation(String accId, int operation, long packetId, String to, String receiveAccount) {
        Map hashMap = new HashMap();
        hashMap.put("accid", accId);
        hashMap.put("ope", Integer.valueOf(operation));
        hashMap.put("packet_id", Long.valueOf(packetId));
        hashMap.put("to", to);
        hashMap.put("receive_account", receiveAccount);
        return getApiService().postRedPacketMsg(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Joins the ids into one comma-separated string, so ids 3, 17 and 42 become "3,17,42". A null
     * or empty list yields the empty string, and the delete endpoint is still called with it.
     */
    public static Observable<JsonHolder> deleteTokenMarkets(List<Long> list) {
        StringBuilder stringBuilder = new StringBuilder();
        int size;
        if (list != null) {
            size = list.size();
            for (int i = 0; i < size; i++) {
                stringBuilder.append(list.get(i));
                // The separator is skipped only after the last element, so there is no trailing
                // comma to trim. getUtxoList appends a comma after every element and trims the
                // last one instead.
                stringBuilder.append(i == size - 1 ? "" : ",");
            }
        }
        return getApiService().deleteTokenMarket(stringBuilder.toString()).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Sends an empty query map, so the reply depends on the endpoint alone.
     */
    public static Observable<JsonHolder> getSectionMore() {
        return getApiService().getSectionMore(new HashMap()).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Same paging pair as getMessageList, plus the current language in place of the device id.
     */
    public static Observable<JsonHolder> getNewsList(int start, int count) {
        Map hashMap = new HashMap();
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(count));
        hashMap.put("lang", LanguageUtil.getLanguage());
        return getApiService().getNewsList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The JSON text is sent with a text/plain media type, as postStats does, while
     * postTokenPriceInfoList sends the same kind of body as application/json. No schedulers are
     * composed here.
     */
    public static Observable<JsonHolder> postTokenBalanceList(JsonHolder jsonHolder) {
        return getApiService().postTokenBalanceList(RequestBody.create(MediaType.get("text/plain; charset=utf-8"), jsonHolder.toString())).map(new ResponseMapper());
    }
    /**
     * Mutates the given map in place and adds at most one key. If the stored setting maps to a
     * non-empty utc type and isDefaultUtc is false, utc_type is put; otherwise the map is left as
     * it was. A null map fails only when the key would be added.
     */
    public static void addUtcType(Map<String, Object> map) {
        String utcType = DateUtil.toUtcType(DateUtil.getUtcSetting());
        if (!TextUtils.isEmpty(utcType) && !DateUtil.isDefaultUtc()) {
            map.put("utc_type", utcType);
        }
    }
    /**
     * Unsigned counterpart of submitSignedWallet on the same postWallet endpoint. Only the device
     * id, chain id, address and wallet name go out, with no timestamp or sign.
     */
    public static Observable<JsonHolder> bindWallet(int blockchainId, String address, String walletName) {
        Map hashMap = new HashMap();
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("address", address);
        hashMap.put("wallet_name", walletName);
        return getApiService().postWallet(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The account name comes from AddressStore when this method runs, so the request follows
     * whichever account is current at that moment, not at subscription.
     */
    public static Observable<String> getSearchKey() {
        Map hashMap = new HashMap();
        hashMap.put("lang", LanguageUtil.getLanguage());
        hashMap.put("account_name", AddressStore.getInstance().getAccountName());
        return getApiService().getSearchKey(hashMap).compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }
    /**
     * Only the buildChainParams keys and the address are sent; blockchain_id is not added a second
     * time. For a chain unknown to BlockchainManager the request therefore carries the address
     * alone.
     */
    public static Observable<JsonHolder> getUniversalTransactionAction(String address, int blockchainId) {
        Map chainParams = buildChainParams(blockchainId);
        chainParams.put("address", address);
        return getApiService().getUniversalTransactionAction(chainParams).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Uses a plain map with blockchain_id rather than buildChainParams, so named chains get no ns
     * or chain_id here. getSwapTokenInfo and getSwapPools take the same three arguments but do add
     * the chain keys.
     */
    public static Observable<JsonHolder> getSwapHistoryPool(int blockchainId, String baseToken, String baseSymbol) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("base_token", baseToken);
        hashMap.put("base_bl_symbol", baseSymbol);
        addUtcType(hashMap);
        return getApiService().getSwapHistoryPoolList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The actions string is forwarded as one value, in whatever format the caller built it.
     */
    public static Observable<JsonHolder> getAccountActions(String account, String actions) {
        Map hashMap = new HashMap();
        hashMap.put("account", account);
        hashMap.put("actions", actions);
        return getApiService().getTransactions(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The timestamp is fixed when this method runs, not when the Observable is subscribed.
     * Re-subscribing the same Observable therefore resends the same timestamp and sign, and a
     * fresh pair needs a new call.
     */
    public static Observable<JsonHolder> postAccountHealthCheck(long id) {
        Map hashMap = new HashMap();
        hashMap.put("id", Long.valueOf(id));
        hashMap.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        // NetworkUtil.sign receives the map as it stands at this point, so any field that must be
        // covered has to be put before this line. The sign key itself is added after the value is
        // computed.
        hashMap.put("sign", NetworkUtil.sign(hashMap));
        return getApiService().postAccountHealthCheck(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Sends address and blockchain_id directly, without buildChainParams or the chain's own
     * transaction URL.
     */
    public static Observable<JsonHolder> getUniversalTransactionList(String address, int blockchainId) {
        Map hashMap = new HashMap();
        hashMap.put("address", address);
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        return getApiService().getUniversalTransactionList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The page size is fixed at 32, and nothing here bounds start. No schedulers are composed.
     */
    public static Observable<JsonHolder> getNftTokenInfoList(int blockchainId, String ownerAddress, String contractAddress, int start, int tokenProtocol) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("owner_address", ownerAddress);
        hashMap.put("contract_address", contractAddress);
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(32));
        hashMap.put("token_protocol", Integer.valueOf(tokenProtocol));
        return getApiService().getNftTokenInfoList(hashMap).map(new ResponseMapper());
    }
    /**
     * Builds on buildChainParams like getPairKline and adds blockchain_id. action and from are
     * optional filters, the page size is fixed at 20, and utc_type follows addUtcType.
     */
    public static Observable<JsonHolder> getTokenTransactions(int blockchainId, String baseToken, String baseSymbol, String from, int action, int start) {
        Map chainParams = buildChainParams(blockchainId);
        chainParams.put("blockchain_id", Integer.valueOf(blockchainId));
        chainParams.put("base_token", baseToken);
        chainParams.put("base_bl_symbol", baseSymbol);
        // An action of 0 means no action filter, so the key is omitted rather than sent as 0.
        // getPairOrders, by contrast, sends action even when it is 0.
        if (action != 0) {
            chainParams.put("action", Integer.valueOf(action));
        }
        chainParams.put("start", Integer.valueOf(start));
        // from is dropped when null or empty, so an empty string never reaches the server as a
        // filter value.
        if (!TextUtils.isEmpty(from)) {
            chainParams.put("from", from);
        }
        chainParams.put("count", Integer.valueOf(20));
        addUtcType(chainParams);
        return getApiService().getTokenTxInfo(chainParams).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Up to two signatures are sent. sign covers code, phone and timestamp. When the current
     * AddressStore chain id is 4, account_name is also sent, and new_sign is computed over those
     * three fields plus account_name, so the request carries one signature without the account
     * name and one with it.
     */
    public static Observable<JsonHolder> submitPhoneVerification(String code, String phone) {
        long currentTimeMillis = System.currentTimeMillis();
        Map hashMap = new HashMap();
        hashMap.put("code", code);
        hashMap.put("phone", phone);
        hashMap.put("timestamp", Long.valueOf(currentTimeMillis));
        // Computed before account_name is added, so sign never covers the account name, even when
        // that field is sent.
        hashMap.put("sign", NetworkUtil.sign(hashMap));
        if (AddressStore.getInstance().getBlockchainId() == 4) {
            // A separate map keeps the first signature's input unchanged. It reuses the same
            // currentTimeMillis value, so timestamp is identical in both signed sets and in the
            // sent field.
            Map newSignParams = new HashMap();
            newSignParams.put("code", code);
            newSignParams.put("phone", phone);
            newSignParams.put("timestamp", Long.valueOf(currentTimeMillis));
            newSignParams.put("account_name", AddressStore.getInstance().getAccountName());
            hashMap.put("account_name", AddressStore.getInstance().getAccountName());
            hashMap.put("new_sign", NetworkUtil.sign(newSignParams));
        }
        return getApiService().postEnptPhoneCode(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Sends the same wallet_id and token_id pair as addWalletToken, which posts to postWalletToken
     * instead of delWalletToken.
     */
    public static Observable<JsonHolder> deleteWalletToken(long walletId, long tokenId) {
        Map hashMap = new HashMap();
        hashMap.put("wallet_id", Long.valueOf(walletId));
        hashMap.put("token_id", Long.valueOf(tokenId));
        return getApiService().delWalletToken(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The file path is appended directly to the resource base, so that base must end with a slash.
     * Test builds read tokens_test.json instead. The second argument is a fixed 0 here, while
     * getNostrRelayConfig and getChainList pass the current time.
     */
    public static Observable<JsonHolder> getAppTokensConfig() {
        String resource = AppConfigManager.getServerConfig().getResource();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(resource);
        stringBuilder.append(StringUtils.isTestEnv() ? "app/tokens_test.json" : "app/tokens.json");

        String url = stringBuilder.toString();
        // Logged at error level under the app_config_url tag, the same tag getAppConfig uses, so
        // both resolved URLs appear together in the log.
        Log.e("app_config_url", url);
        return getApiService().getUrlWithTimestamp(url, 0L).subscribeOn(Schedulers.io()).map(new ResponseMapper());
    }
    /**
     * Built the same way as getAppTokensConfig but with the appconfig file names: the resource
     * base plus a path chosen by StringUtils.isTestEnv, a fixed 0 second argument, and only
     * subscribeOn(Schedulers.io()).
     */
    public static Observable<JsonHolder> getAppConfig() {
        String resource = AppConfigManager.getServerConfig().getResource();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(resource);
        stringBuilder.append(StringUtils.isTestEnv() ? "app/appconfig_test.json" : "app/appconfig.json");

        String url = stringBuilder.toString();
        Log.e("app_config_url", url);
        return getApiService().getUrlWithTimestamp(url, 0L).subscribeOn(Schedulers.io()).map(new ResponseMapper());
    }
    /**
     * Builds the URL by string concatenation on the resource base and goes through
     * getUrlWithTimestampSecondary with the current time. getRelayList reads
     * ApiPaths.NOSTR_RELAY_JSON through getUrlResource instead.
     */
    public static Observable<JsonHolder> getNostrRelayConfig() {
        return getApiService().getUrlWithTimestampSecondary(AppConfigManager.getServerConfig().getResource() + "app/nostr_relay.json", System.currentTimeMillis()).subscribeOn(Schedulers.io()).map(new ResponseMapper());
    }
    /**
     * Adds blockchain_id beside the buildChainParams keys, and utc_type through addUtcType, before
     * calling getTokenHistory.
     */
    public static Observable<JsonHolder> getTokenHistory(int blockchainId, String address, String blSymbol) {
        Map chainParams = buildChainParams(blockchainId);
        chainParams.put("blockchain_id", Integer.valueOf(blockchainId));
        chainParams.put("address", address);
        chainParams.put("bl_symbol", blSymbol);
        addUtcType(chainParams);
        return getApiService().getTokenHistory(chainParams).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * ns and chainId are put after buildChainParams, so for a named chain the arguments replace
     * the ns and chain_id taken from the Blockchain. For example, metadata chain_id "a" with
     * argument "b" sends "b", and a null argument sends null in its place.
     */
    public static Observable<JsonHolder> getNftDetail(int blockchainId, String contractAddress, String tokenId, String ns, String chainId) {
        Map chainParams = buildChainParams(blockchainId);
        chainParams.put("blockchain_id", Integer.valueOf(blockchainId));
        chainParams.put("contract_address", contractAddress);
        chainParams.put("token_id", tokenId);
        chainParams.put("ns", ns);
        chainParams.put("chain_id", chainId);
        return getApiService().getNftPriceInfo(chainParams).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Returns Retrofit's raw Response with no mapper and no schedulers. The caller reads the
     * status code and body itself and is responsible for closing the ResponseBody.
     */
    public static Observable<Response<ResponseBody>> fetchUrl(String url) {
        return getApiService().fetchUrl(url);
    }
    public static Observable<JsonHolder> getExchangeChargeList() {
        return getApiService().getExchangeChargeList().compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The chain goes under chainid, the same spelling getBlockChainList uses.
     */
    public static Observable<JsonHolder> getEosVoteProxy(String account, String chainId) {
        Map hashMap = new HashMap();
        hashMap.put("account", account);
        hashMap.put("chainid", chainId);
        return getApiService().getEosVoteProxy(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Looks up a transaction by hash through getTransactionCheck. getHashInfo sends the same hash
     * key to getMoacTransaction instead.
     */
    public static Observable<JsonHolder> getTxByHash(String hash) {
        Map hashMap = new HashMap();
        hashMap.put("hash", hash);
        return getApiService().getTransactionCheck(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Signed form of the relation lookup: timestamp and sign are added after the two ids, and the
     * call goes to getIsFollowOne. getImAccountRelation sends the ids unsigned to getIsFollow.
     */
    public static Observable<JsonHolder> getFriendRelation(String imAccountId, String targetImAccountId) {
        Map hashMap = new HashMap();
        hashMap.put("imaccount_id", imAccountId);
        hashMap.put("target_imaccount_id", targetImAccountId);
        hashMap.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        hashMap.put("sign", NetworkUtil.sign(hashMap));
        return getApiService().getIsFollowOne(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The same JSON text form as postTokenBalanceList, but labelled application/json and composed
     * with schedulers.
     */
    public static Observable<JsonHolder> postTokenPriceInfoList(JsonHolder jsonHolder) {
        return getApiService().postTokenPriceInfoList(RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonHolder.toString())).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The reply is mapped by ListResponseMapper into a List<StakeInfo>, and account is the only
     * filter.
     */
    public static Observable<List<StakeInfo>> getStakes(String account) {
        Map hashMap = new HashMap();
        hashMap.put("account", account);
        return getApiService().getDelegateList(hashMap).compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }
    /**
     * Only the language is sent, so the list of codes follows the UI language at call time.
     */
    public static Observable<List<PhoneCode>> getPhoneCodes() {
        Map hashMap = new HashMap();
        hashMap.put("lang", LanguageUtil.getLanguage());
        return getApiService().getPhoneCodeList(hashMap).compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }
    /**
     * The branches are tested in order and the first match wins, so a chain with hid 4, 5 or 6 for
     * which usesInternalIndex is true takes the internal-index branch. Whichever branch runs,
     * blockchain_id is then set to the hid, and the map is sent as a query to the chain's
     * transaction URL through getUrlWithQueryMap.
     */
    public static Observable<JsonHolder> getTxActionDetail(TxRecord txRecord, Blockchain blockchain) {
        // Each chain family identifies a transaction action by a different set of keys.
        String key = "hid";
        HashMap hashMap = new HashMap();
        int hid = blockchain.getHid();
        // hid 7, 8 or 9 sends the hash under hid and the record's index under index. A hash h with
        // index 2 sends hid=h, index=2 and the blockchain_id.
        if (hid == 7 || hid == 8 || hid == 9) {
            hashMap.put(key, txRecord.getHash());
            key = "index";
            hashMap.put(key, txRecord.getIndex());
        } else if (hid == 10) {
            hashMap.put("hid", txRecord.getActDigest());
            hashMap.put("hash", txRecord.getHash());
        } else if (ChainManager.getInstance().usesInternalIndex(blockchain)) {
            hashMap.put("hid", txRecord.getHash());
            hashMap.put("from", txRecord.getFrom());
            hashMap.put("nonce", txRecord.getNonce());
            hashMap.put("log_index", txRecord.getLogIndex());
            key = "internal_index";
            hashMap.put(key, txRecord.getInternalIndex());
        } else if (hid == 4 || hid == 6 || hid == 5) {
            key = "act_digest";
            hashMap.put("hid", txRecord.getHash());
            hashMap.put(key, txRecord.getActDigest());
        } else if (ChainManager.getInstance().usesBlockNumber(blockchain)) {
            hashMap.put("from", txRecord.getFrom());
            hashMap.put("nonce", txRecord.getNonce());
            key = "block_number";
            hashMap.put(key, txRecord.getBlockNum());
        } else if (hid == 16) {
            hashMap.put("hash", txRecord.getHash());
            hashMap.put("msgIndex", txRecord.getIndex());
            key = "logIndex";
            hashMap.put(key, txRecord.getLogIndex());
        } else if (hid == 43) {
            hashMap.put("version", txRecord.getBlockNum());
            key = "event_index";
            hashMap.put(key, txRecord.getIndex());
        } else {
            key = "hid";
            hashMap.put(key, txRecord.getHash());
        }
        // Put last and set by no branch, so every request carries the chain's hid whichever branch
        // ran.
        hashMap.put("blockchain_id", Integer.valueOf(hid));
        // The path is appended directly to getTxUrl, so that URL must end with a slash. The
        // Blockchain's metadata is dereferenced without a check here.
        return getUrlWithQueryMap(blockchain.getMetaData(MetaData.class).getTxUrl() + "v1/transaction_action/universal", hashMap);
    }
    /**
     * Signed binding sent to postImLogin. bindImAccountWallet signs the same fields but posts them
     * to postCreateIm.
     */
    public static Observable<JsonHolder> bindWalletToImAccount(String imAccountId, int blockchainId, String walletName, String address) {
        Map hashMap = new HashMap();
        hashMap.put("imaccount_id", imAccountId);
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("wallet_name", walletName);
        hashMap.put("address", address);
        hashMap.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        hashMap.put("sign", NetworkUtil.sign(hashMap));
        return getApiService().postImLogin(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * This sends to getBlockChainFee with max_priority_fee. getFeeByGasPrice uses the same endpoint
     * with gas_price.
     */
    public static Observable<JsonHolder> getFeeByPriorityFee(int blockchainId, String maxPriorityFee) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("max_priority_fee", maxPriorityFee);
        return getApiService().getBlockChainFee(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Only the device id is sent, and ListResponseMapper turns the reply into a DeviceInfo.
     */
    public static Observable<DeviceInfo> getDeviceInfo() {
        Map hashMap = new HashMap();
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        return getApiService().getDeviceInfo(hashMap).compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }
    /**
     * Sends blockchain_id and pair from a plain map, with utc_type only when addUtcType's
     * conditions hold.
     */
    public static Observable<JsonHolder> getTradingPairInfo(int blockchainId, String pair) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("pair", pair);
        addUtcType(hashMap);
        return getApiService().getSwapLpInfo(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Returns null, not an Observable, when BlockchainManager has no chain for the id, so callers
     * must test the result before subscribing. The caller's map is sent as is, including any
     * blockchain_id it already holds.
     */
    public static Observable<JsonHolder> getUniversalAction(HashMap<String, Object> hashMap, int blockchainId) {
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(blockchainId);
        if (blockchain == null) {
            return null;
        }
        return getUrlWithQueryMap(blockchain.getMetaData(MetaData.class).getTxUrl() + "v1/transaction_action/universal", hashMap);
    }

    /**
     * The address field carries the public key. blockchain_id and timestamp are autoboxed, and
     * sign is computed last, over blockchain_id, account, address and timestamp.
     */
    public static Observable<JsonHolder> submitPhoneWallet(PhoneTempData phoneTempData) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", phoneTempData.getBlockChainId());
        hashMap.put("account", phoneTempData.getAccount());
        hashMap.put("address", phoneTempData.getPublicKey());
        hashMap.put("timestamp", System.currentTimeMillis());
        hashMap.put("sign", NetworkUtil.sign(hashMap));
        return getApiService().postAccountCreate(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * This sends to the same getBlockChainFee endpoint as getFeeByPriorityFee, but with gas_price.
     */
    public static Observable<JsonHolder> getFeeByGasPrice(int blockchainId, String gasPrice) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("gas_price", gasPrice);
        return getApiService().getBlockChainFee(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getTopMarket() {
        return getApiService().getTopMarket().compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Uses buildChainParams plus blockchain_id and the base token pair, and adds utc_type.
     * getSwapPools sends the same keys without utc_type.
     */
    public static Observable<JsonHolder> getSwapTokenInfo(int blockchainId, String baseToken, String baseSymbol) {
        Map chainParams = buildChainParams(blockchainId);
        chainParams.put("blockchain_id", Integer.valueOf(blockchainId));
        chainParams.put("base_token", baseToken);
        chainParams.put("base_bl_symbol", baseSymbol);
        addUtcType(chainParams);
        return getApiService().getSwapTokenInfo(chainParams).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getNowBlock() {
        return getApiService().getNowBlock().compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Same parameters as getDappListByIds, but sent to getDappListByIdsNew. ids is omitted when
     * null or empty, so the request then carries only lang.
     */
    public static Observable<List<DappItem>> getDappList(String ids) {
        Map hashMap = new HashMap();
        if (!TextUtils.isEmpty(ids)) {
            hashMap.put("ids", ids);
        }
        hashMap.put("lang", LanguageUtil.getLanguage());
        return getApiService().getDappListByIdsNew(hashMap).compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }
    /**
     * Paging is by start and count, passed through unchanged beside the account id.
     */
    public static Observable<JsonHolder> getFollowList(String imAccountId, int start, int count) {
        Map hashMap = new HashMap();
        hashMap.put("imaccount_id", imAccountId);
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(count));
        return getApiService().getFollowList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The class name is sent under the key "class", with utc_type added as addUtcType decides.
     */
    public static Observable<JsonHolder> getSwapClassList(String className) {
        Map hashMap = new HashMap();
        hashMap.put("class", className);
        addUtcType(hashMap);
        return getApiService().getSwapClassList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getWalletTokenList(int blockchainId, String address, String blSymbol) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("address", address);
        hashMap.put("bl_symbol", blSymbol);
        return getApiService().getWalletTokenList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getUnsupported(String value) {
        return null;
    }
    /**
     * ids is omitted when null or empty, leaving only lang. getDappList applies the same rule on a
     * different endpoint.
     */
    public static Observable<List<DappItem>> getDappListByIds(String ids) {
        Map hashMap = new HashMap();
        if (!TextUtils.isEmpty(ids)) {
            hashMap.put("ids", ids);
        }
        hashMap.put("lang", LanguageUtil.getLanguage());
        return getApiService().getDappListByIds(hashMap).compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }
    /**
     * Signed follow request: both ids and the timestamp are put before sign, so all three are
     * covered.
     */
    public static Observable<JsonHolder> followAccount(String imAccountId, String targetImAccountId) {
        Map hashMap = new HashMap();
        hashMap.put("imaccount_id", imAccountId);
        hashMap.put("target_imaccount_id", targetImAccountId);
        hashMap.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        hashMap.put("sign", NetworkUtil.sign(hashMap));
        return getApiService().postFollowAccount(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getSwapHotList() {
        return getApiService().getSwapHotList(new HashMap()).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Unlike getTokenTransactions, action is always sent, even when it is 0, and the page size is
     * fixed at 100.
     */
    public static Observable<JsonHolder> getPairOrders(int blockchainId, String baseToken, String baseSymbol, int action, int start) {
        Map chainParams = buildChainParams(blockchainId);
        chainParams.put("blockchain_id", Integer.valueOf(blockchainId));
        chainParams.put("base_token", baseToken);
        chainParams.put("base_bl_symbol", baseSymbol);
        chainParams.put("action", Integer.valueOf(action));
        chainParams.put("start", Integer.valueOf(start));
        chainParams.put("count", Integer.valueOf(100));
        addUtcType(chainParams);
        return getApiService().getSwapFluctList(chainParams).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * symbol, code and sort are sent only when non-empty, while search is put even when null or
     * empty.
     */
    @Deprecated
    public static Observable<JsonHolder> getAccountRecords(int blockchainId, int page, int count, String account, String symbol, String code, String sort, int type, String search) {
        Map hashMap = new HashMap();
        hashMap.put("page", Integer.valueOf(page));
        hashMap.put("count", Integer.valueOf(count));
        hashMap.put("account", account);
        if (!TextUtils.isEmpty(symbol)) {
            hashMap.put("symbol", symbol);
        }
        if (!TextUtils.isEmpty(code)) {
            hashMap.put("code", code);
        }
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        if (!TextUtils.isEmpty(sort)) {
            hashMap.put("sort", sort);
        }
        hashMap.put("type", Integer.valueOf(type));
        hashMap.put("search", search);
        return getApiService().getMoacTransactionList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The utc type is passed as a separate argument on every call, even the default one that
     * addUtcType would leave out. The body is JSON, and no schedulers are composed.
     */
    public static Observable<JsonHolder> postSwapMarketOptional(JsonHolder jsonHolder) {
        return getApiService().postSwapMarketOptional(DateUtil.toUtcType(DateUtil.getUtcSetting()), RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonHolder.toString())).map(new ResponseMapper());
    }
    /**
     * Signed variant of bindWalletImAccount: the same four fields plus timestamp and sign go to
     * postCreateIm.
     */
    public static Observable<JsonHolder> bindImAccountWallet(String imAccountId, int blockchainId, String walletName, String address) {
        Map hashMap = new HashMap();
        hashMap.put("imaccount_id", imAccountId);
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("wallet_name", walletName);
        hashMap.put("address", address);
        hashMap.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        hashMap.put("sign", NetworkUtil.sign(hashMap));
        return getApiService().postCreateIm(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * blockchain_id must be present as an Integer, since it is unboxed to find the chain; a
     * missing key fails at that unboxing. The transaction URL is resolved first, and the key is
     * then removed from the caller's own map, so the query omits it and the caller sees its map
     * changed.
     */
    public static Observable<JsonHolder> getUniversalTxList(Map<String, Object> map) {
        int blockchainId = (Integer) map.get("blockchain_id");
        String url = BlockchainManager.getInstance().getBlockchain(blockchainId).getMetaData(MetaData.class).getTxUrl() + "v1/transaction_action/universal";
        map.remove("blockchain_id");
        return getApiService().getUrlWithQueryMapAlt(url, map).subscribeOn(Schedulers.io()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getOwnerInfo(int blockchainId, String owner) {
        // The owner name and chain id go to getBpUniversalVoteList.
        Map hashMap = new HashMap();
        hashMap.put("owner", owner);
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        return getApiService().getBpUniversalVoteList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Unlike getUniversalTxList, blockchain_id stays in the query and the caller's map is not
     * changed. The map must really be a HashMap, because it is cast to one for getUrlWithQueryMap.
     */
    public static Observable<JsonHolder> getUniversalList(Map<String, Object> map) {
        String key = "blockchain_id";
        int blockchainId = ((Integer) map.get(key)).intValue();
        return getUrlWithQueryMap(BlockchainManager.getInstance().getBlockchain(blockchainId).getMetaData(MetaData.class).getTxUrl() + "v1/transaction_action/universal_list", (HashMap) map);
    }
    /**
     * The flag is inverted on the wire: enabled true sends status 0, and false sends status 1.
     */
    @Deprecated
    public static Observable<JsonHolder> setDeviceStatus(boolean enabled) {
        Map hashMap = new HashMap();
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        hashMap.put("status", Integer.valueOf(!enabled ? 1 : 0));
        return getApiService().switchPush(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Sends the public key to postKeyAccounts, and the reply is mapped like the rest.
     */
    public static Observable<JsonHolder> getByPublicKey(String publicKey) {
        Map hashMap = new HashMap();
        hashMap.put("public_key", publicKey);
        return getApiService().postKeyAccounts(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * category is fixed at emoji here and in every other emoji request below.
     */
    public static Observable<JsonHolder> getEmojiInfo(int blockchainId, String account) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("category", "emoji");
        hashMap.put("account", account);
        return getApiService().getAcctEmojiDetail(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * No parameters; ListResponseMapper produces a RamConfig.
     */
    public static Observable<RamConfig> getRamConfig() {
        return getApiService().getRamConfig().compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }
    /**
     * The fixed keys are put first, and the caller's map is then copied over them with putAll. A
     * caller entry named start, count, sort, symbol or blockchain_id therefore replaces the
     * argument value, and a null map throws. The url is used as given.
     */
    public static Observable<JsonHolder> getTokenListByPage(String url, int blockchainId, String symbol, Map<String, Object> map, String sort, int start, int count) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("symbol", symbol);
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(count));
        hashMap.put("sort", sort);
        hashMap.putAll(map);
        return getApiService().getExternalUrlWithQuery(url, hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * id takes the item's hid, and every field is sent even when null.
     */
    public static Observable<JsonHolder> saveRamWarn(RamWarnItem ramWarnItem) {
        Map hashMap = new HashMap();
        hashMap.put("id", ramWarnItem.getHid());
        hashMap.put("account", ramWarnItem.getAccount());
        hashMap.put("target_account", ramWarnItem.getTargetAccount());
        hashMap.put("buy_sell", ramWarnItem.getBuySell());
        hashMap.put("upper", ramWarnItem.getUpper());
        hashMap.put("lower", ramWarnItem.getLower());
        return getApiService().postAlertUpdate(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * When the chain has no balance URL, the app-wide getServerUrl() is used as given. Only a
     * chain-specific URL goes through formatUrl. The wallet's chain must be known to
     * BlockchainManager.
     */
    public static Observable<JsonHolder> getBalanceList(WalletData walletData, Map<String, Object> map) {
        String balanceUrl = BlockchainManager.getInstance().getBlockchain(walletData.getBlockChainId()).getMetaData(MetaData.class).getBalanceUrl();
        String baseUrl = TextUtils.isEmpty(balanceUrl) ? AppConfigManager.getServerUrl() : StringUtils.formatUrl(balanceUrl);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(baseUrl);
        // The path is appended to the chosen base with no separator added here.
        stringBuilder.append("v1/wallet/balancelistbyextendkey");
        return getApiService().getExternalUrlWithParams(stringBuilder.toString(), map).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * order_count is fixed at 7, and token_name_start and token_name_count page through the token
     * names.
     */
    public static Observable<JsonHolder> getEmojiOrders(int blockchainId, String account, int tokenNameStart, int tokenNameCount) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("account", account);
        hashMap.put("category", "emoji");
        hashMap.put("order_count", Integer.valueOf(7));
        hashMap.put("token_name_start", Integer.valueOf(tokenNameStart));
        hashMap.put("token_name_count", Integer.valueOf(tokenNameCount));
        return getApiService().getDgoodsOrderList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * account and phone are sent unsigned.
     */
    public static Observable<JsonHolder> fetchInviteCode(String account, String phone) {
        Map hashMap = new HashMap();
        hashMap.put("account", account);
        hashMap.put("phone", phone);
        return getApiService().fetchInviteCode(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * symbol, address and sort are all sent as given, and none is dropped when empty.
     */
    public static Observable<JsonHolder> searchTokenMarket(int blockchainId, String symbol, String address, String sort, int start, int count) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("symbol", symbol);
        hashMap.put("address", address);
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(count));
        hashMap.put("sort", sort);
        return getApiService().searchTokenMarket(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * platform is fixed at 1 and channel at Website. identifier is the running app's package name
     * from AppContext, and the reply is mapped into UpgradeInfo.
     */
    public static Observable<UpgradeInfo> getUpgradeInfo() {
        Map hashMap = new HashMap();
        hashMap.put("platform", Integer.valueOf(1));
        hashMap.put("sys_ver", DeviceUtil.getSystemVersion());
        hashMap.put("software_version", DeviceUtil.getSoftwareVersion());
        hashMap.put("identifier", AppContext.getContext().getPackageName());
        hashMap.put("channel", "Website");
        hashMap.put("lang", LanguageUtil.getLanguage());
        return getApiService().getUpgradeInfo(hashMap).compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }

    @Deprecated
    public static Observable<JsonHolder> getHomeBanner() {
        Map hashMap = new HashMap();
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        hashMap.put("lang", LanguageUtil.getLanguage());
        hashMap.put("version", DeviceUtil.getVersionName());
        return getApiService().getHomeBanner(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getBlockChainFeeList(int blockchainId) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        return getApiService().getBlockChainFeeList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<RamPieData> getRamPie() {
        return getApiService().getRamDistribution().compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }
    /**
     * All three values are sent as given, with no empty-value checks.
     */
    public static Observable<JsonHolder> getProtocolInfo(String address, String protocol, String channel) {
        Map hashMap = new HashMap();
        hashMap.put("address", address);
        hashMap.put("protocol", protocol);
        hashMap.put("channel", channel);
        return getApiService().getDefiProtocolList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Checks a code for one chain through getInviteCode. registerWalletPhone posts a code, with a
     * signature, to postInviteCode.
     */
    public static Observable<JsonHolder> validateInviteCode(int blockchainId, String code) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("code", code);
        return getApiService().getInviteCode(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Takes no parameters and subscribes on the io scheduler only. getChainTokens sends
     * blockchain_id and ns to an overload of the same ApiService method.
     */
    public static Observable<JsonHolder> getSwapTokenList() {
        return getApiService().getSwapTokenList().subscribeOn(Schedulers.io()).map(new ResponseMapper());
    }
    /**
     * count is a String here and is passed as given.
     */
    public static Observable<JsonHolder> getDgoodsPriceToken(int blockchainId, String account, String tokenName, String hashValue, String count) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("account", account);
        hashMap.put("category", "emoji");
        hashMap.put("token_name", tokenName);
        hashMap.put("hash_value", hashValue);
        hashMap.put("count", count);
        return getApiService().getDgoodsPriceToken(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<List<RamRecord>> getRamRecords() {
        return getApiService().getLastRamList().compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }
    /**
     * The explorer list follows the current language as well as the chain id.
     */
    public static Observable<JsonHolder> getExplorerList(int blockchainId) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("lang", LanguageUtil.getLanguage());
        return getApiService().getExplorerList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * postMap composes no schedulers itself, so they are added here after the reply is already
     * mapped. The URL is the getKeyPalUrl base from server config plus v1/wallet/verify_cert.
     */
    public static Observable<JsonHolder> verifyCert(String cert) {
        Map hashMap = new HashMap();
        hashMap.put("cert", cert);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AppConfigManager.getServerConfig().getKeyPalUrl());
        stringBuilder.append("v1/wallet/verify_cert");
        return postMap(stringBuilder.toString(), hashMap).compose(RxTransformers.applySchedulers());
    }
    /**
     * blockchainId is a String here and is sent only when non-empty, so an empty id leaves the
     * chain filter out. The page size is pageLimit.
     */
    public static Observable<JsonHolder> getTokenPage(String blockchainId, int start, String tokenProtocol) {
        Map hashMap = new HashMap();
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(AppConfigManager.pageLimit));
        if (!TextUtils.isEmpty(blockchainId)) {
            hashMap.put("blockchain_id", blockchainId);
        }
        hashMap.put("token_protocol", tokenProtocol);
        return getApiService().getTokens(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * token_name narrows the emoji tokens, and start and count page through them.
     */
    public static Observable<JsonHolder> getEmojiTokens(int blockchainId, String account, String tokenName, int start, int count) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("account", account);
        hashMap.put("category", "emoji");
        hashMap.put("token_name", tokenName);
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(count));
        return getApiService().getAcctTokenByName(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<List<RamRecord>> getRamRecordList() {
        return getApiService().getRamLargeList().compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }
    public static Observable<JsonHolder> getVoteProxyByAccount(String value) {
        return getApiService().getVoteProxyByAccount(value).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Signed with the email and the timestamp only; the request carries no account or chain.
     */
    public static Observable<JsonHolder> getEmailCode(String email) {
        Map hashMap = new HashMap();
        hashMap.put("email", email);
        hashMap.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        hashMap.put("sign", NetworkUtil.sign(hashMap));
        return getApiService().postEnptEmailCode(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The same account and category as getEmojiInfo, with paging added.
     */
    public static Observable<JsonHolder> getEmojiList(int blockchainId, String account, int start, int count) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("account", account);
        hashMap.put("category", "emoji");
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(count));
        return getApiService().getAcctTokens(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<List<TopHolder>> getTopHolders() {
        return getApiService().getRamTopHolders().compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }
    /**
     * wallet_ids is sent as one string, exactly as the caller formatted it.
     */
    public static Observable<JsonHolder> getWalletBalanceList(String walletIds) {
        Map hashMap = new HashMap();
        hashMap.put("wallet_ids", walletIds);
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        return getApiService().getWalletBalanceList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Signs the same fields as the first signature in submitPhoneVerification (code, phone and
     * timestamp), but posts to regOrLogin and never adds a second signature.
     */
    public static Observable<JsonHolder> regOrLogin(String code, String phone) {
        Map hashMap = new HashMap();
        hashMap.put("code", code);
        hashMap.put("phone", phone);
        hashMap.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        hashMap.put("sign", NetworkUtil.sign(hashMap));
        return getApiService().regOrLogin(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    @Deprecated
    public static Observable<JsonHolder> getHomeList() {
        Map hashMap = new HashMap();
        hashMap.put("lang", LanguageUtil.getLanguage());
        hashMap.put("version", DeviceUtil.getVersionName());
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        return getApiService().getHomeList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getBroadRedPacket() {
        return getApiService().getBroadRedPacket().compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<List<RamWarnItem>> getRamWarnList(String account) {
        Map hashMap = new HashMap();
        hashMap.put("account", account);
        return getApiService().getRamWarnList(hashMap).compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }
    /**
     * Only a method that StringUtils.isEqual matches to "get" goes out without the body. Every
     * other method sends the body through postUrlWithHeaders.
     */
    public static Observable<Response<ResponseBody>> sendRequest(String url, String method, Map<String, Object> map, RequestBody body) {
        // Only composes schedulers; the raw Response is returned unmapped. map fills the header
        // parameter of both ApiService calls, and for GET the body argument is ignored.
        return (StringUtils.isEqual(method, "get") ? getApiService().getUrlWithHeaders(url, map) : getApiService().postUrlWithHeaders(url, map, body)).compose(RxTransformers.applySchedulers());
    }
    /**
     * Same route as verifyCert, with r and s added and the verify_sign path.
     */
    public static Observable<JsonHolder> verifySign(String cert, String r, String s) {
        Map hashMap = new HashMap();
        hashMap.put("cert", cert);
        hashMap.put("r", r);
        hashMap.put("s", s);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AppConfigManager.getServerConfig().getKeyPalUrl());
        stringBuilder.append("v1/wallet/verify_sign");
        return postMap(stringBuilder.toString(), hashMap).compose(RxTransformers.applySchedulers());
    }
    public static Observable<JsonHolder> getLangPage(int start, int count) {
        Map hashMap = new HashMap();
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(count));
        hashMap.put("lang", LanguageUtil.getLanguage());
        return getApiService().getArticleList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getRedPacketId() {
        return getApiService().getRedPacketId().compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<RamWarnConfig> getRamWarnConfig(String account) {
        Map hashMap = new HashMap();
        hashMap.put("account", account);
        return getApiService().getRamWarnConfig(hashMap).compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }
    /**
     * This sends the same fields as getFriendRelation and followAccount, but unsigned.
     */
    public static Observable<JsonHolder> getImAccountRelation(String imAccountId, String targetImAccountId) {
        Map hashMap = new HashMap();
        hashMap.put("imaccount_id", imAccountId);
        hashMap.put("target_imaccount_id", targetImAccountId);
        return getApiService().getIsFollow(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getTokenMarketList(int blockchainId, String symbol, String address) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("symbol", symbol);
        hashMap.put("address", address);
        return getApiService().getTokenMarketList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * key is omitted when null or empty, so the list is not narrowed by it.
     */
    public static Observable<List<ProxyInfo>> getProxyList(String key, int start, int count) {
        Map hashMap = new HashMap();
        if (!TextUtils.isEmpty(key)) {
            hashMap.put("key", key);
        }
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(count));
        hashMap.put("lang", LanguageUtil.getLanguage());
        return getApiService().getEosVoteProxyList(hashMap).compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }
    /**
     * The hid and chain name come straight from the given Blockchain, not from buildChainParams,
     * so ns is sent even when the name is empty.
     */
    public static Observable<JsonHolder> getChainTokens(Blockchain blockchain) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchain.getHid()));
        hashMap.put("ns", blockchain.getChainName());
        return getApiService().getSwapTokenList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Unsigned: no timestamp or sign, on the same postCreateIm endpoint as bindImAccountWallet.
     */
    public static Observable<JsonHolder> bindWalletImAccount(String imAccountId, int blockchainId, String walletName, String address) {
        Map hashMap = new HashMap();
        hashMap.put("imaccount_id", imAccountId);
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("wallet_name", walletName);
        hashMap.put("address", address);
        return getApiService().postCreateIm(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Each address is appended with a comma, and the last comma is then trimmed, so ["a", "b"]
     * becomes "a,b" and an empty list becomes "". The list must not be null, since the for-each
     * loop dereferences it.
     */
    public static Observable<JsonHolder> getUtxoList(int blockchainId, String symbol, List<String> list) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String address : list) {
            stringBuilder.append(address);
            stringBuilder.append(",");
        }
        String addresses = stringBuilder.toString();
        if (addresses.endsWith(",")) {
            addresses = addresses.substring(0, addresses.length() - 1);
        }
        Map hashMap = new HashMap();
        hashMap.put("address", addresses);
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("symbol", symbol);
        return getApiService().getUtxoList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * Pages by page number rather than by start offset. sort is optional, and search is always
     * put.
     */
    @Deprecated
    public static Observable<JsonHolder> getTokenListLegacy(int page, int count, String address, String contractAddress, String sort, int type, String search) {
        Map hashMap = new HashMap();
        hashMap.put("page", Integer.valueOf(page));
        hashMap.put("count", Integer.valueOf(count));
        hashMap.put("address", address);
        hashMap.put("contract_address", contractAddress);
        if (!TextUtils.isEmpty(sort)) {
            hashMap.put("sort", sort);
        }
        hashMap.put("type", Integer.valueOf(type));
        hashMap.put("search", search);
        return getApiService().getAllTokenList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * This sends to the same endpoint as the deprecated getHomeList. It sends
     * blockchain_id from the current address store in place of device_id.
     */
    public static Observable<JsonHolder> getHomeListByChain() {
        HashMap hashMap = new HashMap();
        hashMap.put("lang", LanguageUtil.getLanguage());
        hashMap.put("version", DeviceUtil.getVersionName());
        hashMap.put("blockchain_id", Integer.valueOf(AddressStore.getInstance().getBlockchainId()));
        return getApiService().getHomeList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * sign is put last, so it covers every other field, including pub_key, data_sign and
     * sing_info.
     */
    public static Observable<JsonHolder> submitSignedWallet(int blockchainId, String walletName, String content, String address, String dataSign, String pubKey, String signInfo) {
        Map hashMap = new HashMap();
        hashMap.put("content", content);
        hashMap.put("address", address);
        hashMap.put("data_sign", dataSign);
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("wallet_name", walletName);
        hashMap.put("pub_key", pubKey);
        // The timestamp comes from StringUtils.getTimestamp, not from currentTimeMillis as in the
        // other signed requests.
        hashMap.put("timestamp", StringUtils.getTimestamp());
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        hashMap.put("sing_info", signInfo);
        hashMap.put("sign", NetworkUtil.sign(hashMap));
        return getApiService().postWallet(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    @Deprecated
    public static Observable<JsonHolder> getLabelList() {
        Map hashMap = new HashMap();
        hashMap.put("lang", LanguageUtil.getLanguage());
        return getApiService().getLabelList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Repeats addUtcType's rule inline: utc_type is sent only when non-empty and not the default.
     */
    public static Observable<JsonHolder> getTokenDetail(String tokenId) {
        Map hashMap = new HashMap();
        hashMap.put("token_id", tokenId);
        hashMap.put("lang", LanguageUtil.getLanguage());
        String utcType = DateUtil.toUtcType(DateUtil.getUtcSetting());
        if (!TextUtils.isEmpty(utcType) && !DateUtil.isDefaultUtc()) {
            hashMap.put("utc_type", utcType);
        }
        return getApiService().getTokenTradingInfo(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getCurrencyRate() {
        return getApiService().getCurrencyRate().compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The fields go as one JSON body via buildJsonBody, not as query or form fields.
     */
    public static Observable<JsonHolder> parseMethodInfo(int blockchainId, String address, String data) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("address", address);
        hashMap.put("data", data);
        return getApiService().postAbiFetcher(buildJsonBody(hashMap)).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getApplicationHomeList() {
        Map hashMap = new HashMap();
        hashMap.put("lang", LanguageUtil.getLanguage());
        hashMap.put("account_name", AddressStore.getInstance().getAccountName());
        return getApiService().getHomeListNw(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> onTimeBeat(int start, int count) {
        Map hashMap = new HashMap();
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(count));
        return getApiService().onTimeBeat(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The packet id goes as a Long, and the chain under chain_id, not blockchain_id.
     */
    public static Observable<JsonHolder> getPacketInfo(long packetId, int chainId) {
        Map hashMap = new HashMap();
        hashMap.put("chain_id", Integer.valueOf(chainId));
        hashMap.put("packet_id", Long.valueOf(packetId));
        return getApiService().getRedPacketInfo(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The app name and URL are posted to getHotListRecord.
     */
    public static Observable<JsonHolder> submitAppUrl(String appName, String appUrl) {
        Map hashMap = new HashMap();
        hashMap.put("app_name", appName);
        hashMap.put("app_url", appUrl);
        return getApiService().getHotListRecord(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Builds {"device_id": ..., "reg_token": ..., "params_list": <jsonHolder>} as
     * application/json. postWithBody and postSubscribe both send it to postRegToken and differ
     * only in scheduling.
     */
    public static RequestBody buildRegisterBody(String regToken, JsonHolder jsonHolder) {
        JsonHolder payload = new JsonHolder("{}");
        payload.putString("device_id", DeviceUtil.getDeviceId());
        payload.putString("reg_token", regToken);
        payload.putObject("params_list", jsonHolder);
        return RequestBody.create(MediaType.get("application/json; charset=utf-8"), payload.toString());
    }
    /**
     * The caller's map is passed straight through, with no null check and no added keys.
     */
    public static Observable<JsonHolder> getSwapMarketList(Map<String, Object> map) {
        return getApiService().getSwapMarketList(map).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The id goes under chain_id, not blockchain_id.
     */
    public static Observable<JsonHolder> getRecommendedFees(int chainId) {
        Map hashMap = new HashMap();
        hashMap.put("chain_id", Integer.valueOf(chainId));
        return getApiService().getRecommendedFees(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The three fields are serialised by Gson's JsonObject into a JSON string, which is passed to
     * postDevice as a String. No schedulers are composed.
     */
    public static Observable<JsonHolder> postDeviceForm(String deviceId, String deviceCode) {
        JsonObject formBuilder = new JsonObject();
        formBuilder.addProperty("device_id", deviceId);
        formBuilder.addProperty("device_code", deviceCode);
        formBuilder.addProperty("lang", LanguageUtil.getLanguage());
        return getApiService().postDevice(formBuilder.toString()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getBpUniversalList(int blockchainId) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        return getApiService().getBpUniversalList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getVersion() {
        // The version name is the only argument given to getVersion.
        return getApiService().getVersion(DeviceUtil.getVersionName()).subscribeOn(Schedulers.io()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getSwapLpChart() {
        return getApiService().getSwapLpList(new HashMap()).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * No schedulers; only the id and the device id are sent.
     */
    public static Observable<JsonHolder> getRedPointList(int id) {
        Map hashMap = new HashMap();
        hashMap.put("id", Integer.valueOf(id));
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        return getApiService().getRedPointList(hashMap).map(new ResponseMapper());
    }
    @Deprecated
    public static Observable<JsonHolder> getSignConfig(long appId) {
        Map hashMap = new HashMap();
        hashMap.put("app_id", Long.valueOf(appId));
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        return getApiService().getSignConfig(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Same lang and version pair as getBannerList, but sent to getSuperBanner with no schedulers.
     */
    public static Observable<JsonHolder> getSuperBanner() {
        Map hashMap = new HashMap();
        hashMap.put("lang", LanguageUtil.getLanguage());
        hashMap.put("version", DeviceUtil.getVersionName());
        return getApiService().getSuperBanner(hashMap).map(new ResponseMapper());
    }
    /**
     * Same keys as getTokenHistory, but without utc_type.
     */
    public static Observable<JsonHolder> getTokenHolderInfo(int blockchainId, String address, String blSymbol) {
        Map chainParams = buildChainParams(blockchainId);
        chainParams.put("blockchain_id", Integer.valueOf(blockchainId));
        chainParams.put("address", address);
        chainParams.put("bl_symbol", blSymbol);
        return getApiService().getTokenHolderInfo(chainParams).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * start and offset are both Strings passed as given; count is pageLimit.
     */
    public static Observable<JsonHolder> getCategoryItems(long categoryId, String start, String offset) {
        Map hashMap = new HashMap();
        hashMap.put("offset", offset);
        hashMap.put("start", start);
        hashMap.put("category_id", Long.valueOf(categoryId));
        hashMap.put("count", Integer.valueOf(AppConfigManager.pageLimit));
        return getApiService().getCategoryDappList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The owner key is sent twice, under owner and under address, and sign covers every field,
     * including tips and device_id.
     */
    @Deprecated
    public static Observable<JsonHolder> createAccount(String code, String account, String owner, String active, int blockchainId, String tips) {
        Map hashMap = new HashMap();
        hashMap.put("code", code);
        hashMap.put("account", account);
        hashMap.put("owner", owner);
        hashMap.put("active", active);
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("tips", tips);
        hashMap.put("address", owner);
        hashMap.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        hashMap.put("sign", NetworkUtil.sign(hashMap));
        return getApiService().postInviteAccountNew(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The market id and the device id go to getTokenMarket.
     */
    public static Observable<JsonHolder> getTokenMarket(long tokenMarketId) {
        Map hashMap = new HashMap();
        hashMap.put("token_market_id", Long.valueOf(tokenMarketId));
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        return getApiService().getTokenMarket(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getPacketTokenList(int blockchainId) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        return getApiService().getPacketTokenList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * begin_ts is the caller's string, unchanged.
     */
    public static Observable<JsonHolder> getCommands(String beginTs) {
        Map hashMap = new HashMap();
        hashMap.put("begin_ts", beginTs);
        return getApiService().getCommands(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Adds t with the current milliseconds to the query, so each call carries a fresh value. No
     * schedulers are composed.
     */
    public static Observable<JsonHolder> getTimeSigned(String url) {
        Map hashMap = new HashMap();
        hashMap.put("t", Long.valueOf(System.currentTimeMillis()));
        return getApiService().getUrlWithQueryMap(url, hashMap).map(new ResponseMapper());
    }
    /**
     * Sends account_type 0 with empty phone and email. registerAccount sends account_type 1, with
     * the stored phone and email, to the same postCreateAccount endpoint.
     */
    public static Observable<JsonHolder> createAccountWithOwner(int blockchainId, String code, String account, String owner, String active) {
        Map hashMap = new HashMap();
        hashMap.put("code", code);
        hashMap.put("account", account);
        hashMap.put("owner", owner);
        hashMap.put("active", active);
        hashMap.put("phone", "");
        hashMap.put("email", "");
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("account_type", Integer.valueOf(0));
        hashMap.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        hashMap.put("sign", NetworkUtil.sign(hashMap));
        return getApiService().postCreateAccount(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Passes walletType 0 through to createWallet.
     */
    public static Observable<JsonHolder> createWalletDefault(int blockchainId, String walletName, String address, String tips, int type) {
        return createWallet(blockchainId, walletName, address, tips, type, 0);
    }
    /**
     * Converts the map to JSON text through JsonHolder and labels it application/json.
     * addDeviceDexPairMarket, deleteDeviceDexPairMarket and parseMethodInfo use it.
     */
    public static RequestBody buildJsonBody(Map<String, Object> map) {
        return RequestBody.create(MediaType.get("application/json; charset=utf-8"), new JsonHolder(map).toString());
    }
    /**
     * blockchain_id is sent only when AddressStore has a current wallet; otherwise the query is
     * empty.
     */
    public static Observable<JsonHolder> getWalletBalance() {
        Map hashMap = new HashMap();
        WalletData walletData = AddressStore.getInstance().getCurrentWallet();
        if (walletData != null) {
            hashMap.put("blockchain_id", Integer.valueOf(walletData.getBlockChainId()));
        }
        return getApiService().getWalletBalance(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Creates one shared ApiService on first use. Its base URL is AppConfigManager.getServerUrl() at
     * that moment, and later changes to that URL do not reach the cached service. Setting the
     * public field back to null makes the next call build a fresh one.
     */
    public static ApiService getApiService() {
        // The unlocked check avoids taking the class lock once the service exists. The second
        // check inside the lock stops two threads that both saw null from building two services.
        if (service == null) {
            synchronized (ApiRequests.class) {
                if (service == null) {
                    service = GsonHolder.getInstance().create(AppConfigManager.getServerUrl(), ApiService.class);
                }
            }
        }
        return service;
    }

    /**
     * owner and active both carry the same public key, and sign is computed over every other
     * field, including phone and email.
     */
    public static Observable<JsonHolder> registerAccount(PhoneTempData phoneTempData, String code) {
        Map hashMap = new HashMap();
        hashMap.put("code", code);
        hashMap.put("account", phoneTempData.getAccount());
        hashMap.put("owner", phoneTempData.getPublicKey());
        hashMap.put("active", phoneTempData.getPublicKey());
        hashMap.put("phone", phoneTempData.getPhone());
        hashMap.put("email", phoneTempData.getEmail());
        hashMap.put("blockchain_id", phoneTempData.getBlockChainId());
        hashMap.put("account_type", Integer.valueOf(1));
        hashMap.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        hashMap.put("sign", NetworkUtil.sign(hashMap));
        return getApiService().postCreateAccount(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * A null or empty tips is sent as the empty string, so the key is always present.
     */
    public static Observable<JsonHolder> createWallet(int blockchainId, String walletName, String address, String tips, int type, int walletType) {
        if (TextUtils.isEmpty(tips)) {
            tips = "";
        }
        Map hashMap = new HashMap();
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("wallet_name", walletName);
        hashMap.put("address", address);
        hashMap.put("tips", tips);
        hashMap.put("type", Integer.valueOf(type));
        hashMap.put("wallet_type", Integer.valueOf(walletType));
        return getApiService().walletAdd(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<List<BootMessage>> getBootMessages() {
        Map hashMap = new HashMap();
        hashMap.put("lang", LanguageUtil.getLanguage());
        return getApiService().getBootMessages(hashMap).compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }
    /**
     * The chain id and language go to getHomeListBy.
     */
    public static Observable<JsonHolder> getApplicationHome(int blockchainId) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("lang", LanguageUtil.getLanguage());
        return getApiService().getHomeListBy(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getOfficialAccounts() {
        return getApiService().getOfficeAccList(new HashMap()).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Posts the JSON-RPC 2.0 call {"jsonrpc":"2.0","method":"system_chain","id":1}, with no params
     * member, to the given node URL.
     */
    public static Observable<JsonHolder> getSystemChain(String url) {
        JsonHolder jsonHolder = new JsonHolder("{}");
        jsonHolder.putString("jsonrpc", "2.0");
        jsonHolder.putString("method", "system_chain");
        jsonHolder.putInt("id", 1);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonHolder.toString());
        return getApiService().postUrlBodyJson(url, requestBody).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The account is sent under the key address, and only when non-empty.
     */
    public static Observable<JsonHolder> getTokenInfo(long tokenId, String account) {
        Map hashMap = new HashMap();
        hashMap.put("token_id", Long.valueOf(tokenId));
        if (!TextUtils.isEmpty(account)) {
            hashMap.put("address", account);
        }
        return getApiService().getTokenById(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Overload without order_by; both overloads go to getCategoryApplicationList.
     */
    public static Observable<JsonHolder> getCategoryApplications(int blockchainId) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("lang", LanguageUtil.getLanguage());
        return getApiService().getCategoryApplicationList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * No schedulers. getSplashAd sends the same lang and device id to getLastSplashAd.
     */
    public static Observable<SplashAd> getSplash() {
        Map hashMap = new HashMap();
        hashMap.put("lang", LanguageUtil.getLanguage());
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        return getApiService().getLastSplash(hashMap).map(new ListResponseMapper());
    }


    /**
     * The hex signature is forwarded unchanged to getContractSignList.
     */
    public static Observable<JsonHolder> getSignatureInfo(String hexSignature) {
        Map hashMap = new HashMap();
        hashMap.put("hex_signature", hexSignature);
        return getApiService().getContractSignList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * upper and lower are autoboxed Doubles. setAlert below shares the postAlert endpoint.
     */
    public static Observable<JsonHolder> setPriceAlert(String account, String targetAccount, double upper, double lower) {
        Map hashMap = new HashMap();
        hashMap.put("account", account);
        hashMap.put("target_account", targetAccount);
        hashMap.put("upper", upper);
        hashMap.put("lower", lower);
        return getApiService().postAlert(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Composes applySchedulers. postSubscribe sends the identical body but only subscribes on io.
     */
    public static Observable<JsonHolder> postWithBody(String regToken, JsonHolder jsonHolder) {
        return getApiService().postRegToken(buildRegisterBody(regToken, jsonHolder)).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * This shares the getCategoryApplicationList endpoint. order_by is sent only when non-empty.
     */
    public static Observable<JsonHolder> getCategoryApplications(int blockchainId, String orderBy) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("lang", LanguageUtil.getLanguage());
        if (!TextUtils.isEmpty(orderBy)) {
            hashMap.put("order_by", orderBy);
        }
        return getApiService().getCategoryApplicationList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The map holds at most utc_type, so in the default zone the request has no query fields.
     */
    public static Observable<JsonHolder> getDexPairMarketListNew() {
        Map hashMap = new HashMap();
        addUtcType(hashMap);
        return getApiService().getDexPairMarketListNew(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * start and count go out only with status 2; any other status sends status alone.
     */
    public static Observable<JsonHolder> postRamWarnConfig(int status, int start, int count) {
        Map hashMap = new HashMap();
        hashMap.put("status", Integer.valueOf(status));
        if (status == 2) {
            hashMap.put("start", Integer.valueOf(start));
            hashMap.put("count", Integer.valueOf(count));
        }
        return getApiService().postRamWarnConfig(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * This shares the postAlert endpoint with the method above, but sends buy_sell instead of
     * upper and lower bounds.
     */
    public static Observable<JsonHolder> setAlert(String account, String targetAccount, int buySell) {
        Map hashMap = new HashMap();
        hashMap.put("account", account);
        hashMap.put("target_account", targetAccount);
        hashMap.put("buy_sell", Integer.valueOf(buySell));
        return getApiService().postAlert(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> postSubscribe(String regToken, JsonHolder jsonHolder) {
        return getApiService().postRegToken(buildRegisterBody(regToken, jsonHolder)).subscribeOn(Schedulers.io()).map(new ResponseMapper());
    }

    /**
     * owners is one string as the caller formatted it, with the chain id and language added.
     */
    public static Observable<JsonHolder> getOwners(int blockchainId, String owners) {
        Map hashMap = new HashMap();
        hashMap.put("owners", owners);
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("lang", LanguageUtil.getLanguage());
        return getApiService().getBpListByOwners(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * Values are converted to strings up front. start is sent when 0 or more, count only when
     * positive, and blockchain_id only when positive, so a call with blockchain id 0, start 0 and
     * count -1 sends device_id, start=0 and token_protocol only.
     */
    public static Observable<JsonHolder> getHotTokens(int blockchainId, int start, int count, String tokenProtocol) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", DeviceUtil.getDeviceId());
        if (start >= 0) {
            map.put("start", String.valueOf(start));
        }
        if (count > 0) {
            map.put("count", String.valueOf(count));
        }

        if (blockchainId > 0) {
            map.put("blockchain_id", String.valueOf(blockchainId));
        }

        // String.valueOf turns a null protocol into the text "null", so the key is always present.
        map.put("token_protocol", String.valueOf(tokenProtocol));
        return getApiService().getHotTokens(map).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    public static Observable<JsonHolder> getTokenMarketTptList() {
        return getApiService().getTokenMarketTptList().subscribeOn(Schedulers.io()).map(new ResponseMapper());
    }
    /**
     * Sends the hid and chain name straight from the Blockchain, like getChainTokens, plus the
     * requested account name.
     */
    public static Observable<JsonHolder> getRandomAccount(Blockchain blockchain, String accountName) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchain.getHid()));
        hashMap.put("ns", blockchain.getChainName());
        hashMap.put("account_name", accountName);
        return getApiService().getRandomAccount(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Returns a new mutable map that callers add to. An unknown chain gives an empty map. A chain
     * with no name gives {blockchain_id: id}, and a named chain gives {ns: name, chain_id:
     * metadata chain id}, with no blockchain_id.
     */
    public static Map<String, Object> buildChainParams(int blockchainId) {
        Map hashMap = new HashMap();
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(blockchainId);
        // Callers that put their own blockchain_id afterwards still send it. Callers that don't
        // end up with no chain key at all.
        if (blockchain == null) {
            return hashMap;
        }
        // Chains with a namespace are addressed by ns + chain_id instead of blockchain_id.
        String key;
        Object value;
        if (TextUtils.isEmpty(blockchain.getChainName())) {
            key = "blockchain_id";
            value = Integer.valueOf(blockchainId);
        } else {
            hashMap.put("ns", blockchain.getChainName());
            key = "chain_id";
            value = blockchain.getMetaData(MetaData.class).getChainId();
        }
        // One put serves both branches, with the key and value chosen above.
        hashMap.put(key, value);
        return hashMap;
    }
    public static Observable<JsonHolder> getSwapConfig() {
        return getApiService().getSwapConfig().compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getSwapBannerList() {
        Map hashMap = new HashMap();
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        return getApiService().getSwapBannerList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getBridgeTokens() {
        return getApiService().getBridgeTokens().subscribeOn(Schedulers.io()).map(new ResponseMapper());
    }
    /**
     * JSON-RPC 2.0 call with method web3_clientVersion, an empty params array and id 67, posted to
     * the given node URL.
     */
    public static Observable<JsonHolder> getWeb3Version(String url) {
        JsonHolder jsonHolder = new JsonHolder("{}");
        jsonHolder.putString("jsonrpc", "2.0");
        jsonHolder.putString("method", "web3_clientVersion");
        jsonHolder.putObject("params", new JsonHolder("[]"));
        jsonHolder.putInt("id", 67);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonHolder.toString());
        return getApiService().postUrlBodyJson(url, requestBody).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The order parameters travel as flat fields. The order details are one JSON object serialised
     * into the single string field biz_content. The notify URL is built from getServerUrl(), which
     * needs its trailing slash.
     */
    public static Observable<JsonHolder> createAlipayOrder(int blockchainId, String subject, double totalAmount) {
        // The outer fields are fixed strings plus the chain id, request_type 2 and a notify URL
        // under getServerUrl.
        Map hashMap = new HashMap();
        hashMap.put("method", "alipay.trade.app.pay");
        hashMap.put("sign_type", "RSA2");
        hashMap.put("version", "1.0");
        hashMap.put("charset", "utf-8");
        hashMap.put("request_type", Integer.valueOf(2));
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("notify_url", AppConfigManager.getServerUrl() + "invite_code/AliPayNodify");
        JsonHolder jsonHolder = new JsonHolder("{}");
        jsonHolder.putString("subject", subject);
        // total_amount is produced by AmountUtils.format with 2 as the second argument and is sent
        // as a string.
        jsonHolder.putString("total_amount", AmountUtils.format(totalAmount, 2));
        jsonHolder.putString("product_code", "QUICK_MSECURITY_PAY");
        jsonHolder.putString("timeout_express", "90m");
        jsonHolder.putString("passback_params", "2");
        // The inner JsonHolder is serialised to text and sent as the value of a single field.
        hashMap.put("biz_content", jsonHolder.toString());
        return getApiService().postAliPaySign(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getSwapSourceInfo() {
        return getApiService().getSwapSourceInfo().compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Connection: Close travels in the header map given to getUrlWithHeaders, the same call
     * sendRequest uses for GET.
     */
    public static Observable<JsonHolder> getGeoConfig() {
        String geo = AppConfigManager.getServerConfig().getGeo();
        Map hashMap = new HashMap();
        hashMap.put("Connection", "Close");
        return getApiService().getUrlWithHeaders(geo, hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Uses buildChainParams alone, so an unknown chain sends an empty query. No schedulers are
     * composed.
     */
    public static Observable<JsonHolder> getBlockChainDelayInfo(int blockchainId) {
        return getApiService().getBlockChainDelayInfo(buildChainParams(blockchainId)).map(new ResponseMapper());
    }
    /**
     * data is one string and is posted unchanged.
     */
    public static Observable<JsonHolder> postPushActionList(String data) {
        Map hashMap = new HashMap();
        hashMap.put("data", data);
        return getApiService().postPushActionList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * total_fee goes as an integer, unlike the amount that createAlipayOrder formats with
     * AmountUtils. The notify URL is also built from getServerUrl().
     */
    public static Observable<JsonHolder> createWxOrder(int blockchainId, int totalFee) {
        // request_type 2 and pay_type APP are fixed.
        Map hashMap = new HashMap();
        hashMap.put("request_type", Integer.valueOf(2));
        hashMap.put("pay_type", "APP");
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("total_fee", Integer.valueOf(totalFee));
        hashMap.put("notify_url", AppConfigManager.getServerUrl() + "invite_code/weixin_pay_nodify");
        return getApiService().postWeixinPayOrder(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    @Deprecated
    public static Observable<JsonHolder> getPayChannels() {
        return getApiService().getPayInfoList(new HashMap()).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * StringResponseMapper turns the body into a String instead of a JsonHolder.
     */
    public static Observable<String> getRawText(String url) {
        return getApiService().getUrl(url).compose(RxTransformers.applySchedulers()).map(new StringResponseMapper());
    }
    public static Observable<JsonHolder> getEosByteRate() {
        return getApiService().getEosByteRate().compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * memo and comment go out only when non-empty, while every other field is sent even if null.
     */
    public static Observable<JsonHolder> submitTransfer(int blockchainId, String title, String hid, String quantity, String from, String to, String memo, String symbol, String comment) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("title", title);
        hashMap.put("hid", hid);
        hashMap.put("quantity", quantity);
        hashMap.put("from", from);
        hashMap.put("to", to);
        hashMap.put("symbol", symbol);
        if (!TextUtils.isEmpty(memo)) {
            hashMap.put("memo", memo);
        }
        if (!TextUtils.isEmpty(comment)) {
            hashMap.put("comment", comment);
        }
        return getApiService().postTransaction(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * device_id comes from getDeviceIdentifier, unlike most requests here, which use getDeviceId.
     * It is put before sign, so it is covered.
     */
    public static Observable<JsonHolder> getDeviceSignature(String account) {
        Map hashMap = new HashMap();
        hashMap.put("account", account);
        hashMap.put("device_id", DeviceUtil.getDeviceIdentifier());
        hashMap.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        hashMap.put("sign", NetworkUtil.sign(hashMap));
        return getApiService().postDeviceSign(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Combines paging with the device, language, version and account name, and maps the reply into
     * a List<DappItem>.
     */
    public static Observable<List<DappItem>> getCategoryDapps(long categoryId, int start, int count) {
        Map hashMap = new HashMap();
        hashMap.put("category_id", Long.valueOf(categoryId));
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(count));
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        hashMap.put("lang", LanguageUtil.getLanguage());
        hashMap.put("version", DeviceUtil.getVersionName());
        hashMap.put("account_name", AddressStore.getInstance().getAccountName());
        return getApiService().getMoreApplications(hashMap).compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }
    public static Observable<JsonHolder> postTokenMarket(String outTradeNo) {
        Map hashMap = new HashMap();
        hashMap.put("out_trade_no", outTradeNo);
        return getApiService().postTokenMarket(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The base is chain 2's API URL from ChainManager, and the query string is built by hand.
     * resultsPerPage 10, account acct, currency USD and no marker give base +
     * "/v2/accounts/acct/payments?results_per_page=10&currency=USD".
     */
    public static Observable<JsonHolder> getPaymentsList(int resultsPerPage, String account, String currency, String marker) {
        String baseUrl = ChainManager.getInstance().getChain(2).getApiUrl(AppContext.getContext());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(baseUrl);
        stringBuilder.append("/v2/accounts/");
        stringBuilder.append(account);
        stringBuilder.append("/payments?results_per_page=");
        stringBuilder.append(resultsPerPage);
        // currency and marker are appended as given, so they must already be in URL-safe form. An
        // empty value drops the parameter entirely.
        stringBuilder.append(TextUtils.isEmpty(currency) ? "" : "&currency=" + currency);
        stringBuilder.append(TextUtils.isEmpty(marker) ? "" : "&marker=" + marker);
        return getApiService().getUrlPlain(stringBuilder.toString()).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * wechat is sent under the key wexin and, like qq, only when non-empty.
     */
    @Deprecated
    public static Observable<JsonHolder> submitProfile(String nickName, String accountName, String desc, String area, String wechat, String qq) {
        Map hashMap = new HashMap();
        hashMap.put("nick_name", nickName);
        hashMap.put("account_name", accountName);
        hashMap.put("desc", desc);
        hashMap.put("area", area);
        if (!TextUtils.isEmpty(wechat)) {
            hashMap.put("wexin", wechat);
        }
        if (!TextUtils.isEmpty(qq)) {
            hashMap.put("qq", qq);
        }
        return getApiService().postEosVoteProxy(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Wraps the list as {"addrs": [...]} in an application/json body.
     */
    public static Observable<JsonHolder> checkSanctioned(List<String> list) {
        JsonHolder jsonHolder = new JsonHolder("{}");
        jsonHolder.putObject("addrs", new JsonHolder(list));
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonHolder.toString());
        return getApiService().postCheckSanctioned(requestBody).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * offset is a String, and blockchain_id goes only when positive.
     */
    public static Observable<JsonHolder> getCategoryList(int blockchainId, String offset, int count, long categoryId) {
        Map hashMap = new HashMap();
        hashMap.put("offset", offset);
        hashMap.put("count", Integer.valueOf(count));
        hashMap.put("category_id", Long.valueOf(categoryId));
        if (blockchainId > 0) {
            hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        }
        return getApiService().getCategoryList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * request_type 2, as in the other payment orders.
     */
    public static Observable<JsonHolder> payPalCheckout(int blockchainId, String orderId) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("order_id", orderId);
        hashMap.put("request_type", Integer.valueOf(2));
        return getApiService().postPayPalCheckOut(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getApplicationHotList(int blockchainId) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("lang", LanguageUtil.getLanguage());
        return getApiService().getApplicationHotList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> searchImList(String key, int start, int count) {
        Map hashMap = new HashMap();
        hashMap.put("key", key);
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(count));
        return getApiService().getImSearchList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getDefaultGroup(int blockchainId, String tid) {
        Map hashMap = new HashMap();
        hashMap.put("tid", tid);
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        return getApiService().getDefaultGroup(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The current time is the second argument of getUrlWithTimestamp, unlike the fixed 0 in
     * getAppConfig.
     */
    public static Observable<JsonHolder> getChainList() {
        return getApiService().getUrlWithTimestamp(ApiPaths.CHAINS_URL, System.currentTimeMillis()).subscribeOn(Schedulers.io()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getAccountFee(int blockchainId, int payType) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("pay_type", Integer.valueOf(payType));
        return getApiService().getAccountFee(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getDradeTiaConfig() {
        HashMap hashMap = new HashMap();
        return getApiService().getDradeTiaConfig(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Signed over blockchain_id, phone, address, email, code and timestamp, and posted to
     * postInviteCode.
     */
    public static Observable<JsonHolder> registerWalletPhone(int blockchainId, String phone, String email, String address, String code) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("phone", phone);
        hashMap.put("address", address);
        hashMap.put("email", email);
        hashMap.put("code", code);
        hashMap.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        hashMap.put("sign", NetworkUtil.sign(hashMap));
        return getApiService().postInviteCode(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Uses NetworkUtil.signPacket instead of sign. device_id is put before it and so lies inside
     * the signed map.
     */
    public static Observable<JsonHolder> sendPacket(String imAccount, int chainId, String userAccount, long packetId) {
        Map hashMap = new HashMap();
        hashMap.put("chain_id", Integer.valueOf(chainId));
        hashMap.put("im_account", imAccount);
        hashMap.put("user_account", userAccount);
        hashMap.put("packet_id", Long.valueOf(packetId));
        hashMap.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        hashMap.put("sign", NetworkUtil.signPacket(hashMap));
        return getApiService().packetClaim(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getConfigApplication() {
        Map hashMap = new HashMap();
        hashMap.put("lang", LanguageUtil.getLanguage());
        return getApiService().getConfigApplication(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Signed with the phone and the timestamp; the reply is mapped into an InviteDetail.
     */
    public static Observable<InviteDetail> getOrCreatePoint(String phone) {
        Map hashMap = new HashMap();
        hashMap.put("phone", phone);
        hashMap.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        hashMap.put("sign", NetworkUtil.sign(hashMap));
        return getApiService().postGetOrCreatePoint(hashMap).compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }
    /**
     * subscribeOn io only, on a fixed resource path.
     */
    public static Observable<JsonHolder> getRelayList() {
        return getApiService().getUrlResource(ApiPaths.NOSTR_RELAY_JSON).subscribeOn(Schedulers.io()).map(new ResponseMapper());
    }

    /**
     * The caller's map seeds the JSON object, and device_id and reg_token are then added to it.
     */
    public static Observable<JsonHolder> uploadDeviceTokens(String regToken, Map<String, Integer> map) {
        JsonHolder jsonHolder = new JsonHolder(map);
        jsonHolder.putString("device_id", DeviceUtil.getDeviceId());
        jsonHolder.putString("reg_token", regToken);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonHolder.toString());
        return getApiService().postBindRegTokenAddresses(requestBody).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Signed request to the same walletAdd endpoint as createWallet, but without tips, type or
     * wallet_type.
     */
    public static Observable<JsonHolder> bindDevice(int blockchainId, String walletName, String address) {
        Map hashMap = new HashMap();
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        hashMap.put("address", address);
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("wallet_name", walletName);
        hashMap.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        hashMap.put("sign", NetworkUtil.sign(hashMap));
        return getApiService().walletAdd(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * No parameters; subscribes on io only.
     */
    public static Observable<JsonHolder> getBlockchainList() {
        return getApiService().getEndpointAllList().subscribeOn(Schedulers.io()).map(new ResponseMapper());
    }

    public static Observable<JsonHolder> postPoint() {
        return getApiService().postPoint(new HashMap()).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getAcctTokenIds(String id) {
        Map hashMap = new HashMap();
        hashMap.put("id", id);
        return getApiService().getAcctTokenIds(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Counterpart of addDeviceDexPairMarket: the same JSON body goes to
     * postDeleteDeviceDexPairMarket.
     */
    public static Observable<JsonHolder> deleteDeviceDexPairMarket(long dexPairMarketId) {
        Map hashMap = new HashMap();
        hashMap.put("dex_pair_market_id", Long.valueOf(dexPairMarketId));
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        return getApiService().postDeleteDeviceDexPairMarket(buildJsonBody(hashMap)).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Posts the JSON string as given, with no extra headers. postRawByUrl does the same without
     * schedulers, and postJsonWithMap falls back here.
     */
    public static Observable<JsonHolder> postRaw(String url, String json) {
        return getApiService().postUrlBody(url, RequestBody.create(MediaType.get("application/json; charset=utf-8"), json)).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getCurrencyRateList() {
        return getApiService().getCurrencyRateListNew().subscribeOn(Schedulers.io()).map(new ResponseMapper());
    }

    public static Observable<TokenInfo> getTokenInfoById(String id) {
        Map hashMap = new HashMap();
        hashMap.put("id", id);
        return getApiService().getKylinTokenInfo(hashMap).compose(RxTransformers.applySchedulers()).map(new ListResponseMapper());
    }
    /**
     * Same text/plain wrapping as postTokenBalanceList, and not scheduled.
     */
    public static Observable<JsonHolder> postStats(JsonHolder jsonHolder) {
        return getApiService().postStats(RequestBody.create(MediaType.get("text/plain; charset=utf-8"), jsonHolder.toString())).map(new ResponseMapper());
    }
    /**
     * Both values are posted unsigned.
     */
    public static Observable<JsonHolder> postReport(String accId, String content) {
        Map hashMap = new HashMap();
        hashMap.put("accid", accId);
        hashMap.put("content", content);
        return getApiService().postReport(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Sends the map as fields through postUrlWithFields with no schedulers, which is why
     * verifyCert and verifySign compose them.
     */
    public static Observable<JsonHolder> postMap(String url, Map<String, Object> map) {
        return getApiService().postUrlWithFields(url, map).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getJsonByUrl(String url) {
        return getApiService().getUrl(url).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * Same keys as getSwapTokenInfo, but without utc_type.
     */
    public static Observable<JsonHolder> getSwapPools(int blockchainId, String baseToken, String baseSymbol) {
        Map chainParams = buildChainParams(blockchainId);
        chainParams.put("blockchain_id", Integer.valueOf(blockchainId));
        chainParams.put("base_token", baseToken);
        chainParams.put("base_bl_symbol", baseSymbol);
        return getApiService().getSwapPools(chainParams).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * blockchain_id goes as a Long here, not an Integer.
     */
    public static Observable<JsonHolder> getSymbolInfo(long blockchainId, String symbol) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Long.valueOf(blockchainId));
        hashMap.put("symbol", symbol);
        return getApiService().getTokenBySymbol(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * tid and tname are posted unsigned. getDefaultGroup looks groups up by tid.
     */
    public static Observable<JsonHolder> createGroup(String tid, String tname) {
        Map hashMap = new HashMap();
        hashMap.put("tid", tid);
        hashMap.put("tname", tname);
        return getApiService().postCreateGroup(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * With a null or empty map this falls back to postRaw, which sends the same JSON body to the
     * same URL without the extra headers.
     */
    public static Observable<JsonHolder> postJsonWithMap(String url, Map<String, Object> map, String json) {
        if (map == null || map.isEmpty()) {
            return postRaw(url, json);
        }
        return getApiService().postUrlWithHeadersJson(url, map, RequestBody.create(MediaType.get("application/json; charset=utf-8"), json)).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * This sends the map through ApiService.getUrlWithQueryMap. getUrlWithQueryMapUnscheduled makes
     * the same call without applySchedulers.
     */
    public static Observable<JsonHolder> getUrlWithQueryMap(String url, HashMap<String, Object> map) {
        return getApiService().getUrlWithQueryMap(url, map).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * offset goes as a Long and count as an Integer; not scheduled.
     */
    public static Observable<JsonHolder> syncNftTokenMetadata(long offset, int count) {
        Map hashMap = new HashMap();
        hashMap.put("count", Integer.valueOf(count));
        hashMap.put("offset", Long.valueOf(offset));
        return getApiService().syncNftTokenMetadata(hashMap).map(new ResponseMapper());
    }
    /**
     * The same two keys as deleteWalletToken, posted to postWalletToken.
     */
    public static Observable<JsonHolder> addWalletToken(long walletId, long tokenId) {
        Map hashMap = new HashMap();
        hashMap.put("wallet_id", Long.valueOf(walletId));
        hashMap.put("token_id", Long.valueOf(tokenId));
        return getApiService().postWalletToken(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The first argument goes to postUrlWithSigner beside a fixed v1/sign URL under getServerUrl,
     * and json is the body.
     */
    public static Observable<JsonHolder> signJson(String value, String json) {
        return getApiService().postUrlWithSigner(AppConfigManager.getServerUrl() + "v1/sign", value, RequestBody.create(MediaType.get("application/json; charset=utf-8"), json)).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> postRawByUrl(String url, String json) {
        return getApiService().postUrlBody(url, RequestBody.create(MediaType.get("application/json; charset=utf-8"), json)).map(new ResponseMapper());
    }
    /**
     * The same getUrl call as getJsonByUrl, without schedulers.
     */
    public static Observable<JsonHolder> getJsonByUrlUnscheduled(String url) {
        return getApiService().getUrl(url).map(new ResponseMapper());
    }
    /**
     * Writes addUtcType's rule inline, and unlike getPairKline sends no start or count.
     */
    public static Observable<JsonHolder> getPairRateAlt(int blockchainId, String pair, String baseToken, String baseSymbol, String period) {
        Map chainParams = buildChainParams(blockchainId);
        chainParams.put("blockchain_id", Integer.valueOf(blockchainId));
        chainParams.put("pair", pair);
        chainParams.put("period", period);
        chainParams.put("base_token", baseToken);
        chainParams.put("base_bl_symbol", baseSymbol);
        String utcType = DateUtil.toUtcType(DateUtil.getUtcSetting());
        if (!TextUtils.isEmpty(utcType) && !DateUtil.isDefaultUtc()) {
            chainParams.put("utc_type", utcType);
        }
        return getApiService().getSwapLastKlineList(chainParams).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The id goes as a Long to getEosCPURentList.
     */
    public static Observable<JsonHolder> getCpuRentList(long id) {
        Map hashMap = new HashMap();
        hashMap.put("id", Long.valueOf(id));
        return getApiService().getEosCPURentList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * This sends the same fields as createWallet, normalising tips the same way, but to
     * postWallet.
     */
    public static Observable<JsonHolder> createWalletWithTips(int blockchainId, String walletName, String address, String tips, int type, int walletType) {
        if (TextUtils.isEmpty(tips)) {
            tips = "";
        }
        Map hashMap = new HashMap();
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("wallet_name", walletName);
        hashMap.put("address", address);
        hashMap.put("tips", tips);
        hashMap.put("type", Integer.valueOf(type));
        hashMap.put("wallet_type", Integer.valueOf(walletType));
        return getApiService().postWallet(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Always uses the header call, even with an empty map, and composes no schedulers.
     * postJsonWithMap is the scheduled version with the postRaw fallback.
     */
    public static Observable<JsonHolder> postMapRaw(String url, Map<String, Object> map, String json) {
        return getApiService().postUrlWithHeadersJson(url, map, RequestBody.create(MediaType.get("application/json; charset=utf-8"), json)).map(new ResponseMapper());
    }
    /**
     * This is the same request as getUrlWithQueryMap, but with no schedulers applied.
     */
    public static Observable<JsonHolder> getUrlWithQueryMapUnscheduled(String url, HashMap<String, Object> hashMap) {
        return getApiService().getUrlWithQueryMap(url, hashMap).map(new ResponseMapper());
    }
    public static Observable<SplashAd> getSplashAd() {
        Map hashMap = new HashMap();
        hashMap.put("lang", LanguageUtil.getLanguage());
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        return getApiService().getLastSplashAd(hashMap).map(new ListResponseMapper());
    }

    /**
     * address is always sent, as "" when null or empty, and bl_symbol only when non-empty.
     */
    public static Observable<JsonHolder> getToken(long blockchainId, String blSymbol, String address) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Long.valueOf(blockchainId));
        if (!TextUtils.isEmpty(blSymbol)) {
            hashMap.put("bl_symbol", blSymbol);
        }
        hashMap.put("address", TextUtils.isEmpty(address) ? "" : address);
        return getApiService().getToken(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * key is sent even when null or empty, beside paging, device, version and account name.
     */
    public static Observable<JsonHolder> getApplicationList(String key, int start, int count) {
        Map hashMap = new HashMap();
        hashMap.put("key", key);
        hashMap.put("lang", LanguageUtil.getLanguage());
        hashMap.put("version", DeviceUtil.getVersionName());
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(count));
        hashMap.put("account_name", AddressStore.getInstance().getAccountName());
        return getApiService().getApplicationList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Posts the map through postUrlWithBody with no schedulers.
     */
    public static Observable<JsonHolder> postByKey(String url, Map<String, Object> map) {
        return getApiService().postUrlWithBody(url, map).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getSystemCategoryList() {
        Map hashMap = new HashMap();
        hashMap.put("lang", LanguageUtil.getLanguage());
        return getApiService().getSystemCategoryList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> getDexPairClassify() {
        return getApiService().getDexPairClassify().compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The body is {"blockchain_id": id, "token_list": <jsonHolder>}, labelled application/json.
     */
    public static Observable<JsonHolder> uploadTokenList(long blockchainId, JsonHolder jsonHolder) {
        JsonHolder payload = new JsonHolder("{}");
        payload.putLong("blockchain_id", blockchainId);
        payload.putObject("token_list", jsonHolder);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), payload.toString());
        return getApiService().postTokenBatch(requestBody).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * order_num is fixed at 7; getEmojiOrders uses the key order_count for the same number.
     */
    public static Observable<JsonHolder> getEmojiMatches(int blockchainId, String matchInfo, int tokenNameStart, int tokenNameCount) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("category", "emoji");
        hashMap.put("match_info", matchInfo);
        hashMap.put("order_num", Integer.valueOf(7));
        hashMap.put("token_name_start", Integer.valueOf(tokenNameStart));
        hashMap.put("token_name_count", Integer.valueOf(tokenNameCount));
        return getApiService().searchDgoodsToken(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The caller's timestamp is converted to a String before signing, so the signed map holds that
     * string form.
     */
    public static Observable<JsonHolder> getSignInfo(String appId, long timestamp) {
        Map hashMap = new HashMap();
        hashMap.put("app_id", appId);
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        hashMap.put("timestamp", String.valueOf(timestamp));
        hashMap.put("sign", NetworkUtil.sign(hashMap));
        return getApiService().getSignInfo(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    public static Observable<JsonHolder> postSplashDisplay() {
        return getApiService().postSplash(new HashMap()).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    public static Observable<JsonHolder> getMarket() {
        return getApiService().getMarket().compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * The chain id and contract address go to getRecogTokenInfo.
     */
    public static Observable<JsonHolder> getContractInfo(int blockchainId, String contractAddress) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("contract_address", contractAddress);
        return getApiService().getRecogTokenInfo(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Sends key, plus utc_type as addUtcType decides.
     */
    public static Observable<JsonHolder> searchSwapMarket(String key) {
        Map hashMap = new HashMap();
        hashMap.put("key", key);
        addUtcType(hashMap);
        return getApiService().searchSwapMarket(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    public static Observable<JsonHolder> getTokenMarketHotList() {
        return getApiService().getTokenMarketHotList(new HashMap()).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    public static Observable<JsonHolder> getDappWhiteList() {
        return getApiService().getDappWhiteList(new HashMap()).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * Paging only, with no chain filter.
     */
    public static Observable<JsonHolder> getDexPairMarketList(int start, int count) {
        Map hashMap = new HashMap();
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(count));
        return getApiService().getDexPairMarketList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * This uses the same parameter rules as getToken: address always present, bl_symbol
     * only when non-empty.
     */
    public static Observable<JsonHolder> getTokenByQuery(long blockchainId, String blSymbol, String address) {
        Map hashMap = new HashMap();
        hashMap.put("blockchain_id", Long.valueOf(blockchainId));
        if (!TextUtils.isEmpty(blSymbol)) {
            hashMap.put("bl_symbol", blSymbol);
        }
        hashMap.put("address", TextUtils.isEmpty(address) ? "" : address);
        return getApiService().getTokenByQuery(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * count is pageLimit, and every field is sent, even when empty.
     */
    public static Observable<JsonHolder> searchToken(String key, int start, int blockchainId, String tokenProtocol) {
        Map hashMap = new HashMap();
        hashMap.put("key", key);
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(AppConfigManager.pageLimit));
        hashMap.put("blockchain_id", Integer.valueOf(blockchainId));
        hashMap.put("token_protocol", tokenProtocol);
        return getApiService().searchToken(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    @Deprecated
    public static Observable<JsonHolder> getSignTable(long appId) {
        Map hashMap = new HashMap();
        hashMap.put("app_id", Long.valueOf(appId));
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        return getApiService().getSignTable(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    public static Observable<JsonHolder> getUserProtocol() {
        HashMap hashMap = new HashMap();
        return getApiService().getUserProtocol(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * Sends the same hash key as getTxByHash, but to getMoacTransaction.
     */
    public static Observable<JsonHolder> getHashInfo(String hash) {
        Map hashMap = new HashMap();
        hashMap.put("hash", hash);
        return getApiService().getMoacTransaction(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * wallet_id is the wallet's wid turned into a string, and start 0 with count 1000 asks for up
     * to 1000 records at once. For chains where usesExtendedKey is true, the WalletParams entries
     * are merged last and override same-named keys.
     */
    public static Observable<JsonHolder> getWalletTxs(WalletData walletData) {
        Map hashMap = new HashMap();
        hashMap.put("wallet_id", "" + walletData.getWid());
        hashMap.put("start", Integer.valueOf(0));
        hashMap.put("count", Integer.valueOf(1000));
        if (ChainManager.getInstance().usesExtendedKey(walletData.getBlockChainId())) {
            Map walletParams = WalletParams.getParams(walletData);
            hashMap.putAll(walletParams);
        }
        return getApiService().getTransactionList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * key and paging are sent with the device id.
     */
    public static Observable<JsonHolder> getHotList(String key, int start, int count) {
        Map hashMap = new HashMap();
        hashMap.put("key", key);
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(count));
        hashMap.put("device_id", DeviceUtil.getDeviceId());
        return getApiService().getHotList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The id goes as a Long to deleteWalletById.
     */
    public static Observable<JsonHolder> deleteWalletById(long id) {
        Map hashMap = new HashMap();
        hashMap.put("id", Long.valueOf(id));
        return getApiService().deleteWalletById(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * The account name is read from AddressStore at call time.
     */
    public static Observable<JsonHolder> getHomeSectionList() {
        Map hashMap = new HashMap();
        hashMap.put("account_name", AddressStore.getInstance().getAccountName());
        return getApiService().getHomeSectionList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }
    /**
     * This has the same fields as getTokenListLegacy but uses the getThirdPartyTokenList endpoint.
     */
    @Deprecated
    public static Observable<JsonHolder> getThirdPartyTokenList(int page, int count, String address, String contractAddress, String sort, int type, String search) {
        Map hashMap = new HashMap();
        hashMap.put("page", Integer.valueOf(page));
        hashMap.put("count", Integer.valueOf(count));
        hashMap.put("address", address);
        hashMap.put("contract_address", contractAddress);
        if (!TextUtils.isEmpty(sort)) {
            hashMap.put("sort", sort);
        }
        hashMap.put("type", Integer.valueOf(type));
        hashMap.put("search", search);
        return getApiService().getThirdPartyTokenList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

    /**
     * Extended-key chains send the WalletParams entries instead of an address; other chains send
     * StringUtils.getAddress. The page size is fixed at 500.
     */
    public static Observable<JsonHolder> getWalletTokens(WalletData walletData, int start, String tokenProtocol, String utcType) {
        HashMap hashMap = new HashMap();
        if (ChainManager.getInstance().usesExtendedKey(walletData.getBlockChainId())) {
            Map walletParams = WalletParams.getParams(walletData);
            // Each value is converted with toString, so every WalletParams value must be non-null
            // here.
            for (Map.Entry entry : (java.util.Set<Map.Entry>) walletParams.entrySet()) {
                hashMap.put((String) entry.getKey(), entry.getValue().toString());
            }
        } else {
            hashMap.put("address", StringUtils.getAddress(walletData));
        }
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(500));
        hashMap.put("blockchain_id", Integer.valueOf(walletData.getBlockChainId()));
        hashMap.put("token_protocol", tokenProtocol);
        // wallet_type is 1 for an observe wallet and 0 otherwise.
        hashMap.put("wallet_type", Integer.valueOf(walletData.isObserve() ? 1 : 0));
        hashMap.put("di", DeviceUtil.getDeviceIdentifier());
        // utc_type comes from the caller, not from addUtcType, and is skipped when empty.
        if (!TextUtils.isEmpty(utcType)) {
            hashMap.put("utc_type", utcType);
        }
        // The token URL goes through formatUrl before the path is appended, and the wallet's chain
        // must be known to BlockchainManager.
        String tokenUrl = StringUtils.formatUrl(BlockchainManager.getInstance().getBlockchain(walletData.getBlockChainId()).getMetaData(MetaData.class).getTokenUrl());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(tokenUrl);
        stringBuilder.append("v1/wallet/token_list");
        // Uses ApiService.getUrlWithQueryMap directly, so no schedulers are composed.
        return getApiService().getUrlWithQueryMap(stringBuilder.toString(), hashMap).map(new ResponseMapper());
    }
    /**
     * key and paging are sent as given; nothing is omitted when empty.
     */
    public static Observable<JsonHolder> getGroupRecommendList(String key, int start, int count) {
        Map hashMap = new HashMap();
        hashMap.put("key", key);
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("count", Integer.valueOf(count));
        return getApiService().getGroupRecommendList(hashMap).compose(RxTransformers.applySchedulers()).map(new ResponseMapper());
    }

}
