/*
 * Declares the app's HTTP calls as a Retrofit interface. Each method describes one request: its
 * verb, its path, its fixed headers, and whether each argument becomes a query parameter, a form
 * field, a header or the body. A Retrofit instance builds a proxy from it, so nothing here has an
 * implementation, and every method returns an RxJava Observable that sends its request only when
 * subscribed. Two result shapes appear: Response<ResponseBody> gives the caller the status, the
 * headers and the raw bytes to parse, while HttpResult<T> relies on the configured converter to
 * decode the body into a typed wrapper. Paths without a leading slash are appended to the base
 * URL's path, and @Url methods replace the base URL entirely.
 */
package app.api2;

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
import com.fenmenix.activity.vote.model.ProxyInfo;
import com.fenmenix.activity.wallet.phone.codes.PhoneCode;
import com.fenmenix.mode.BootMessage;
import com.fenmenix.mode.DeviceInfo;
import com.fenmenix.netretrofit.custom.HttpResult;
import com.fenmenix.utils.msg.TokenInfo;
import com.fenmenix.utils.upgrade.common.UpgradeInfo;

import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

/**
 * Holds no state; a request's options come only from annotations and arguments. Under Retrofit's
 * RxJava 2 adapter, a Response<...> return type emits for any HTTP status, so callers must check
 * isSuccessful() themselves. An HttpResult<...> return type turns a non-2xx status into an error
 * signal instead.
 */
public interface ApiService {
    @POST("v1/stats")
    @Headers({"Content-Type: text/plain", "Accept: application/json"})
    Observable<Response<ResponseBody>> postStats(@Body RequestBody requestBody);

    /**
     * Takes no arguments, so the request is just the base URL plus this path; any filtering
     * happens on the server or in the caller's parsing.
     */
    @GET("v1/currency_rate")
    Observable<Response<ResponseBody>> getCurrencyRate();

    @GET("v1/currency_rate_list_new")
    Observable<Response<ResponseBody>> getCurrencyRateListNew();

    @GET("v1/block_chain/delay_info")
    Observable<Response<ResponseBody>> getBlockChainDelayInfo(@QueryMap Map<String, Object> map);

    @GET("v1/endpoint/all_list")
    Observable<Response<ResponseBody>> getEndpointAllList();

    /**
     * Same path as postTransaction; here the map goes into the URL, e.g. {page=1, size=20} gives
     * v1/transaction?page=1&size=20.
     */
    @GET("v1/transaction")
    Observable<Response<ResponseBody>> getTransactions(@QueryMap Map<String, Object> map);

    @GET("v1/wallet/getnowblock")
    Observable<Response<ResponseBody>> getNowBlock();

    @POST("v1/transaction")
    @FormUrlEncoded
    Observable<Response<ResponseBody>> postTransaction(@FieldMap Map<String, Object> map);

    /**
     * The converter decodes the body into an HttpResult holding a list of RamWarnItem. A body it
     * cannot parse ends the Observable with an error rather than an empty list.
     */
    @GET("v1/alert/list")
    Observable<HttpResult<List<RamWarnItem>>> getRamWarnList(@QueryMap Map<String, Object> map);

    /**
     * Read side of v1/alert_open; postRamWarnConfig writes to the same path with a form body.
     */
    @GET("v1/alert_open")
    Observable<HttpResult<RamWarnConfig>> getRamWarnConfig(@QueryMap Map<String, Object> map);

    /**
     * Write side of v1/alert_open; only the verb and the encoding tell it apart from
     * getRamWarnConfig.
     */
    @POST("v1/alert_open")
    @FormUrlEncoded
    Observable<Response<ResponseBody>> postRamWarnConfig(@FieldMap Map<String, Object> fieldMap);

    /**
     * Form-encoded create call; postAlertUpdate and postAlertDelete use sibling paths under
     * v1/alert.
     */
    @POST("v1/alert")
    @FormUrlEncoded
    Observable<Response<ResponseBody>> postAlert(@FieldMap Map<String, Object> fieldMap);

    /**
     * No parameters, so the server alone decides which records come back; the result is typed as a
     * list of RamRecord.
     */
    @GET("v1/eos_transaction_action/last_ram_list")
    Observable<HttpResult<List<RamRecord>>> getLastRamList();

    @GET("v1/eos_transaction_action/ram_large_list")
    Observable<HttpResult<List<RamRecord>>> getRamLargeList();

    /**
     * Decoded straight into a single RamPieData inside HttpResult, not a list.
     */
    @GET("v1/ram_dist")
    Observable<HttpResult<RamPieData>> getRamDistribution();

    @GET("v1/ram_account/topn")
    Observable<HttpResult<List<TopHolder>>> getRamTopHolders();

    @GET("v1/ram_config")
    Observable<HttpResult<RamConfig>> getRamConfig();

    @POST("/v1/history/get_key_accounts")
    Observable<Response<ResponseBody>> postKeyAccounts(@Body Map<String, Object> params);

