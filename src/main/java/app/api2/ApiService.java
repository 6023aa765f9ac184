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

import tx.e0_2;
import tx.g0_2;

import zr.b0_2;

public interface ApiService {
    @POST("v1/stats")
    @Headers({"Content-Type: text/plain", "Accept: application/json"})
    b0_2<Response<g0_2>> postStats(@Body e0_2 requestBody);

    @GET("v1/currency_rate")
    b0_2<Response<g0_2>> getCurrencyRate();

    @GET("v1/currency_rate_list_new")
    b0_2<Response<g0_2>> getCurrencyRateListNew();

    /**
     * Map values are sent as their string form. For example, {"page": 2, "ids": List.of(1, 2)}
     * becomes page=2&ids=%5B1%2C%202%5D. A list therefore goes out as one bracketed value, not as
     * repeated keys.
     */
    @GET("v1/block_chain/delay_info")
    b0_2<Response<g0_2>> getBlockChainDelayInfo(@QueryMap Map<String, Object> map);

    @GET("v1/endpoint/all_list")
    b0_2<Response<g0_2>> getEndpointAllList();

    @GET("v1/transaction")
    b0_2<Response<g0_2>> getTransactions(@QueryMap Map<String, Object> map);

    @GET("v1/wallet/getnowblock")
    b0_2<Response<g0_2>> getNowBlock();

    @POST("v1/transaction")
    @FormUrlEncoded
    b0_2<Response<g0_2>> postTransaction(@FieldMap Map<String, Object> map);

    @GET("v1/alert/list")
    b0_2<HttpResult<List<RamWarnItem>>> getRamWarnList(@QueryMap Map<String, Object> map);

    @GET("v1/alert_open")
    b0_2<HttpResult<RamWarnConfig>> getRamWarnConfig(@QueryMap Map<String, Object> map);

    @POST("v1/alert_open")
    @FormUrlEncoded
    b0_2<Response<g0_2>> postRamWarnConfig(@FieldMap Map<String, Object> fieldMap);

    @POST("v1/alert")
    @FormUrlEncoded
    b0_2<Response<g0_2>> postAlert(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/eos_transaction_action/last_ram_list")
    b0_2<HttpResult<List<RamRecord>>> getLastRamList();

    @GET("v1/eos_transaction_action/ram_large_list")
    b0_2<HttpResult<List<RamRecord>>> getRamLargeList();

    @GET("v1/ram_dist")
    b0_2<HttpResult<RamPieData>> getRamDistribution();

    @GET("v1/ram_account/topn")
    b0_2<HttpResult<List<TopHolder>>> getRamTopHolders();

    @GET("v1/ram_config")
    b0_2<HttpResult<RamConfig>> getRamConfig();

    /**
     * Root-relative, so this ignores any path on the base URL. The map body has no fixed
     * Content-Type; its encoding comes from the converter that handles Map.
     */
    @POST("/v1/history/get_key_accounts")
    b0_2<Response<g0_2>> postKeyAccounts(@Body Map<String, Object> params);

    @GET("v1/upgrade1")
    b0_2<HttpResult<UpgradeInfo>> getUpgradeInfo(@QueryMap Map<String, Object> map);

    @GET("v1/wallet/balance")
    b0_2<Response<g0_2>> getWalletBalance(@QueryMap Map<String, Object> map);

    @GET("/v1/swap_market/search")
    b0_2<Response<g0_2>> searchSwapMarket(@QueryMap Map<String, Object> map);

    @GET("v1/transaction/utxo_list")
    b0_2<Response<g0_2>> getUtxoList(@QueryMap Map<String, Object> map);

    /**
     * The fixed JSON headers override the body's own media type.
     */
    @POST("/v1/transaction/simulate")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    b0_2<Response<g0_2>> simluateTransaction(@Body e0_2 body);

    @GET("v1/fees/recommended")
    b0_2<Response<g0_2>> getRecommendedFees(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/block_chain/fee_list")
    b0_2<Response<g0_2>> getBlockChainFeeList(@QueryMap Map<String, Object> map);

    @GET("v1/block_chain/fee")
    b0_2<Response<g0_2>> getBlockChainFee(@QueryMap Map<String, Object> map);

    @GET("/v1/message/list")
    b0_2<Response<g0_2>> getMessageList(@QueryMap Map<String, Object> map);

    @POST("/v1/message/newregtoken")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    b0_2<Response<g0_2>> postRegToken(@Body e0_2 body);

    @POST("/v1/message/bind_regtoken_addresses")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    b0_2<Response<g0_2>> postBindRegTokenAddresses(@Body e0_2 body);

    @GET("v1/red_point/list")
    b0_2<Response<g0_2>> getRedPointList(@QueryMap Map<String, Object> map);

    @GET("v1/market")
    b0_2<Response<g0_2>> getMarket();

    @GET("v1/wallet/token_list")
    b0_2<Response<g0_2>> getWalletTokenList(@QueryMap Map<String, Object> map);

    /**
     * No Content-Type is declared, so the body is sent with whatever media type it carries.
     */
    @POST("v1/wallet/token_balance_list")
    b0_2<Response<g0_2>> postTokenBalanceList(@Body e0_2 body);

    @GET("v1/sign/table")
    b0_2<Response<g0_2>> getSignTable(@QueryMap Map<String, Object> map);

    @GET("v1/sign/info")
    b0_2<Response<g0_2>> getSignInfo(@QueryMap Map<String, Object> map);

    @GET("v1/sign/config")
    b0_2<Response<g0_2>> getSignConfig(@QueryMap Map<String, Object> map);

    /**
     * A null version drops the "version" parameter entirely; an empty string is sent as
     * "version=".
     */
    @GET("v1/version")
    b0_2<Response<g0_2>> getVersion(@Query("version") String version);

    @GET("v1/news/list")
    b0_2<Response<g0_2>> getNewsList(@QueryMap Map<String, Object> map);

    @GET
    b0_2<Response<g0_2>> getUrlWithTimestamp(@Url String url, @Query("t") long timestamp);

    /**
     * Builds the same request as getUrlWithTimestamp.
     */
    @GET
    b0_2<Response<g0_2>> getUrlWithTimestampSecondary(@Url String url, @Query("t") long timestamp);

    @GET("v1/token/search")
    b0_2<Response<g0_2>> searchToken(@QueryMap Map<String, Object> map);

    @GET("v1/token_by_symbol")
    b0_2<Response<g0_2>> getTokenBySymbol(@QueryMap Map<String, Object> map);

    @GET("v1/all_token/list")
    b0_2<Response<g0_2>> getAllTokenList(@QueryMap Map<String, Object> map);

    /**
     * The only map here typed to String values. The null-key and null-value rule still applies.
     */
    @GET("v1/token/hot_list")
    b0_2<Response<g0_2>> getHotTokens(@QueryMap Map<String, String> map);

    @GET("v1/category/application_list")
    b0_2<Response<g0_2>> getCategoryApplicationList(@QueryMap Map<String, Object> map);

    @GET("v1/swap/config")
    b0_2<Response<g0_2>> getSwapConfig();

    /**
     * This no-argument overload hits v1/swap/token_list. The overload that takes a map goes to a
     * different endpoint, /v1/swap_token/list, and the argument list alone picks which one is
     * used.
     */
    @GET("v1/swap/token_list")
    b0_2<Response<g0_2>> getSwapTokenList();

    @GET("v1/swap/bridge_tokens")
    b0_2<Response<g0_2>> getBridgeTokens();

    @GET("v1/swap/source_info")
    b0_2<Response<g0_2>> getSwapSourceInfo();

    @GET("v1/dgoods/order/price_token")
    b0_2<Response<g0_2>> getDgoodsPriceToken(@QueryMap Map<String, Object> map);

    @GET("v1/dgoods/order/fuzzysearch_token")
    b0_2<Response<g0_2>> searchDgoodsToken(@QueryMap Map<String, Object> map);

    @GET("v1/dgoods/token/acct_token")
    b0_2<Response<g0_2>> getAcctTokens(@QueryMap Map<String, Object> map);

    @GET("v1/dgoods/token/acct_tokenids")
    b0_2<Response<g0_2>> getAcctTokenIds(@QueryMap Map<String, Object> map);

    @GET("v1/dgoods/token/acct_token_byname")
    b0_2<Response<g0_2>> getAcctTokenByName(@QueryMap Map<String, Object> map);

    @GET("v1/dgoods/token/acct_emoji_detail")
    b0_2<Response<g0_2>> getAcctEmojiDetail(@QueryMap Map<String, Object> map);

    @GET("v1/application/list")
    b0_2<Response<g0_2>> getApplicationList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/application/more")
    b0_2<HttpResult<List<DappItem>>> getMoreApplications(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/application/listbyids")
    b0_2<HttpResult<List<DappItem>>> getDappListByIds(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/statistics/dapp_white_list")
    b0_2<Response<g0_2>> getDappWhiteList(@QueryMap Map<String, Object> map);

    @GET("v1/application/listbyids_new")
    b0_2<HttpResult<List<DappItem>>> getDappListByIdsNew(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/eos_vote_proxy")
    b0_2<Response<g0_2>> getEosVoteProxy(@QueryMap Map<String, Object> fieldMap);

    /**
     * Same path as getEosVoteProxy; only the verb and the encoding differ.
     */
    @FormUrlEncoded
    @POST("v1/eos_vote_proxy")
    b0_2<Response<g0_2>> postEosVoteProxy(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/eos_vote_proxy/list")
    b0_2<HttpResult<List<ProxyInfo>>> getEosVoteProxyList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/bp/universal_list")
    b0_2<Response<g0_2>> getBpUniversalList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/bp/universal_vote_list")
    b0_2<Response<g0_2>> getBpUniversalVoteList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/bp/listbyowners")
    b0_2<Response<g0_2>> getBpListByOwners(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/exchange/charge_list")
    b0_2<Response<g0_2>> getExchangeChargeList();

    /**
     * A null account omits the "account" parameter.
     */
    @GET("v1/vote_proxy")
    b0_2<Response<g0_2>> getVoteProxyByAccount(@Query("account") String account);

    @FormUrlEncoded
    @POST("v1/vote_proxy")
    b0_2<Response<g0_2>> postVoteProxy(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/transaction_action/universal")
    b0_2<Response<g0_2>> getUniversalTransactionAction(@QueryMap Map<String, Object> map);

    /**
     * Three methods share this path. Here the map goes into the URL query, and the body is sent
     * with its own media type and no form encoding.
     */
    @POST("v1/transaction_action/universal")
    b0_2<Response<g0_2>> postUniversalTransactionActionForm(@QueryMap Map<String, Object> map, @Body e0_2 body);

    /**
     * Form variant: the map becomes the request body, not the query string.
     */
    @FormUrlEncoded
    @POST("v1/transaction_action/universal")
    b0_2<Response<g0_2>> postUniversalTransactionAction(@FieldMap Map<String, Object> map);

    @GET("v1/transaction_action/universal_list")
    b0_2<Response<g0_2>> getUniversalTransactionList(@QueryMap Map<String, Object> map);

    @GET("v1/article/list")
    b0_2<Response<g0_2>> getArticleList(@QueryMap Map<String, Object> map);

    @GET("v1/application/system_category_list")
    b0_2<Response<g0_2>> getSystemCategoryList(@QueryMap Map<String, Object> map);

    @GET("v1/application/category_list")
    b0_2<Response<g0_2>> getCategoryList(@QueryMap Map<String, Object> map);

    @GET("v1/application/config_application")
    b0_2<Response<g0_2>> getConfigApplication(@QueryMap Map<String, Object> map);

    @GET("v1/application/general_list")
    b0_2<Response<g0_2>> getGeneralApplicationList(@QueryMap Map<String, Object> fieldMap);

    /**
     * A null data value drops the field, leaving an empty form body.
     */
    @FormUrlEncoded
    @POST("v1/device")
    b0_2<Response<g0_2>> postDevice(@Field("data") String data);

    /**
     * Same path as postDevice; the verb selects the endpoint.
     */
    @GET("v1/device")
    b0_2<HttpResult<DeviceInfo>> getDeviceInfo(@QueryMap Map<String, Object> map);

    @POST("v1/device_dex_pair_market")
    b0_2<Response<g0_2>> postDeviceDexPairMarket(@Body e0_2 body);

    @POST("v1/device_dex_pair_market/delete")
    b0_2<Response<g0_2>> postDeleteDeviceDexPairMarket(@Body e0_2 body);

    @FormUrlEncoded
    @POST("v1/device_application")
    b0_2<Response<g0_2>> postDeviceApplication(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/device_application/delete")
    b0_2<Response<g0_2>> postDeleteDeviceApplication(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/token/history")
    b0_2<Response<g0_2>> getTokenHistory(@QueryMap Map<String, Object> fieldMap);

    /**
     * Shares this path with getTokenByQuery, which differs only in its headers.
     */
    @GET("v1/token")
    b0_2<Response<g0_2>> getToken(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/token/kylin/id")
    b0_2<HttpResult<TokenInfo>> getKylinTokenInfo(@QueryMap Map<String, Object> map);

    @GET("v1/swap/third_party_token_list")
    b0_2<Response<g0_2>> getThirdPartyTokenList(@QueryMap Map<String, Object> fieldMap);

    /**
     * An absolute URL replaces the base URL. A relative one is resolved against the base under the
     * same slash rule as fixed paths.
     */
    @GET
    b0_2<Response<g0_2>> getUrl(@Url String url);

    /**
     * A null apiKey omits the X-API-KEY header instead of sending an empty one.
     */
    @GET
    b0_2<Response<g0_2>> getUrlWithApiKey(@Url String url, @Header("X-API-KEY") String apiKey, @QueryMap Map<String, Object> fieldMap);

    @GET("v1/splash/last_new")
    b0_2<HttpResult<SplashAd>> getLastSplash(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/splash/last")
    b0_2<HttpResult<SplashAd>> getLastSplashAd(@QueryMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/point")
    b0_2<Response<g0_2>> postPoint(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/point/get_or_create")
    b0_2<HttpResult<InviteDetail>> postGetOrCreatePoint(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/market/top")
    b0_2<Response<g0_2>> getTopMarket();

    @GET("v1/transaction/check")
    b0_2<Response<g0_2>> getTransactionCheck(@QueryMap Map<String, Object> fieldMap);

    @Streaming
    @GET
    b0_2<Response<g0_2>> streamUrl(@Url String url);

    @GET("v1/account/delegate_list")
    b0_2<HttpResult<List<StakeInfo>>> getDelegateList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/rate/eos_byte")
    b0_2<Response<g0_2>> getEosByteRate();

    @GET("v1/resource/cpu_rent_list")
    b0_2<Response<g0_2>> getEosCPURentList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/token/list")
    b0_2<Response<g0_2>> getTokens(@QueryMap Map<String, Object> map);

    @GET("v1/tokenbyid")
    b0_2<Response<g0_2>> getTokenById(@QueryMap Map<String, Object> map);

    /**
     * The timeout entries travel as ordinary request headers. Nothing in this interface turns them
     * into client timeouts.
     */
    @GET("v1/token")
    @Headers({"Content-Type: application/json", "Accept: application/json", "CONNECT_TIMEOUT:2000", "READ_TIMEOUT:2000", "WRITE_TIMEOUT:2000"})
    b0_2<Response<g0_2>> getTokenByQuery(@QueryMap Map<String, Object> map);

    @POST("v1/token/batch")
    b0_2<Response<g0_2>> postTokenBatch(@Body e0_2 body);

    @FormUrlEncoded
    @POST("v1/token_market")
    b0_2<Response<g0_2>> postTokenMarket(@FieldMap Map<String, Object> map);

    /**
     * A null id drops the field, leaving an empty form body.
     */
    @FormUrlEncoded
    @POST("v1/token_market/delete")
    b0_2<Response<g0_2>> deleteTokenMarket(@Field("id") String id);

    @GET("/v1/tp_card/config")
    b0_2<Response<g0_2>> getDradeTiaConfig(@QueryMap Map<String, Object> params);

    @GET("v1/token_market/list")
    b0_2<Response<g0_2>> getTokenMarketList(@QueryMap Map<String, Object> map);

    @GET("v1/token_market/search_list")
    b0_2<Response<g0_2>> searchTokenMarket(@QueryMap Map<String, Object> map);

    @GET("v1/token_market/hot_list")
    b0_2<Response<g0_2>> getTokenMarketHotList(@QueryMap Map<String, Object> map);

    @GET("v1/token_market_exchange/tpt_list")
    b0_2<Response<g0_2>> getTokenMarketTptList();

    @GET("/v1/token_market/get_token_market")
    b0_2<Response<g0_2>> getTokenMarket(@QueryMap Map<String, Object> map);

    @GET("v1/wallet/nft_token_info_list")
    b0_2<Response<g0_2>> getNftTokenInfoList(@QueryMap Map<String, Object> map);

    @GET("v1/dex_pair_market/classify")
    b0_2<Response<g0_2>> getDexPairClassify();

    @GET("v1/dex_pair_market/list_new")
    b0_2<Response<g0_2>> getDexPairMarketListNew(@QueryMap Map<String, Object> map);

    @GET("v1/dex_pair_market/list")
    b0_2<Response<g0_2>> getDexPairMarketList(@QueryMap Map<String, Object> map);

    @GET("v1/redpacket/info")
    b0_2<Response<g0_2>> getRedPacketInfo(@QueryMap Map<String, Object> map);

    @GET("v1/redpacket/get_broad_packet")
    b0_2<Response<g0_2>> getBroadRedPacket();

    @GET("v1/redpacket/get_id")
    b0_2<Response<g0_2>> getRedPacketId();

    @FormUrlEncoded
    @POST("v1/redpacket/claim")
    b0_2<Response<g0_2>> packetClaim(@FieldMap Map<String, Object> map);

    @GET("v1/redpacket/token_list")
    b0_2<Response<g0_2>> getPacketTokenList(@QueryMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/invite_code/invite_account_new")
    @Deprecated
    b0_2<Response<g0_2>> postInviteAccountNew(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/invite_code/create_account")
    b0_2<Response<g0_2>> postCreateAccount(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/invite_code/validate")
    b0_2<Response<g0_2>> getInviteCode(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/invite_code/getcode")
    b0_2<Response<g0_2>> fetchInviteCode(@QueryMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/account/random")
    b0_2<Response<g0_2>> postAccountCreate(@FieldMap Map<String, Object> fieldMap);

    /**
     * Same path as postAccountCreate; GET sends the map as a query, POST sends it as a form body.
     */
    @GET("v1/account/random")
    b0_2<Response<g0_2>> getRandomAccount(@QueryMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/account/reg_or_login")
    b0_2<Response<g0_2>> regOrLogin(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/im/login")
    b0_2<Response<g0_2>> postImLogin(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/im/create")
    b0_2<Response<g0_2>> postCreateIm(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/im/redpacket_msg")
    b0_2<Response<g0_2>> postRedPacketMsg(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/im/group")
    b0_2<Response<g0_2>> postCreateGroup(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/im/group_recommend_list")
    b0_2<Response<g0_2>> getGroupRecommendList(@QueryMap Map<String, Object> map);

    @GET("v1/im/group_default")
    b0_2<Response<g0_2>> getDefaultGroup(@QueryMap Map<String, Object> map);

    @GET("v1/im/office_acclist")
    b0_2<Response<g0_2>> getOfficeAccList(@QueryMap Map<String, Object> map);

    @GET("v1/im/search_list")
    b0_2<Response<g0_2>> postGroupRecommendList(@QueryMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/im/follow_account")
    b0_2<Response<g0_2>> postFollowAccount(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/im/unfollow_account")
    b0_2<Response<g0_2>> postUnfoloowAccount(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/im/follow_list")
    b0_2<Response<g0_2>> getFollowList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/im/is_follow")
    b0_2<Response<g0_2>> getIsFollow(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/im/is_follow1")
    b0_2<Response<g0_2>> getIsFollowOne(@QueryMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/im/follow_account1")
    b0_2<Response<g0_2>> postFollowAccount1(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/im/unfollow_account1")
    b0_2<Response<g0_2>> postUnfoloowAccount1(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/im/report")
    b0_2<Response<g0_2>> postReport(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/wallet/delete")
    b0_2<Response<g0_2>> postWalletDel(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/banner/list")
    b0_2<Response<g0_2>> getBanner(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/banner/superlist")
    b0_2<Response<g0_2>> getSuperBanner(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/banner/homelist")
    b0_2<Response<g0_2>> getHomeBanner(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/banner/swaplist")
    b0_2<Response<g0_2>> getSwapBannerList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/label/list")
    b0_2<Response<g0_2>> getLabelList(@QueryMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/splash/display")
    b0_2<Response<g0_2>> postSplash(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/hotlist/list")
    b0_2<Response<g0_2>> getHotList(@QueryMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/hotlist/record")
    b0_2<Response<g0_2>> getHotListRecord(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/home")
    b0_2<Response<g0_2>> getHomeList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/application/home")
    b0_2<Response<g0_2>> getHomeListBy(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/application/home_list")
    b0_2<Response<g0_2>> getHomeListNw(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/application/home_section_list")
    b0_2<Response<g0_2>> getHomeSectionList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/application/section_more")
    b0_2<Response<g0_2>> getSectionMore(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/application/hot_list")
    b0_2<Response<g0_2>> getHostList(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/wallet/pay_channels")
    b0_2<Response<g0_2>> getPayInfoList(@QueryMap Map<String, Object> fieldMap);

    @POST("v1/wallet/token")
    @FormUrlEncoded
    b0_2<Response<g0_2>> postWalletToken(@FieldMap Map<String, Object> fieldMap);

    @POST("v1/wallet/token/delete")
    @FormUrlEncoded
    b0_2<Response<g0_2>> delWalletToken(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/dgoods/order/list")
    b0_2<Response<g0_2>> getDgoodsOrderList(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/contract/signature_list")
    b0_2<Response<g0_2>> getContractSignList(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/transaction/list")
    b0_2<Response<g0_2>> getTransactionList(@QueryMap Map<String, Object> fieldMap);

    @POST("v1/wallet/token_price_list")
    b0_2<Response<g0_2>> postTokenPriceList(@Body e0_2 body);

    @POST("/v1/wallet/token_price_info_list")
    b0_2<Response<g0_2>> postTokenPriceInfoList(@Body e0_2 body);

    /**
     * "CONNECT_TIMEOUT:" + 2000 folds to the constant "CONNECT_TIMEOUT:2000", the same text as in
     * getTokenByQuery. Annotation values must be compile-time constants, so only literals and
     * static final constants can be used here.
     */
    @POST("v1/wallet/check_sanctioned")
    @Headers({"Content-Type: application/json", "Accept: application/json", "CONNECT_TIMEOUT:" + 2000, "READ_TIMEOUT:" + 2000, "WRITE_TIMEOUT:" + 2000})
    b0_2<Response<g0_2>> postCheckSanctioned(@Body e0_2 requestBody);

    @GET("/v1/swap_market/market_list")
    b0_2<Response<g0_2>> getSwapMarketList(@QueryMap Map<String, Object> fieldMap);

    /**
     * Different endpoint from the no-argument getSwapTokenList, despite the shared name.
     */
    @GET("/v1/swap_token/list")
    b0_2<Response<g0_2>> getSwapTokenList(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/token_info")
    b0_2<Response<g0_2>> getSwapTokenInfo(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/class_list")
    b0_2<Response<g0_2>> getSwapClassList(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/history_pool")
    b0_2<Response<g0_2>> getSwapHistoryPoolList(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/pools")
    b0_2<Response<g0_2>> getSwapPrivateList1(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/trades")
    b0_2<Response<g0_2>> getSwapFluctList(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/last_kline")
    b0_2<Response<g0_2>> getSwapLastKlineList(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/history_kline")
    b0_2<Response<g0_2>> getSwapHisKlineList(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/pair_lp_chart")
    b0_2<Response<g0_2>> getSwapLpList(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/pair_lp_info")
    b0_2<Response<g0_2>> getSwapLpInfo(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/token_tx_info")
    b0_2<Response<g0_2>> getTokenTxInfo(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/swap_market/hot_list")
    b0_2<Response<g0_2>> getSwapHotList(@QueryMap Map<String, Object> fieldMap);

    /**
     * A null utcType omits the utc_type header. The fixed Content-Type overrides the body's media
     * type.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/v1/swap_market/market_optional")
    b0_2<Response<g0_2>> postSwapMarketOptional(@Header("utc_type") String utcType, @Body e0_2 body);

    @FormUrlEncoded
    @POST("v1/device/sign")
    b0_2<Response<g0_2>> postDeviceSign(@FieldMap Map<String, Object> param);

    /**
     * Builds the same request as getUrl.
     */
    @GET
    b0_2<Response<g0_2>> getUrlText(@Url String url);

    /**
     * Builds the same request as getUrl.
     */
    @GET
    b0_2<Response<g0_2>> getUrlPlain(@Url String paramString);

    /**
     * Builds the same request as getUrl.
     */
    @GET
    b0_2<Response<g0_2>> getUrlResource(@Url String paramString);

    @GET("v1/application/search_key")
    b0_2<HttpResult<String>> getSearchKey(@QueryMap Map<String, Object> paramMap);

    @GET("v1/wallet/user_protocol")
    b0_2<Response<g0_2>> getUserProtocol(@QueryMap Map<String, Object> paramMap);

    @GET("/v1/token/info")
    b0_2<Response<g0_2>> getRecogTokenInfo(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/token/holder_info")
    b0_2<Response<g0_2>> getTokenHolderInfo(@QueryMap Map<String, Object> fieldMap);

    @GET("/v1/token/trading_info")
    b0_2<Response<g0_2>> getTokenTradingInfo(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/nft_token_info/nft_price_info")
    b0_2<Response<g0_2>> getNftPriceInfo(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/wallet/sync_nft_token_metadata")
    b0_2<Response<g0_2>> syncNftTokenMetadata(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/moac_transaction")
    b0_2<Response<g0_2>> getMoacTransaction(@QueryMap Map<String, Object> fieldMap);

    @GET("v1/moac_transaction/list")
    b0_2<Response<g0_2>> getMoacTransactionList(@QueryMap Map<String, Object> fieldMap);

    // region explorer APIs
    @GET("v1/explorer/list")
    b0_2<Response<g0_2>> getExplorerList(@QueryMap Map<String, Object> fieldMap);
    // endregion explorer APIs

    @POST("v1/wallet")
    @FormUrlEncoded
    b0_2<Response<g0_2>> postBpText(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/block_chain/list")
    b0_2<Response<g0_2>> blocHainList(@QueryMap Map<String, Object> fieldMap);

    // region PhoneCodes APIs
    @GET("v1/phone/code_list")
    b0_2<HttpResult<List<PhoneCode>>> getPhoneCodeList(@QueryMap Map<String, Object> params);
    // endregion PhoneCodes APIs

    @GET("v1/boot_message")
    b0_2<HttpResult<List<BootMessage>>> getBootMessages(@QueryMap Map<String, Object> fieldMap);

    /**
     * Same path as onTimeBeat; GET sends the map as a query, POST as a form body.
     */
    @GET("v1/command")
    b0_2<Response<g0_2>> getBootMessages1(@QueryMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/command")
    b0_2<Response<g0_2>> onTimeBeat(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/wallet/verify_cert")
    b0_2<Response<g0_2>> postVerifyCert(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/wallet/verify_sign")
    b0_2<Response<g0_2>> postVerifySign(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("/v1/statistics/push_action_list")
    b0_2<Response<g0_2>> postPushActionList(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/application/category_dapplist")
    b0_2<Response<g0_2>> getCategoryDappList(@QueryMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/switch_push")
    b0_2<Response<g0_2>> openTtWaller(@FieldMap Map<String, Object> fieldMap);

    @POST("v1/contract/parse_method_info")
    b0_2<Response<g0_2>> postAbiFetcher(@Body e0_2 requestBody);

    @GET("v1/wallet/balance_list")
    b0_2<Response<g0_2>> getTmFees(@QueryMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/verify_code/phone")
    b0_2<Response<g0_2>> postEnptPhoneCode(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/verify_code/email")
    b0_2<Response<g0_2>> postEnptEmailCode(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/invite_code/AliPaySign")
    b0_2<Response<g0_2>> postAliPaySign(@QueryMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/invite_code/weixin_pay_order")
    b0_2<Response<g0_2>> postWeixinPayOrder(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/invite_code/paypal_checkout")
    b0_2<Response<g0_2>> postPayPalCheckOut(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/account/health_check")
    b0_2<Response<g0_2>> postAccountHealthCheck(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/invite_code/invite_account")
    b0_2<Response<g0_2>> postInviteCode(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/invite_code/account_fee")
    b0_2<Response<g0_2>> getAccountFee(@QueryMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/wallet/add")
    b0_2<Response<g0_2>> walletAdd(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/wallet/deletebyid")
    b0_2<Response<g0_2>> deleteWalletById(@FieldMap Map<String, Object> fieldMap);

    /**
     * A null authorization omits the Authorization header.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    b0_2<Response<g0_2>> postUrlWithAuthorization(@Url String url, @Header("Authorization") String authorization, @Body e0_2 body);

    /**
     * No fixed Content-Type here. A "Content-Type" entry in the headers map sets the body's media
     * type; without one, the body keeps its own.
     */
    @POST
    b0_2<Response<g0_2>> postUrlWithHeaders(@Url String url, @HeaderMap Map<String, Object> headers, @Body e0_2 body);

    /**
     * Map headers are applied after the fixed ones. A "Content-Type" entry in the map therefore
     * wins over the JSON default.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    b0_2<Response<g0_2>> postUrlWithHeadersJson(@Url String url, @HeaderMap Map<String, Object> headers, @Body e0_2 body);

    /**
     * A null signer omits the Signer header.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    b0_2<Response<g0_2>> postUrlWithSigner(@Url String url, @Header("Signer") String signer, @Body e0_2 body);

    @FormUrlEncoded
    @POST("v1/account/update_auth")
    b0_2<Response<g0_2>> postChangeSwapPassword(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/wallet/defi_protocol_list")
    b0_2<Response<g0_2>> getDefiProtocolList(@QueryMap Map<String, Object> fieldMap);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    b0_2<Response<g0_2>> postUrlBody(@Url String url, @Body e0_2 body);

    /**
     * Builds the same request as postUrlBody.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    b0_2<Response<g0_2>> postUrlBodyJson(@Url String url, @Body e0_2 body);

    /**
     * Map entries are appended after any query already present in the URL.
     */
    @GET
    b0_2<Response<g0_2>> getUrlWithQueryMap(@Url String url, @QueryMap Map<String, Object> queryMap);

    /**
     * Needs at least one field at the type level. An empty map still sends an empty form body.
     */
    @FormUrlEncoded
    @POST
    b0_2<Response<g0_2>> postUrlWithFields(@Url String url, @FieldMap Map<String, Object> fieldMap);

    /**
     * No fixed Content-Type; the map's encoding comes from the converter that handles Map.
     */
    @POST
    b0_2<Response<g0_2>> postUrlWithBody(@Url String url, @Body Map<String, Object> body);

    @FormUrlEncoded
    @POST("v1/alert/update")
    b0_2<Response<g0_2>> postAlertUpdate(@FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("v1/alert/delete")
    b0_2<Response<g0_2>> postAlertDelete(@FieldMap Map<String, Object> fieldMap);

    /**
     * Builds the same request as getUrlWithQueryMap.
     */
    @GET
    b0_2<Response<g0_2>> getUrlWithQueryMapAlt(@Url String url, @QueryMap Map<String, Object> queryMap);

    /**
     * Builds the same request as getUrl.
     */
    @GET
    b0_2<Response<g0_2>> fetchUrl(@Url String url);

    @GET
    b0_2<Response<g0_2>> getUrlWithHeaders(@Url String url, @HeaderMap Map<String, Object> headers);

    /**
     * Builds the same request as getUrlWithQueryMap.
     */
    @GET
    b0_2<Response<g0_2>> getExternalUrlWithParams(@Url String url, @QueryMap Map<String, Object> queryMap);

    /**
     * Builds the same request as getUrlWithQueryMap.
     */
    @GET
    b0_2<Response<g0_2>> getExternalUrlWithQuery(@Url String url, @QueryMap Map<String, Object> queryMap);

    @GET("v1//api")
    b0_2<Response<g0_2>> getApi(@FieldMap Map<String, Object> fieldMap);
}