    /**
     * The upgrade payload comes back typed as UpgradeInfo, so the caller reads fields directly
     * rather than parsing JSON.
     */
    @GET("v1/upgrade1")
    Observable<HttpResult<UpgradeInfo>> getUpgradeInfo(@QueryMap Map<String, Object> map);

    @GET("v1/wallet/balance")
    Observable<Response<ResponseBody>> getWalletBalance(@QueryMap Map<String, Object> map);

    @GET("/v1/swap_market/search")
    Observable<Response<ResponseBody>> searchSwapMarket(@QueryMap Map<String, Object> map);

    @GET("v1/transaction/utxo_list")
    Observable<Response<ResponseBody>> getUtxoList(@QueryMap Map<String, Object> map);

    /**
     * The JSON Content-Type header overrides the body's own media type. The leading slash applies
     * the host-root rule described at postKeyAccounts.
     */
    @POST("/v1/transaction/simulate")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Response<ResponseBody>> simluateTransaction(@Body RequestBody body);

    @GET("v1/fees/recommended")
    Observable<Response<ResponseBody>> getRecommendedFees(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/block_chain/fee_list")
    Observable<Response<ResponseBody>> getBlockChainFeeList(@QueryMap Map<String, Object> map);

    @GET("v1/block_chain/fee")
    Observable<Response<ResponseBody>> getBlockChainFee(@QueryMap Map<String, Object> map);

    @GET("/v1/message/list")
    Observable<Response<ResponseBody>> getMessageList(@QueryMap Map<String, Object> map);

    /**
     * Sends a caller-built JSON body with the content type forced to application/json.
     */
    @POST("/v1/message/newregtoken")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Response<ResponseBody>> postRegToken(@Body RequestBody body);

    /**
     * Same JSON header override as postRegToken, on a separate path.
     */
    @POST("/v1/message/bind_regtoken_addresses")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Response<ResponseBody>> postBindRegTokenAddresses(@Body RequestBody body);

    @GET("v1/red_point/list")
    Observable<Response<ResponseBody>> getRedPointList(@QueryMap Map<String, Object> map);

    @GET("v1/market")
    Observable<Response<ResponseBody>> getMarket();

    @GET("v1/wallet/token_list")
    Observable<Response<ResponseBody>> getWalletTokenList(@QueryMap Map<String, Object> map);

    @POST("v1/wallet/token_balance_list")
    Observable<Response<ResponseBody>> postTokenBalanceList(@Body RequestBody body);

    @GET("v1/sign/table")
    Observable<Response<ResponseBody>> getSignTable(@QueryMap Map<String, Object> map);

    @GET("v1/sign/info")
    Observable<Response<ResponseBody>> getSignInfo(@QueryMap Map<String, Object> map);

    @GET("v1/sign/config")
    Observable<Response<ResponseBody>> getSignConfig(@QueryMap Map<String, Object> map);

    /**
     * A null version leaves the parameter out entirely instead of sending version=null.
     */
    @GET("v1/version")
    Observable<Response<ResponseBody>> getVersion(@Query("version") String version);

    @GET("v1/news/list")
    Observable<Response<ResponseBody>> getNewsList(@QueryMap Map<String, Object> map);

    /**
     * The caller supplies the whole URL; it replaces the base URL, which has no effect here.
     * Retrofit then appends t, e.g. url a/b.json with 42 becomes a/b.json?t=42, or
     * a/b.json?x=1&t=42 if the URL already has a query string.
     */
    @GET
    Observable<Response<ResponseBody>> getUrlWithTimestamp(@Url String url, @Query("t") long timestamp);

    /**
     * Same signature and behaviour as getUrlWithTimestamp, kept under a second name.
     */
    @GET
    Observable<Response<ResponseBody>> getUrlWithTimestampSecondary(@Url String url, @Query("t") long timestamp);

    @GET("v1/token/search")
    Observable<Response<ResponseBody>> searchToken(@QueryMap Map<String, Object> map);

    @GET("v1/token_by_symbol")
    Observable<Response<ResponseBody>> getTokenBySymbol(@QueryMap Map<String, Object> map);

    @GET("v1/all_token/list")
    Observable<Response<ResponseBody>> getAllTokenList(@QueryMap Map<String, Object> map);

    /**
     * Its map is typed String to String, unlike the Object values elsewhere; entries still become
     * query parameters.
     */
    @GET("v1/token/hot_list")
    Observable<Response<ResponseBody>> getHotTokens(@QueryMap Map<String, String> map);

    @GET("v1/category/application_list")
    Observable<Response<ResponseBody>> getCategoryApplicationList(@QueryMap Map<String, Object> map);

    /**
     * Swap configuration is fetched with no parameters; getSwapTokenList, getBridgeTokens and
     * getSwapSourceInfo below work the same way.
     */
    @GET("v1/swap/config")
    Observable<Response<ResponseBody>> getSwapConfig();

    /**
     * The no-argument overload of getSwapTokenList, mapped to v1/swap/token_list. The one-map
     * overload further down goes to a different path, /v1/swap_token/list, so which endpoint is
     * hit depends on the argument count.
     */
    @GET("v1/swap/token_list")
    Observable<Response<ResponseBody>> getSwapTokenList();

    @GET("v1/swap/bridge_tokens")
    Observable<Response<ResponseBody>> getBridgeTokens();

    @GET("v1/swap/source_info")
    Observable<Response<ResponseBody>> getSwapSourceInfo();

    @GET("v1/dgoods/order/price_token")
    Observable<Response<ResponseBody>> getDgoodsPriceToken(@QueryMap Map<String, Object> map);

    @GET("v1/dgoods/order/fuzzysearch_token")
    Observable<Response<ResponseBody>> searchDgoodsToken(@QueryMap Map<String, Object> map);

    @GET("v1/dgoods/token/acct_token")
    Observable<Response<ResponseBody>> getAcctTokens(@QueryMap Map<String, Object> map);

    @GET("v1/dgoods/token/acct_tokenids")
    Observable<Response<ResponseBody>> getAcctTokenIds(@QueryMap Map<String, Object> map);

    @GET("v1/dgoods/token/acct_token_byname")
    Observable<Response<ResponseBody>> getAcctTokenByName(@QueryMap Map<String, Object> map);

    @GET("v1/dgoods/token/acct_emoji_detail")
    Observable<Response<ResponseBody>> getAcctEmojiDetail(@QueryMap Map<String, Object> map);

    @GET("v1/application/list")
    Observable<Response<ResponseBody>> getApplicationList(@QueryMap Map<String, Object> fieldMap);

    /**
     * HttpResult returns a typed list of DappItem; getDappListByIds and getDappListByIdsNew share
     * that return type on different paths.
     */
    @GET("v1/application/more")
    Observable<HttpResult<List<DappItem>>> getMoreApplications(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/application/listbyids")
    Observable<HttpResult<List<DappItem>>> getDappListByIds(@QueryMap Map<String, Object> fieldMap);

    /**
     * The leading slash makes this resolve from the host root, not under the base path.
     */
    @GET("/v1/statistics/dapp_white_list")
    Observable<Response<ResponseBody>> getDappWhiteList(@QueryMap Map<String, Object> map);

    @GET("v1/application/listbyids_new")
    Observable<HttpResult<List<DappItem>>> getDappListByIdsNew(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/eos_vote_proxy")
    Observable<Response<ResponseBody>> getEosVoteProxy(@QueryMap Map<String, Object> fieldMap);

    /**
     * Annotation order has no effect on Retrofit; this is the form-encoded POST counterpart of
     * getEosVoteProxy on the same path.
     */
    @FormUrlEncoded
    @POST("v1/eos_vote_proxy")
    Observable<Response<ResponseBody>> postEosVoteProxy(@FieldMap Map<String, Object> fieldMap);

    /**
     * The proxy list comes back decoded as ProxyInfo objects.
     */
    @GET("v1/eos_vote_proxy/list")
    Observable<HttpResult<List<ProxyInfo>>> getEosVoteProxyList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/bp/universal_list")
    Observable<Response<ResponseBody>> getBpUniversalList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/bp/universal_vote_list")
    Observable<Response<ResponseBody>> getBpUniversalVoteList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/bp/listbyowners")
    Observable<Response<ResponseBody>> getBpListByOwners(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/exchange/charge_list")
    Observable<Response<ResponseBody>> getExchangeChargeList();

    /**
     * A single named query parameter; a null account drops it from the URL.
     */
    @GET("v1/vote_proxy")
    Observable<Response<ResponseBody>> getVoteProxyByAccount(@Query("account") String account);

    @FormUrlEncoded
    @POST("v1/vote_proxy")
    Observable<Response<ResponseBody>> postVoteProxy(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/transaction_action/universal")
    Observable<Response<ResponseBody>> getUniversalTransactionAction(@QueryMap Map<String, Object> map);

    @POST("v1/transaction_action/universal")
    Observable<Response<ResponseBody>> postUniversalTransactionActionForm(@QueryMap Map<String, Object> map, @Body RequestBody body);

    /**
     * Same path as the two methods above, but the map is form-encoded into the body instead.
     */
    @FormUrlEncoded
    @POST("v1/transaction_action/universal")
    Observable<Response<ResponseBody>> postUniversalTransactionAction(@FieldMap Map<String, Object> map);

    @GET("v1/transaction_action/universal_list")
    Observable<Response<ResponseBody>> getUniversalTransactionList(@QueryMap Map<String, Object> map);

    @GET("v1/article/list")
    Observable<Response<ResponseBody>> getArticleList(@QueryMap Map<String, Object> map);

    @GET("v1/application/system_category_list")
    Observable<Response<ResponseBody>> getSystemCategoryList(@QueryMap Map<String, Object> map);

    @GET("v1/application/category_list")
    Observable<Response<ResponseBody>> getCategoryList(@QueryMap Map<String, Object> map);

    @GET("v1/application/config_application")
    Observable<Response<ResponseBody>> getConfigApplication(@QueryMap Map<String, Object> map);

    @GET("v1/application/general_list")
    Observable<Response<ResponseBody>> getGeneralApplicationList(@QueryMap Map<String, Object> fieldMap);

    /**
     * Sends exactly one form field named data. A null argument is skipped, leaving an empty form
     * body.
     */
    @FormUrlEncoded
    @POST("v1/device")
    Observable<Response<ResponseBody>> postDevice(@Field("data") String data);

    /**
     * GET on the same path as postDevice; its reply is decoded into DeviceInfo.
     */
    @GET("v1/device")
    Observable<HttpResult<DeviceInfo>> getDeviceInfo(@QueryMap Map<String, Object> map);

    /**
     * Raw body, with no converter and no forced content type; the delete variant below takes the
     * same shape.
     */
    @POST("v1/device_dex_pair_market")
    Observable<Response<ResponseBody>> postDeviceDexPairMarket(@Body RequestBody body);

    @POST("v1/device_dex_pair_market/delete")
    Observable<Response<ResponseBody>> postDeleteDeviceDexPairMarket(@Body RequestBody body);

    /**
     * Form-encoded add; postDeleteDeviceApplication sends the same kind of map to the /delete
     * sibling path.
     */
    @FormUrlEncoded
    @POST("v1/device_application")
    Observable<Response<ResponseBody>> postDeviceApplication(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/device_application/delete")
    Observable<Response<ResponseBody>> postDeleteDeviceApplication(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/token/history")
    Observable<Response<ResponseBody>> getTokenHistory(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/token")
    Observable<Response<ResponseBody>> getToken(@QueryMap Map<String, Object> fieldMap);

    /**
     * The token lookup is decoded as TokenInfo inside HttpResult.
     */
    @GET("v1/token/kylin/id")
    Observable<HttpResult<TokenInfo>> getKylinTokenInfo(@QueryMap Map<String, Object> map);

    @GET("v1/swap/third_party_token_list")
    Observable<Response<ResponseBody>> getThirdPartyTokenList(@QueryMap Map<String, Object> fieldMap);

    /**
     * Full URL supplied by the caller, with no extra parameters or headers.
     */
    @GET
    Observable<Response<ResponseBody>> getUrl(@Url String url);

    /**
     * The X-API-KEY header carries the given key; a null key makes Retrofit leave the header off.
     * The map's entries are added as query parameters to the caller's URL.
     */
    @GET
    Observable<Response<ResponseBody>> getUrlWithApiKey(@Url String url, @Header("X-API-KEY") String apiKey, @QueryMap Map<String, Object> fieldMap);

    /**
     * Returns a typed SplashAd; getLastSplashAd does the same on the v1/splash/last path.
     */
    @GET("v1/splash/last_new")
    Observable<HttpResult<SplashAd>> getLastSplash(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/splash/last")
    Observable<HttpResult<SplashAd>> getLastSplashAd(@QueryMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/point")
    Observable<Response<ResponseBody>> postPoint(@FieldMap Map<String, Object> fieldMap);

    /**
     * A form POST whose reply is still decoded into a typed InviteDetail, unlike most POSTs here,
     * which return raw bytes.
     */
    @FormUrlEncoded
    @POST("v1/point/get_or_create")
    Observable<HttpResult<InviteDetail>> postGetOrCreatePoint(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/market/top")
    Observable<Response<ResponseBody>> getTopMarket();

    @GET("v1/transaction/check")
    Observable<Response<ResponseBody>> getTransactionCheck(@QueryMap Map<String, Object> fieldMap);

    @Streaming
    @GET
    Observable<Response<ResponseBody>> streamUrl(@Url String url);

    @GET("v1/account/delegate_list")
    Observable<HttpResult<List<StakeInfo>>> getDelegateList(@QueryMap Map<String, Object> fieldMap);

    /**
     * Takes no parameters; the rate is parsed by the caller from the raw body.
     */
    @GET("v1/rate/eos_byte")
    Observable<Response<ResponseBody>> getEosByteRate();

    @GET("v1/resource/cpu_rent_list")
    Observable<Response<ResponseBody>> getEosCPURentList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/token/list")
    Observable<Response<ResponseBody>> getTokens(@QueryMap Map<String, Object> map);

    @GET("v1/tokenbyid")
    Observable<Response<ResponseBody>> getTokenById(@QueryMap Map<String, Object> map);

    /**
     * Same path as getToken, but it adds JSON headers and three extra headers, CONNECT_TIMEOUT,
     * READ_TIMEOUT and WRITE_TIMEOUT, each with value 2000. Retrofit sends these as ordinary
     * request headers.
     */
    @GET("v1/token")
    @Headers({"Content-Type: application/json", "Accept: application/json", "CONNECT_TIMEOUT:2000", "READ_TIMEOUT:2000", "WRITE_TIMEOUT:2000"})
    Observable<Response<ResponseBody>> getTokenByQuery(@QueryMap Map<String, Object> map);

    /**
     * Batch lookup with a caller-built RequestBody, sent with whatever media type that body
     * carries.
     */
    @POST("v1/token/batch")
    Observable<Response<ResponseBody>> postTokenBatch(@Body RequestBody body);

    @FormUrlEncoded
    @POST("v1/token_market")
    Observable<Response<ResponseBody>> postTokenMarket(@FieldMap Map<String, Object> map);

    /**
     * Sends a single form field named id to the delete path; postTokenMarket adds through a full
     * field map instead.
     */
    @FormUrlEncoded
    @POST("v1/token_market/delete")
    Observable<Response<ResponseBody>> deleteTokenMarket(@Field("id") String id);

    /**
     * Host-root path because of the leading slash; the parameters go into the URL.
     */
    @GET("/v1/tp_card/config")
    Observable<Response<ResponseBody>> getDradeTiaConfig(@QueryMap Map<String, Object> params);

    @GET("v1/token_market/list")
    Observable<Response<ResponseBody>> getTokenMarketList(@QueryMap Map<String, Object> map);

    @GET("v1/token_market/search_list")
    Observable<Response<ResponseBody>> searchTokenMarket(@QueryMap Map<String, Object> map);

    @GET("v1/token_market/hot_list")
    Observable<Response<ResponseBody>> getTokenMarketHotList(@QueryMap Map<String, Object> map);

    @GET("v1/token_market_exchange/tpt_list")
    Observable<Response<ResponseBody>> getTokenMarketTptList();

    /**
     * Host-root path, unlike the other token_market calls, which sit under the base path.
     */
    @GET("/v1/token_market/get_token_market")
    Observable<Response<ResponseBody>> getTokenMarket(@QueryMap Map<String, Object> map);

    @GET("v1/wallet/nft_token_info_list")
    Observable<Response<ResponseBody>> getNftTokenInfoList(@QueryMap Map<String, Object> map);

    @GET("v1/dex_pair_market/classify")
    Observable<Response<ResponseBody>> getDexPairClassify();

    @GET("v1/dex_pair_market/list_new")
    Observable<Response<ResponseBody>> getDexPairMarketListNew(@QueryMap Map<String, Object> map);

    @GET("v1/dex_pair_market/list")
    Observable<Response<ResponseBody>> getDexPairMarketList(@QueryMap Map<String, Object> map);

    @GET("v1/redpacket/info")
    Observable<Response<ResponseBody>> getRedPacketInfo(@QueryMap Map<String, Object> map);

    @GET("v1/redpacket/get_broad_packet")
    Observable<Response<ResponseBody>> getBroadRedPacket();

    @GET("v1/redpacket/get_id")
    Observable<Response<ResponseBody>> getRedPacketId();

    /**
     * The claim is a form POST; the red packet info and id lookups above are GETs.
     */
    @FormUrlEncoded
    @POST("v1/redpacket/claim")
    Observable<Response<ResponseBody>> packetClaim(@FieldMap Map<String, Object> map);

    @GET("v1/redpacket/token_list")
    Observable<Response<ResponseBody>> getPacketTokenList(@QueryMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/invite_code/invite_account_new")
    @Deprecated
    Observable<Response<ResponseBody>> postInviteAccountNew(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/invite_code/create_account")
    Observable<Response<ResponseBody>> postCreateAccount(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/invite_code/validate")
    Observable<Response<ResponseBody>> getInviteCode(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/invite_code/getcode")
    Observable<Response<ResponseBody>> fetchInviteCode(@QueryMap Map<String, Object> fieldMap);

    /**
     * POST half of v1/account/random; getRandomAccount uses the same path as a GET with a query
     * map.
     */
    @FormUrlEncoded
    @POST("v1/account/random")
    Observable<Response<ResponseBody>> postAccountCreate(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/account/random")
    Observable<Response<ResponseBody>> getRandomAccount(@QueryMap Map<String, Object> fieldMap);

    /**
     * A single form POST; the fields the caller supplies determine the behaviour on the server
     * side.
     */
    @FormUrlEncoded
    @POST("v1/account/reg_or_login")
    Observable<Response<ResponseBody>> regOrLogin(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/im/login")
    Observable<Response<ResponseBody>> postImLogin(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/im/create")
    Observable<Response<ResponseBody>> postCreateIm(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/im/redpacket_msg")
    Observable<Response<ResponseBody>> postRedPacketMsg(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/im/group")
    Observable<Response<ResponseBody>> postCreateGroup(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/im/group_recommend_list")
    Observable<Response<ResponseBody>> getGroupRecommendList(@QueryMap Map<String, Object> map);

    @GET("v1/im/group_default")
    Observable<Response<ResponseBody>> getDefaultGroup(@QueryMap Map<String, Object> map);

    @GET("v1/im/office_acclist")
    Observable<Response<ResponseBody>> getOfficeAccList(@QueryMap Map<String, Object> map);

    @GET("v1/im/search_list")
    Observable<Response<ResponseBody>> getImSearchList(@QueryMap Map<String, Object> map);

    /**
     * Follow and unfollow each exist twice: this pair and a second pair whose paths end in 1. They
     * are separate endpoints, so the pair a caller uses decides which server path is hit.
     */
    @FormUrlEncoded
    @POST("v1/im/follow_account")
    Observable<Response<ResponseBody>> postFollowAccount(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/im/unfollow_account")
    Observable<Response<ResponseBody>> postUnfoloowAccount(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/im/follow_list")
    Observable<Response<ResponseBody>> getFollowList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/im/is_follow")
    Observable<Response<ResponseBody>> getIsFollow(@QueryMap Map<String, Object> fieldMap);

    /**
     * The query-map variant of is_follow on its own path, distinct from getIsFollow.
     */
    @GET("v1/im/is_follow1")
    Observable<Response<ResponseBody>> getIsFollowOne(@QueryMap Map<String, Object> fieldMap);

    /**
     * Form-encoded counterpart of postFollowAccount on the follow_account1 path.
     */
    @FormUrlEncoded
    @POST("v1/im/follow_account1")
    Observable<Response<ResponseBody>> postFollowAccount1(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/im/unfollow_account1")
    Observable<Response<ResponseBody>> postUnfoloowAccount1(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/im/report")
    Observable<Response<ResponseBody>> postReport(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/wallet/delete")
    Observable<Response<ResponseBody>> postWalletDel(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/banner/list")
    Observable<Response<ResponseBody>> getBanner(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/banner/superlist")
    Observable<Response<ResponseBody>> getSuperBanner(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/banner/homelist")
    Observable<Response<ResponseBody>> getHomeBanner(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/banner/swaplist")
    Observable<Response<ResponseBody>> getSwapBannerList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/label/list")
    Observable<Response<ResponseBody>> getLabelList(@QueryMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/splash/display")
    Observable<Response<ResponseBody>> postSplash(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/hotlist/list")
    Observable<Response<ResponseBody>> getHotList(@QueryMap Map<String, Object> fieldMap);

    /**
     * Although named get, this is a form-encoded POST to v1/hotlist/record.
     */
    @FormUrlEncoded
    @POST("v1/hotlist/record")
    Observable<Response<ResponseBody>> getHotListRecord(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/home")
    Observable<Response<ResponseBody>> getHomeList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/application/home")
    Observable<Response<ResponseBody>> getHomeListBy(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/application/home_list")
    Observable<Response<ResponseBody>> getHomeListNw(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/application/home_section_list")
    Observable<Response<ResponseBody>> getHomeSectionList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/application/section_more")
    Observable<Response<ResponseBody>> getSectionMore(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/application/hot_list")
    Observable<Response<ResponseBody>> getApplicationHotList(@QueryMap Map<String, Object> fieldMap);

    /**
     * Host-root path; the channels come back as raw bytes for the caller to parse.
     */
    @GET("/v1/wallet/pay_channels")
    Observable<Response<ResponseBody>> getPayInfoList(@QueryMap Map<String, Object> fieldMap);

    /**
     * Adds a token through a form body; delWalletToken sends the same kind of map to the /delete
     * sibling.
     */
    @POST("v1/wallet/token")
    @FormUrlEncoded
    Observable<Response<ResponseBody>> postWalletToken(@FieldMap Map<String, Object> fieldMap);

    @POST("v1/wallet/token/delete")
    @FormUrlEncoded
    Observable<Response<ResponseBody>> delWalletToken(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/dgoods/order/list")
    Observable<Response<ResponseBody>> getDgoodsOrderList(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/contract/signature_list")
    Observable<Response<ResponseBody>> getContractSignList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/transaction/list")
    Observable<Response<ResponseBody>> getTransactionList(@QueryMap Map<String, Object> fieldMap);

    @POST("v1/wallet/token_price_list")
    Observable<Response<ResponseBody>> postTokenPriceList(@Body RequestBody body);

    /**
     * Unlike postTokenPriceList, this one starts with a slash, so it resolves from the host root.
     */
    @POST("/v1/wallet/token_price_info_list")
    Observable<Response<ResponseBody>> postTokenPriceInfoList(@Body RequestBody body);

    /**
     * The string concatenations are compile-time constants, so "CONNECT_TIMEOUT:" + 2000 becomes
     * CONNECT_TIMEOUT:2000, giving the same header text as in getTokenByQuery.
     */
    @POST("v1/wallet/check_sanctioned")
    @Headers({"Content-Type: application/json", "Accept: application/json", "CONNECT_TIMEOUT:" + 2000, "READ_TIMEOUT:" + 2000, "WRITE_TIMEOUT:" + 2000})
    Observable<Response<ResponseBody>> postCheckSanctioned(@Body RequestBody requestBody);

    @GET("/v1/swap_market/market_list")
    Observable<Response<ResponseBody>> getSwapMarketList(@QueryMap Map<String, Object> fieldMap);

    /**
     * Overload of the no-argument getSwapTokenList; passing a map sends the request to
     * /v1/swap_token/list instead.
     */
    @GET("/v1/swap_token/list")
    Observable<Response<ResponseBody>> getSwapTokenList(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/token_info")
    Observable<Response<ResponseBody>> getSwapTokenInfo(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/class_list")
    Observable<Response<ResponseBody>> getSwapClassList(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/history_pool")
    Observable<Response<ResponseBody>> getSwapHistoryPoolList(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/pools")
    Observable<Response<ResponseBody>> getSwapPools(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/trades")
    Observable<Response<ResponseBody>> getSwapFluctList(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/last_kline")
    Observable<Response<ResponseBody>> getSwapLastKlineList(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/history_kline")
    Observable<Response<ResponseBody>> getSwapHisKlineList(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/pair_lp_chart")
    Observable<Response<ResponseBody>> getSwapLpList(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/pair_lp_info")
    Observable<Response<ResponseBody>> getSwapLpInfo(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/token_tx_info")
    Observable<Response<ResponseBody>> getTokenTxInfo(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/hot_list")
    Observable<Response<ResponseBody>> getSwapHotList(@QueryMap Map<String, Object> fieldMap);

    /**
     * utc_type is sent as a header taken from the argument; a null value omits it. The JSON body
     * goes out with a forced application/json content type.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/v1/swap_market/market_optional")
    Observable<Response<ResponseBody>> postSwapMarketOptional(@Header("utc_type") String utcType, @Body RequestBody body);

    @FormUrlEncoded
    @POST("v1/device/sign")
    Observable<Response<ResponseBody>> postDeviceSign(@FieldMap Map<String, Object> param);

    /**
     * Same request shape as getUrl; getUrlPlain and getUrlResource below are identical apart from
     * their names.
     */
    @GET
    Observable<Response<ResponseBody>> getUrlText(@Url String url);

    @GET
    Observable<Response<ResponseBody>> getUrlPlain(@Url String paramString);

    @GET
    Observable<Response<ResponseBody>> getUrlResource(@Url String paramString);

    /**
     * The HttpResult payload is a plain String, not a structured type.
     */
    @GET("v1/application/search_key")
    Observable<HttpResult<String>> getSearchKey(@QueryMap Map<String, Object> paramMap);

    @GET("v1/wallet/user_protocol")
    Observable<Response<ResponseBody>> getUserProtocol(@QueryMap Map<String, Object> paramMap);

    @GET("/v1/token/info")
    Observable<Response<ResponseBody>> getRecogTokenInfo(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/token/holder_info")
    Observable<Response<ResponseBody>> getTokenHolderInfo(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/token/trading_info")
    Observable<Response<ResponseBody>> getTokenTradingInfo(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/nft_token_info/nft_price_info")
    Observable<Response<ResponseBody>> getNftPriceInfo(@QueryMap Map<String, Object> fieldMap);

    /**
     * Despite the name, this is a GET with query parameters, not a POST.
     */
    @GET("v1/wallet/sync_nft_token_metadata")
    Observable<Response<ResponseBody>> syncNftTokenMetadata(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/moac_transaction")
    Observable<Response<ResponseBody>> getMoacTransaction(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/moac_transaction/list")
    Observable<Response<ResponseBody>> getMoacTransactionList(@QueryMap Map<String, Object> fieldMap);

    // region explorer APIs
    @GET("v1/explorer/list")
    Observable<Response<ResponseBody>> getExplorerList(@QueryMap Map<String, Object> fieldMap);
    // endregion explorer APIs

    @POST("v1/wallet")
    @FormUrlEncoded
    Observable<Response<ResponseBody>> postWallet(@FieldMap Map<String, Object> fieldMap);

    /**
     * Chain list lookup; the map's entries go into the query string.
     */
    @GET("v1/block_chain/list")
    Observable<Response<ResponseBody>> getBlockChainList(@QueryMap Map<String, Object> fieldMap);

    // region PhoneCodes APIs
    @GET("v1/phone/code_list")
    Observable<HttpResult<List<PhoneCode>>> getPhoneCodeList(@QueryMap Map<String, Object> params);
    // endregion PhoneCodes APIs

    @GET("v1/boot_message")
    Observable<HttpResult<List<BootMessage>>> getBootMessages(@QueryMap Map<String, Object> fieldMap);

    /**
     * GET half of v1/command; onTimeBeat posts a form body to the same path.
     */
    @GET("v1/command")
    Observable<Response<ResponseBody>> getCommands(@QueryMap Map<String, Object> fieldMap);

    /**
     * Form POST sharing its path with getCommands; only the verb and the encoding differ.
     */
    @FormUrlEncoded
    @POST("v1/command")
    Observable<Response<ResponseBody>> onTimeBeat(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/wallet/verify_cert")
    Observable<Response<ResponseBody>> postVerifyCert(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/wallet/verify_sign")
    Observable<Response<ResponseBody>> postVerifySign(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("/v1/statistics/push_action_list")
    Observable<Response<ResponseBody>> postPushActionList(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/application/category_dapplist")
    Observable<Response<ResponseBody>> getCategoryDappList(@QueryMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/switch_push")
    Observable<Response<ResponseBody>> switchPush(@FieldMap Map<String, Object> fieldMap);

    @POST("v1/contract/parse_method_info")
    Observable<Response<ResponseBody>> postAbiFetcher(@Body RequestBody requestBody);

    @GET("v1/wallet/balance_list")
    Observable<Response<ResponseBody>> getWalletBalanceList(@QueryMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/verify_code/phone")
    Observable<Response<ResponseBody>> postEnptPhoneCode(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/verify_code/email")
    Observable<Response<ResponseBody>> postEnptEmailCode(@FieldMap Map<String, Object> fieldMap);

    /**
     * Despite the post prefix, this is a GET: the map is sent as URL query parameters, not as a
     * form body.
     */
    @GET("v1/invite_code/AliPaySign")
    Observable<Response<ResponseBody>> postAliPaySign(@QueryMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/invite_code/weixin_pay_order")
    Observable<Response<ResponseBody>> postWeixinPayOrder(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/invite_code/paypal_checkout")
    Observable<Response<ResponseBody>> postPayPalCheckOut(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/account/health_check")
    Observable<Response<ResponseBody>> postAccountHealthCheck(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/invite_code/invite_account")
    Observable<Response<ResponseBody>> postInviteCode(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/invite_code/account_fee")
    Observable<Response<ResponseBody>> getAccountFee(@QueryMap Map<String, Object> fieldMap);

    /**
     * Form POST to add a wallet; deleteWalletById sends to the deletebyid sibling path.
     */
    @FormUrlEncoded
    @POST("v1/wallet/add")
    Observable<Response<ResponseBody>> walletAdd(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/wallet/deletebyid")
    Observable<Response<ResponseBody>> deleteWalletById(@FieldMap Map<String, Object> fieldMap);

    /**
     * The caller's URL replaces the base URL. The authorization string goes in the Authorization
     * header, and is left out if null. The body is forced to application/json.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<Response<ResponseBody>> postUrlWithAuthorization(@Url String url, @Header("Authorization") String authorization, @Body RequestBody body);

    /**
     * Every map entry becomes a header, with its value converted via toString(); a null map
     * throws. There is no forced content type, so the body's own media type is used.
     */
    @POST
    Observable<Response<ResponseBody>> postUrlWithHeaders(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<Response<ResponseBody>> postUrlWithHeadersJson(@Url String url, @HeaderMap Map<String, Object> headers, @Body RequestBody body);

    /**
     * Adds a Signer header from the argument, left out when null, on a JSON POST to a caller-given
     * URL.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<Response<ResponseBody>> postUrlWithSigner(@Url String url, @Header("Signer") String signer, @Body RequestBody body);

    @FormUrlEncoded
    @POST("v1/account/update_auth")
    Observable<Response<ResponseBody>> postChangeSwapPassword(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/wallet/defi_protocol_list")
    Observable<Response<ResponseBody>> getDefiProtocolList(@QueryMap Map<String, Object> fieldMap);

    /**
     * Caller-given URL with a JSON content type; postUrlBodyJson below is identical apart from its
     * name.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<Response<ResponseBody>> postUrlBody(@Url String url, @Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<Response<ResponseBody>> postUrlBodyJson(@Url String url, @Body RequestBody body);

    /**
     * The map's entries are appended to whatever query the caller's URL already has.
     */
    @GET
    Observable<Response<ResponseBody>> getUrlWithQueryMap(@Url String url, @QueryMap Map<String, Object> queryMap);

    /**
     * Form-encodes the map into the body of a POST to a caller-given URL.
     */
    @FormUrlEncoded
    @POST
    Observable<Response<ResponseBody>> postUrlWithFields(@Url String url, @FieldMap Map<String, Object> fieldMap);

    /**
     * The Map body goes through the configured converter, unlike the RequestBody variants, which
     * are sent as-is.
     */
    @POST
    Observable<Response<ResponseBody>> postUrlWithBody(@Url String url, @Body Map<String, Object> body);

    /**
     * Form-encoded alert update; postAlertDelete uses the same shape on the delete path.
     */
    @FormUrlEncoded
    @POST("v1/alert/update")
    Observable<Response<ResponseBody>> postAlertUpdate(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/alert/delete")
    Observable<Response<ResponseBody>> postAlertDelete(@FieldMap Map<String, Object> fieldMap);

    /**
     * Same signature and behaviour as getUrlWithQueryMap, under another name.
     */
    @GET
    Observable<Response<ResponseBody>> getUrlWithQueryMapAlt(@Url String url, @QueryMap Map<String, Object> queryMap);

    @GET
    Observable<Response<ResponseBody>> fetchUrl(@Url String url);

    /**
     * Each map entry becomes a request header; no query parameters are added.
     */
    @GET
    Observable<Response<ResponseBody>> getUrlWithHeaders(@Url String url, @HeaderMap Map<String, Object> headers);

    /**
     * Caller-given URL plus query parameters; getExternalUrlWithQuery has the same shape.
     */
    @GET
    Observable<Response<ResponseBody>> getExternalUrlWithParams(@Url String url, @QueryMap Map<String, Object> queryMap);

    @GET
    Observable<Response<ResponseBody>> getExternalUrlWithQuery(@Url String url, @QueryMap Map<String, Object> queryMap);

    @GET("v1//api")
    Observable<Response<ResponseBody>> getApi(@QueryMap Map<String, Object> fieldMap);

    /**
     * No leading slash, so this path is appended under the base URL's path like the other relative
     * paths, but it starts with its own segment instead of v1.
     */
    @POST("fiat24/v1/deposit/callback")
    Observable<Response<ResponseBody>> postDepositCallback(@Body RequestBody body);
}
