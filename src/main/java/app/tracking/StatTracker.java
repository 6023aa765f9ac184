/*
 * Turns app actions into named tracking events. Most methods create an EventBuilder with the given
 * context, set a fixed event name with event(), add string parameters with param(), and finish
 * with send(). Callers need no instance because every member is static. Only three pieces of state
 * persist between calls: the cached deviceId, the "stat_data" preference that logStat appends to,
 * and one "statActive_" date per chain that limits logActiveDevices to one report per chain while
 * that date string is unchanged. Several methods also send a copy of a value prefixed with
 * IPManager.getInstance().getChannel() and "_", and numbers and booleans are turned into text
 * before they are passed to param().
 */
package app.tracking;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenmenix.activity.main.market.swap.model.Bridge;
import com.fenmenix.activity.main.market.swap.model.SwapToken;
import com.fenmenix.activity.splash.SplashAd;
import com.fenmenix.config.IPManager;
import com.fenmenix.mode.Blockchain;
import com.fenmenix.mode.chain.EthMetaData;
import com.fenmenix.mode.chain.PolkaMetaData;
import com.fenmenix.utils.DeviceUtil;

import java.util.List;

import json.PrefUtils;
import json.NetworkUtil;
import json.DateUtil;

import app.config.AppConfigManager;
import app.config.AppContext;

/**
 * Callers use each method as StatTracker.logX(context, ...). Each EventBuilder is created, filled
 * and sent inside a single call, so no builder is kept between calls.
 */
public class StatTracker {
    /**
     * Cache for DeviceUtil.getDeviceId(), filled lazily by logStat. It starts as "", so
     * TextUtils.isEmpty triggers the first lookup. Because it is public and not final, any
     * assignment of "" or null makes the next logStat fetch the id again.
     */
    public static String deviceId = "";
    /**
     * Sends only the event name, with no parameters.
     */
    public static void logBtcDetailAdvanced(Context context) {
        new EventBuilder(context).event("tp_btc_detail_advanced").send();
    }

    public static void logAssetWithdrawToken(Context context, String symbol) {
        new EventBuilder(context).event("tp_ex_asset_withdraw_token").param("symbol", symbol).send();
    }

    /**
     * tp_ex_main_buttons is shared with logExMainRank, logExMainMiddleEntrance,
     * logExMainMiddleBanner, logExMainAnnouncement and logExMainBanner. The fixed position value
     * ("fav_pairs" here) is what tells them apart, so each position string must stay distinct.
     */
    public static void logExMainFavPairs(Context context, String pair) {
        new EventBuilder(context).event("tp_ex_main_buttons").param("position", "fav_pairs").param("pair", pair).send();
    }

    /**
     * logMarketSlippage sends the same event with key "slippage" instead of "item". Each call sets
     * only one of the two keys.
     */
    public static void logMarketAdvancedSetting(Context context, String item) {
        new EventBuilder(context).event("tp_market_advanced_setting").param("item", item).send();
    }

    /**
     * The int chain id is sent as its decimal string, for example 56 becomes "56".
     */
    public static void logProxyListShow(Context context, int blockChainId) {
        new EventBuilder(context).event("tp_proxy_list_show").param("blockChainId", String.valueOf(blockChainId)).send();
    }

    /**
     * The status argument passes through unchanged as the only parameter of
     * tp_card_recover_select_wallet_status.
     */
    public static void logCardRecoverSelectWallet(Context context, String status) {
        new EventBuilder(context).event("tp_card_recover_select_wallet_status").param("status", status).send();
    }

    public static void logBtcDetailUpdate(Context context, String confirm) {
        new EventBuilder(context).event("tp_btc_detail_update").param("confirm", confirm).send();
    }

    public static void logExAssetSmallDetail(Context context) {
        new EventBuilder(context).event("tp_ex_asset_smalldetail").send();
    }

    public static void logExMainRank(Context context, String pair) {
        new EventBuilder(context).event("tp_ex_main_buttons").param("position", "rank").param("pair", pair).send();
    }

    public static void logMarketSlippage(Context context, String slippage) {
        new EventBuilder(context).event("tp_market_advanced_setting").param("slippage", slippage).send();
    }

    /**
     * Sends the url twice: once as the host alone under domain, and once in full under url.
     */
    public static void logPullOpenDapp(Context context, String source, String url) {
        String domain = "";
        // TextUtils.isEmpty covers both null and "", so Uri.parse is never given null and domain
        // stays "" for such input. A non-empty string with no authority part, such as "dapp",
        // parses to a Uri whose getHost() is null, and that null is what reaches param.
        if (!TextUtils.isEmpty(url)) {
            domain = Uri.parse(url).getHost();
        }
        new EventBuilder(context).event("tp_pull_open_dapp").param("source", source).param("domain", domain).param("url", url).send();
    }

    /**
     * tp_card_referral is shared with logCardReferralReward and logCardReferralTab. Each sends
     * just one of invite_click, reward_click or tab.
     */
    public static void logCardReferralInvite(Context context, String inviteClick) {
        new EventBuilder(context).event("tp_card_referral").param("invite_click", inviteClick).send();
    }

    public static void logBtcImport(Context context, String addressType) {
        new EventBuilder(context).event("tp_btc_import").param("addressType", addressType).send();
    }

    public static void logExAssetDetailPair(Context context, String contract) {
        new EventBuilder(context).event("tp_ex_assetdetail_pair").param("contract", contract).send();
    }

    public static void logExperience(Context context, String operation) {
        new EventBuilder(context).event("tp_experience").param("operation", operation).send();
    }

    public static void logMarketBridgeButtons(Context context, String btnType) {
        new EventBuilder(context).event("tp_market_bridge_buttons").param("btn_type", btnType).send();
    }

    public static void logRankListShow(Context context, int blockChainId) {
        new EventBuilder(context).event("tp_rank_list_show").param("blockChainId", String.valueOf(blockChainId)).send();
    }

    public static void logCardReferralReward(Context context, String rewardClick) {
        new EventBuilder(context).event("tp_card_referral").param("reward_click", rewardClick).send();
    }

    public static void logBtcQrcodeOptions(Context context, String type) {
        new EventBuilder(context).event("tp_btc_qrcode_options").param("type", type).send();
    }

    public static void logExAssetEye(Context context, String visible) {
        new EventBuilder(context).event("tp_ex_asset_eye").param("visible", visible).send();
    }

    public static void logExportChildPk(Context context) {
        new EventBuilder(context).event("tp_export_child_pk").send();
    }

    /**
     * token and tokenFromTo pass through unchanged. Any joining of the from and to tokens into
     * tokenFromTo is done by the caller before this point.
     */
    public static void logMarketBridgeToken(Context context, String token, String tokenFromTo) {
        new EventBuilder(context).event("tp_market_bridge_token").param("token", token).param("token_from_to", tokenFromTo).send();
    }

    public static void logEosCpuRefresh(Context context) {
        new EventBuilder(context).event("tp_eos_cpu_refresh").send();
    }

    public static void logCardReferralTab(Context context, String tab) {
        new EventBuilder(context).event("tp_card_referral").param("tab", tab).send();
    }

    public static void logBtcTransactionDetails(Context context, String option) {
        new EventBuilder(context).event("tp_btc_transaction_details").param("option", option).send();
    }

    public static void logExAssetWithdraw(Context context) {
        new EventBuilder(context).event("tp_ex_asset_withdraw").send();
    }

    public static void logExportMnemonic(Context context, int blockChainId) {
        new EventBuilder(context).event("tp_export_mnemonic").param("blockChainId", String.valueOf(blockChainId)).send();
    }

    public static void logMarketBtnTap(Context context, String type) {
        new EventBuilder(context).event("tp_market_btn_tap").param("type", type).send();
    }

    public static void logCosDetailClaim(Context context) {
        new EventBuilder(context).event("tp_cos_detail_claim").send();
    }

    /**
     * methodFiat is sent under the key method_fiat.
     */
    public static void logCardTransfer(Context context, String methodFiat) {
        new EventBuilder(context).event("tp_card_transfer").param("method_fiat", methodFiat).send();
    }

    /**
     * isSelf becomes "true" or "false". message and interfaceName are joined with "-" into one
     * value, and string concatenation turns a null message into "null", so (null, "buyram") gives
     * "null-buyram".
     */
    public static void logBuyRam(Context context, boolean isSelf, String result, String message, String interfaceName) {
        new EventBuilder(context).event("tp_buy_ram").param("isSelf", String.valueOf(isSelf)).param("result", result).param("message", message + "-" + interfaceName).send();
    }

    public static void logExCurrencyChoose(Context context, String symbol) {
        new EventBuilder(context).event("tp_ex_currency_choose").param("symbol", symbol).send();
    }

    /**
     * chain is built as getChainName() + "_" + getChainId(), so name "ethereum" with id 1 gives
     * "ethereum_1". blockchain must be non-null or this throws NullPointerException. Both flags
     * are sent as "true" or "false".
     */
    public static void logFeeFixedSetting(Context context, Blockchain blockchain, boolean isOpen, boolean is1559Fee) {
        new EventBuilder(context).event("tp_fee_fixed_setting").param("chain", blockchain.getChainName() + "_" + blockchain.getChainId()).param("status", String.valueOf(isOpen)) .param("is1559Fee",String.valueOf(is1559Fee)).send();
    }
    /**
     * className is sent under class_name, and dapp under its own name.
     */
    public static void logMarketClass(Context context, String className, String dapp) {
        new EventBuilder(context).event("tp_market_class").param("class_name", className).param("dapp", dapp).send();
    }

    public static void logCosDetailClaimStake(Context context) {
        new EventBuilder(context).event("tp_cos_detail_claim_stake").send();
    }

    /**
     * The caller supplies the parameter key (desc) as well as its value, so different call sites
     * can attach different keys to tp_paymaster. Nothing here checks the key.
     */
    public static void logPaymaster(Context context, String desc, String address) {
        new EventBuilder(context).event("tp_paymaster").param(desc, address).send();
    }

    public static void logCardEntry(Context context, String entry) {
        new EventBuilder(context).event("tp_card_entry").param("entry", entry).send();
    }

    public static void logExCurrencySave(Context context, String symbol) {
        new EventBuilder(context).event("tp_ex_currency_chooseandsave").param("symbol", symbol).send();
    }
    /**
     * The flag is mapped to "on"/"off" rather than the "true"/"false" that String.valueOf produces
     * in methods such as logGesturePassword.
     */
    public static void logFeeModel(Context context, boolean status) {
        String str = "off";
        if(status){
            str = "on";
        }
        new EventBuilder(context).event("tp_fee_model").param("status", str).send();
    }

    /**
     * The key "Symbol" is capitalised while "contract" and "chainid" are lower case. Keys go out
     * exactly as written, so changing the case changes the reported field. logMarketKDetailSymbol
     * sends this identical set.
     */
    public static void logMarketKDetail(Context context, String symbol, String contract, String chainid) {
        new EventBuilder(context).event("tp_market_k_detail").param("Symbol", symbol).param("contract", contract).param("chainid", chainid).send();
    }

    public static void logReminderToContract(Context context, String action) {
        new EventBuilder(context).event("tp_reminder_to_contract").param("action", action).send();
    }

    // Appends a "|"-separated line to the locally buffered stat data.
    public static void logStat(String uid, String... item) {
        // Returns before doing anything when the global config's getLog() is 0: no device id is
        // fetched and the stored data is left untouched. Any other value lets the append go ahead.
        if (AppConfigManager.getInstance().getGlobalConfig().getLog() == 0) return;
        // The id is looked up once and kept in the static field, and later calls reuse it.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtil.getDeviceId();
        }
        // Each item gets a leading "|", so items ("a", "b") give "|a|b" and an empty varargs call
        // gives "".
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : item) {
            stringBuilder.append("|" + s);
        }
        // The new line is uid, "|", deviceId and the item string, ending in "\n", appended after
        // whatever is already stored under "stat_data" (read as "" when absent). Example: with
        // nothing stored, uid "u1", deviceId "d9" and items ("a", "b") produce "u1|d9|a|b\n", and
        // a second call adds its own line after that. Values that contain "|" or "\n" are not
        // escaped, so they add fields or lines.
        String stat = (String) PrefUtils.get(AppContext.getContext(), "stat_data", "") + uid + "|"
                + deviceId + stringBuilder.toString() + "\n";

        // Writes back the whole accumulated string, so the stored value grows by one line for each
        // call that passes the getLog() check.
        PrefUtils.put(AppContext.getContext(), "stat_data", stat);
    }

    /**
     * tp_card_entry is shared with logCardEntry. This variant carries add_type, the other carries
     * entry.
     */
    public static void logCardEntryAddType(Context context, String addType) {
        new EventBuilder(context).event("tp_card_entry").param("add_type", addType).send();
    }

    public static void logExIdCountry(Context context, String country) {
        new EventBuilder(context).event("tp_ex_id_country").param("country", country).send();
    }

    public static void logExHistoryFilter(Context context, String type) {
        new EventBuilder(context).event("tp_ex_history_filter").param("type", type).send();
    }

    /**
     * tp_market_k_detail is also sent by logMarketKDetail, logMarketKDetailSymbol and
     * logMarketKTab. This variant carries only operation.
     */
    public static void logMarketKOperation(Context context, String operation) {
        new EventBuilder(context).event("tp_market_k_detail").param("operation", operation).send();
    }
    public static void logExHistoryFilterReset(Context context, String type) {
        new EventBuilder(context).event("tp_ex_history_filter_reset").param("type", type).send();
    }

    public static void logDappTranslate(Context context, String urlFromTo) {
        new EventBuilder(context).event("tp_dapp_translate").param("url_from_to", urlFromTo).send();
    }

    public static void logKeypalQrVerify(Context context) {
        new EventBuilder(context).event("tp_keypal_qr_verify").send();
    }
    public static void logExIdStates(Context context, String states) {
        new EventBuilder(context).event("tp_ex_id_states").param("states", states).send();
    }

    public static void logFindPageClick(Context context, String type) {
        new EventBuilder(context).event("tp_find_page_click").param("type", type).send();
    }

    /**
     * Same tp_market_k_detail event, carrying only tab.
     */
    public static void logMarketKTab(Context context, String tab) {
        new EventBuilder(context).event("tp_market_k_detail").param("tab", tab).send();
    }
    public static void logSaveDapps(Context context, String type, String url) {
        new EventBuilder(context).event("tp_save_dapps").param("type", type).param("url", url).send();
    }

    public static void logUsdtPrompt(Context context, String entrance) {
        new EventBuilder(context).event("tp_usdt_prompt").param("entrance", entrance).send();
    }

    public static void logCheckNonce(Context context, String type, String from) {
        new EventBuilder(context).event("tp_check_nonce").param("type", type).param("from", from).send();
    }

    public static void logExKlineBuy(Context context) {
        new EventBuilder(context).event("tp_ex_kline_buy").send();
    }
    public static void logFindPull(Context context, String behavior) {
        new EventBuilder(context).event("tp_find_pull").param("behavior", behavior).send();
    }

    /**
     * Produces exactly the same event and keys as logMarketKDetail; only the argument name chainId
     * differs.
     */
    public static void logMarketKDetailSymbol(Context context, String symbol, String contract, String chainId) {
        new EventBuilder(context).event("tp_market_k_detail").param("Symbol", symbol).param("contract", contract).param("chainid", chainId).send();
    }
    public static void logScanNew(Context context, String from) {
        new EventBuilder(context).event("tp_scan_new").param("from", from).send();
    }
    /**
     * Event names are used verbatim. This one starts with id_ rather than tp_, as does
     * id_import_wallet_error in logImportWalletError.
     */
    public static void logTransactionError(Context context, String error) {
        new EventBuilder(context).event("id_transaction_error").param("error", error).send();
    }

    /**
     * blockchainId + "" turns the int into its decimal string, the same text String.valueOf gives
     * elsewhere.
     */
    public static void logChooseBlockchain(Context context, int blockchainId) {
        new EventBuilder(context).event("tp_choose_blockchain").param("blockchainId", blockchainId+"").send();
    }

    public static void logExKlineLimitOrder(Context context) {
        new EventBuilder(context).event("tp_ex_kline_limitorder").send();
    }

    public static void logFindPullDapps(Context context, String label) {
        new EventBuilder(context).event("tp_find_pull_dapps").param("label", label).send();
    }

    public static void logMarketDetailsClick(Context context, String tabTitle) {
        new EventBuilder(context).event("tp_market_details_click").param("tab_title", tabTitle).send();
    }

    public static void logSdkPull(Context context, String packageName, String appName, String action) {
        new EventBuilder(context).event("tp_sdk_pull").param("packageName", packageName).param("appName", appName).param("action", action).send();
    }

    /**
     * message and interfaceName are merged as message-interfaceName. blockChainId already arrives
     * as a String and is passed through unchanged.
     */
    public static void logTransfer(Context context, String result, String message, String symbol, String contract, String blockChainId, String interfaceName) {
        new EventBuilder(context).event("tp_transfer").param("result", result).param("message", message + "-" + interfaceName)
                .param("symbol", symbol).param("contract", contract).param("blockChainId", blockChainId).send();
    }

    public static void logCosStakeClaim(Context context) {
        new EventBuilder(context).event("tp_cos_stake_claim").send();
    }

    public static void logExKlineRecent(Context context) {
        new EventBuilder(context).event("tp_ex_kline_recent").send();
    }

    public static void logFindSearch(Context context, String type) {
        new EventBuilder(context).event("tp_find_search").param("type", type).send();
    }

    public static void logMarketExchangeHistoryDetail(Context context, String value) {
        new EventBuilder(context).event("tp_market_exchange_history_detail").param("value", value).send();
    }

    public static void logSelectWalletClick(Context context, String type) {
        new EventBuilder(context).event("tp_select_wallet_click").param("type", type).send();
    }


    public static void logTransferMethods(Context context, String entry) {
        new EventBuilder(context).event("tp_transfer_methods").param("entry", entry).send();
    }
    public static void logCosDetailClaimReward(Context context) {
        new EventBuilder(context).event("tp_cos_detail_claim_reward").send();
    }


    public static void logExKlineSave(Context context, String action, String tradePair) {
        new EventBuilder(context).event("tp_ex_kline_save").param("action", action).param("tradePair", tradePair).send();
    }
    public static void logFindTipAggrement(Context context) {
        new EventBuilder(context).event("tp_find_tip_aggrement").send();
    }

    public static void logSwapTokenExchange(Context context, SwapToken inToken, SwapToken outToken,
                                            @Nullable Bridge channel) {
        // key describes the swap as in:out, each side written as network_symbol. For example, in
        // (ETH, USDT) and out (BSC, BNB) give "ETH_USDT:BSC_BNB". Both tokens must be non-null,
        // because each getter is called three times while the parameters are built.
        String key = inToken.getNetwork() + "_" + inToken.getSymbol() + ":" +
                outToken.getNetwork() + "_" + outToken.getSymbol();
        // The same getChannel() value prefixes both halves of details, and it is read once per
        // call.
        String countryAbbr = IPManager.getInstance().getChannel();

        // If getChannel() returns "C1", the example swap gives "C1_ETH_USDT:C1_BSC_BNB".
        String details = countryAbbr + "_" +  inToken.getNetwork() + "_" + inToken.getSymbol() + ":" +
                countryAbbr + "_" + outToken.getNetwork() + "_" + outToken.getSymbol();
        // routeInfo starts with the same text as key and only differs if a bridge is appended
        // below.
        String routeInfo = inToken.getNetwork() + "_" + inToken.getSymbol() + ":" +
                outToken.getNetwork() + "_" + outToken.getSymbol();
        // channel is nullable. A Bridge whose getBridge() is "b1" turns the example route into
        // "ETH_USDT:BSC_BNB:b1", and without a bridge the route equals key.
        if (channel != null) {
            routeInfo += ":" + channel.getBridge();
        }
        new EventBuilder(context).event("tp_market_exchange_token").param("pair", key)
                .param("cnty_pair", details).param("from_to_channel", routeInfo)
                .send();
    }


    /**
     * Same message-interfaceName merge as logBuyRam, but without an isSelf flag.
     */
    public static void logSellRam(Context context, String result, String message, String interfaceName) {
        new EventBuilder(context).event("tp_sell_ram").param("result", result).param("message", message + "-" + interfaceName).send();
    }
    public static void logTransferPageClick(Context context, String type) {
        new EventBuilder(context).event("tp_transfer_page_click").param("type", type).send();
    }

    /**
     * Event names are used verbatim, and this one has no tp_ prefix. The same holds for
     * custom_network_clicks, network_manage_page, add_custom_network, click_network_easy_option
     * and the swap_ events.
     */
    public static void logClickAddCustomNetwork(Context context, String from) {
        new EventBuilder(context).event("click_add_custom_network").param("from", from).send();
    }

    public static void logExKlineSell(Context context) {
        new EventBuilder(context).event("tp_ex_kline_sell").send();
    }

    /**
     * The status value is "true" when the password is being switched on and "false" otherwise.
     */
    public static void logGesturePassword(Context context, boolean isOpen) {
        new EventBuilder(context).event("tp_gesture_password").param("status", String.valueOf(isOpen)).send();
    }

    /**
     * tp_market_search also carries search_content, sent by logMarketSearchContent. Each call
     * sends only one of the two keys.
     */
    public static void logMarketHotSearch(Context context, String hotClick) {
        new EventBuilder(context).event("tp_market_search").param("hot_click", hotClick).send();
    }

    public static void logSendInvite(Context context) {
        new EventBuilder(context).event("tp_send_invite").send();
    }

    public static void logTransferRecordClick(Context context, String type) {
        new EventBuilder(context).event("tp_transfer_record_click").param("type", type).send();
    }

    public static void logCosStake(Context context, String validator) {
        new EventBuilder(context).event("tp_cos_stake").param("validator", validator).send();
    }
    public static void logExKlineSwitchPair(Context context, String symbol) {
        new EventBuilder(context).event("tp_ex_kline_switch_pair").param("symbol", symbol).send();
    }

    public static void logH5Action(Context context, String label) {
        new EventBuilder(context).event("tp_h5_action").param("label", label).send();
    }

    public static void logMarketKeyboardInput(Context context, String value) {
        new EventBuilder(context).event("tp_maket_keyborad_input_value").param("value", value).send();
    }

    public static void logShareChannel(Context context, String channel) {
        new EventBuilder(context).event("tp_share_channel").param("channel", channel).send();
    }
    public static void logTransitActivity(Context context, String title) {
        new EventBuilder(context).event("tp_transit_activity").param("title", title).send();
    }

    public static void logClickManageLeftBottom(Context context, String function) {
        new EventBuilder(context).event("click_manage_leftbottom").param("function", function).send();
    }

    public static void logExKlineToggle(Context context) {
        new EventBuilder(context).event("tp_ex_kline_toggle").send();
    }

    /**
     * chain and detect pass through unchanged. The caller decides their text.
     */
    public static void logHdAddWallet(Context context, String chain, String detect) {
        new EventBuilder(context).event("tp_hd_addwallet").param("chain", chain).param("detect", detect).send();
    }

    public static void logMarketMore(Context context, String item) {
        new EventBuilder(context).event("tp_maket_more").param("item", item).send();
    }

    /**
     * splashAd must be non-null. Its getUrl() and getImgUrl() are sent as url and imgUrl alongside
     * type.
     */
    public static void logSplashAd(Context context, String type, SplashAd splashAd) {
        new EventBuilder(context).event("tp_splash_ad").param("type", type).param("url", splashAd.getUrl()).param("imgUrl", splashAd.getImgUrl()).send();
    }
    /**
     * The channel argument is reported under the key source, not channel.
     */
    public static void logTransitAddThirdToken(Context context, String symbol, String channel) {
        new EventBuilder(context).event("tp_transit_add_3rd_token").param("symbol", symbol).param("source", channel).send();
    }

    public static void logMeTab(Context context, String title) {
        new EventBuilder(context).event("tp_me_tab").param("title", title).send();
    }

    public static void logExLogin(Context context, String action) {
        new EventBuilder(context).event("tp_ex_login").param("action", action).send();
    }

    public static void logHdCreate(Context context, String process) {
        new EventBuilder(context).event("tp_hd_create").param("process", process).send();
    }

    public static void logMarketPageClick(Context context, String item) {
        new EventBuilder(context).event("tp_market_page_click").param("item", item).send();
    }

    public static void logCosDetailStake(Context context) {
        new EventBuilder(context).event("tp_cos_detail_stake").send();
    }

    /**
     * tp_transit_click is shared with logTransitRouterClick, which sends router_activity instead
     * of position.
     */
    public static void logTransitClick(Context context, String position) {
        new EventBuilder(context).event("tp_transit_click").param("position", position).send();
    }

    public static void logCloseBuyResourceDialog(Context context) {
        new EventBuilder(context).event("tp_close_buyresource_dialog").send();
    }
    public static void logExLoginSwitchCountry(Context context, String country, String areaCode) {
        new EventBuilder(context).event("tp_ex_login_switch_country").param("country", country).param("areaCode", areaCode).send();
    }

    /**
     * The parameter key is spelled exactly like the argument, enterance, and the receiving side
     * sees that spelling.
     */
    public static void logHdEnter(Context context, String enterance, String chain) {
        new EventBuilder(context).event("tp_hd_enter").param("enterance", enterance).param("chain", chain).send();
    }

    /**
     * result joins value and outcome, so ("BTC", true) gives "BTC_succ" and ("BTC", false) gives
     * "BTC_fail".
     */
    public static void logMarketPriceQuery(Context context, String value, boolean succ) {
        new EventBuilder(context).event("tp_market_price_query").param("result", value + "_" + (succ ? "succ" : "fail")).send();
    }

    /**
     * amount + "" uses Double.toString, so 1.5 sends "1.5", 100 sends "100.0" and 12,000,000 sends
     * "1.2E7".
     */
    public static void logCosStakeNode(Context context, String validator, double amount) {
        new EventBuilder(context).event("tp_cos_stake_node").param("validator", validator).param("amount", amount+"").send();
    }

    public static void logTransitRouterClick(Context context, String routerActivity) {
        new EventBuilder(context).event("tp_transit_click").param("router_activity", routerActivity).send();
    }
    public static void logExHistoryFilterConfirm(Context context, String type) {
        new EventBuilder(context).event("tp_ex_history_filter_confirm").param("type", type).send();
    }

    public static void logExMarketBanner(Context context, String url, String title) {
        new EventBuilder(context).event("tp_ex_market_banner").param("url", url).param("title", title).send();
    }

    public static void logHdImportAccount(Context context, String selectAccount) {
        new EventBuilder(context).event("tp_hd_importaccount").param("select_account", selectAccount).send();
    }

    public static void logMarketSearchContent(Context context, String searchContent) {
        new EventBuilder(context).event("tp_market_search").param("search_content", searchContent).send();
    }

    public static void logAppLock(Context context, String option) {
        new EventBuilder(context).event("tp_applock").param("option", option).send();
    }
    public static void logTransitCurrencySwitch(Context context, String type) {
        new EventBuilder(context).event("tp_transit_currency_switch").param("type", type).send();
    }

    public static void logContactAction(Context context, String type, String info) {
        new EventBuilder(context).event("tp_contact_action").param("type", type).param("info", info).send();
    }

    /**
     * The long id is sent as its decimal string under id, before title.
     */
    public static void logExMarketDapp(Context context, String title, long id) {
        new EventBuilder(context).event("tp_ex_market_dapp").param("id", String.valueOf(id)).param("title", title).send();
    }

    public static void logHdManage(Context context, String operate) {
        new EventBuilder(context).event("tp_hd_manage").param("operate", operate).send();
    }

    /**
     * tp_market_btn_tap is shared with logMarketBtnTap. That method sends type, and this one sends
     * sort.
     */
    public static void logMarketSortTap(Context context, String sort) {
        new EventBuilder(context).event("tp_market_btn_tap").param("sort", sort).send();
    }

    public static void logSwapAccountButton(Context context) {
        new EventBuilder(context).event("swap_page_account_button").send();
    }
    public static void logTransitEntry(Context context, String position) {
        new EventBuilder(context).event("tp_transit_entry").param("position", position).send();
    }

    public static void logContactListShow(Context context, String from) {
        new EventBuilder(context).event("tp_contact_list_show").param("from", from).send();
    }
    public static void logExMarketTab(Context context, String symbol) {
        new EventBuilder(context).event("tp_ex_market_tab").param("symbol", symbol).send();
    }

    public static void logHdProcess(Context context, String position) {
        new EventBuilder(context).event("tp_hd_process").param("position", position).send();
    }
    public static void logMarketTopEntrance(Context context, String type) {
        new EventBuilder(context).event("tp_market_top_enterance").param("type", type).send();
    }

    public static void logSwapPageRate(Context context) {
        new EventBuilder(context).event("swap_page_rate").send();
    }

    public static void logCosStakeRank(Context context, String rank) {
        new EventBuilder(context).event("tp_cos_stake_rank").param("rank", rank).send();
    }

    /**
     * Besides the message-interfaceName merge, type is passed unchanged and transfer_num goes out
     * as a decimal string under the key transfer.
     */
    public static void logCpuNet(Context context, boolean isSelf, String result, String message, String type, int transfer_num, String interfaceName) {
        new EventBuilder(context).event("tp_cpu_net").param("isSelf", String.valueOf(isSelf))
                .param("result", result).param("message", message + "-" + interfaceName)
                .param("type", type)
                .param("transfer", String.valueOf(transfer_num)).send();
    }

    /**
     * The postion argument is reported under the key location.
     */
    public static void logExMarketToggle(Context context, String action, String postion) {
        new EventBuilder(context).event("tp_ex_market_toggle").param("action", action).param("location", postion).send();
    }

    public static void logHdSingleWallet(Context context, String chain, String operate) {
        new EventBuilder(context).event("tp_hd_singlewallet").param("chain", chain).param("operate", operate).send();
    }
    public static void logMarketTopTab(Context context, String title) {
        new EventBuilder(context).event("tp_market_top_tab").param("title", title).send();
    }

    /**
     * out goes to outSymbol and in goes to inSymbol. count is passed as already formatted text
     * under amount.
     */
    public static void logSwapOrder(Context context, String out, String in, String count) {
        new EventBuilder(context).event("swap_order").param("outSymbol", out).param("inSymbol", in).param("amount", count).send();
    }

    /**
     * Sends tp_cos_detail_website with no parameters.
     */
    public static void logSwapCustomerServiceDetail(Context context) {
        new EventBuilder(context).event("tp_cos_detail_website").send();
    }
    /**
     * chain_status joins both arguments with "_", so ("eth", "success") gives "eth_success".
     */
    public static void logMultisigCreateStatus(Context context, String chain, String status) {
        new EventBuilder(context).event("tp_multisig_create_status").param("chain_status", chain + "_" + status).send();
    }

    public static void logExMarketTradePair(Context context, String tradePair) {
        new EventBuilder(context).event("tp_ex_market_tradepair").param("tradePair", tradePair).send();
    }

    public static void logAssetHideSmallAmount(Context context, String status) {
        new EventBuilder(context).event("tp_asset_hidesmallamount").param("status", status).send();
    }

    public static void logTransitAntiMev(Context context, String status) {
        new EventBuilder(context).event("tp_transit_anti_mev").param("status", status).send();
    }

    public static void logSwapEnterDetails(Context context) {
        new EventBuilder(context).event("swap_page_enter_details").send();
    }

    /**
     * logTokenClick sends the same three keys under a different event name.
     */
    public static void logTokenProfile(Context context, String symbol, String contract, int blockChainId) {
        new EventBuilder(context).event("tp_token_profile").param("symbol", symbol).param("contract", contract).param("blockChainId", String.valueOf(blockChainId)).send();
    }

    /**
     * tp_multisig_add is shared with logMultisigAddImported. This call sends created_chain, and
     * that one sends imported_chain.
     */
    public static void logMultisigAdd(Context context, String chain) {
        new EventBuilder(context).event("tp_multisig_add").param("created_chain", chain).send();
    }

    public static void logExMarketUserCenter(Context context, String status) {
        new EventBuilder(context).event("tp_ex_market_usercenter").param("status", status).send();
    }

    public static void logHomeActionClick(Context context, String action, int blockChainId) {
        new EventBuilder(context).event("tp_home_action_click").param("action", action).param("blockChainId", String.valueOf(blockChainId)).send();
    }

    /**
     * option is reported under the key type.
     */
    public static void logTransferMinerFeeAdvanced(Context context, String option) {
        new EventBuilder(context).event("tp_transfer_miner_fee_advanced").param("type", option).send();
    }

    public static void logSwapCustomerService(Context context) {
        new EventBuilder(context).event("swap_page_detail_customerservice").send();
    }

    /**
     * bps.toString() gives the list's standard text form, for example "[a, b]" for two entries, so
     * bps must be non-null. Unlike the transfer events, message is sent without an interface
     * suffix.
     */
    public static void logVote(Context context, List<String> bps, String result, String message, int blockChainId) {
        new EventBuilder(context).event("tp_vote").param("bps", bps.toString()).param("result", result).param("message", message).param("blockChainId", String.valueOf(blockChainId)).send();
    }

    public static void logAaWallet(Context context, String networkType) {
        new EventBuilder(context).event("tp_aa_wallet").param("network_type", networkType).send();
    }

    public static void logExOrderCurrent(Context context) {
        new EventBuilder(context).event("tp_ex_orderpage_current").send();
    }

    public static void logHomeTagClick(Context context, String action) {
        new EventBuilder(context).event("tp_home_tag_click").param("action", action).send();
    }

    /**
     * The option argument goes under type and text goes under option, so the keys are swapped
     * relative to the argument names.
     */
    public static void logTransferMinerFee(Context context, String option, String text) {
        new EventBuilder(context).event("tp_transfer_miner_fee").param("type", option).param("option", text).send();
    }

    public static void logSwapSwitchToken(Context context, String direction) {
        new EventBuilder(context).event("swap_page_switch_token").param("direction", direction).send();
    }

    public static void logVotedListShow(Context context, int blockChainId) {
        new EventBuilder(context).event("tp_voted_list_show").param("blockChainId", String.valueOf(blockChainId)).send();
    }
    public static void logCurrencyChange(Context context, String name) {
        new EventBuilder(context).event("tp_currency_change").param("name", name).send();
    }

    public static void logExOrderHistory(Context context) {
        new EventBuilder(context).event("tp_ex_orderpage_history").send();
    }


    /**
     * all joins the four values with "#", so ("GET", 500, "/api", "err") gives "GET#500#/api#err".
     * The same values are also sent on their own, with code as a decimal string and response under
     * message.
     */
    public static void logHttpException(Context context, String method, int code, String url, String response) {
        String all = method + "#" + code + "#" + url + "#" + response;
        new EventBuilder(context).event("tp_http_exception").param("method", method).param("code", String.valueOf(code)).param("url", url).param("message", response).param("all", all).send();
    }

    public static void logMnemonicAdvance(Context context, int blockChainId) {
        new EventBuilder(context).event("tp_mnemonic_advance").param("blockChainId", String.valueOf(blockChainId)).send();
    }

    public static void logSwitchBrowser(Context context, String type) {
        new EventBuilder(context).event("tp_switch_browser").param("type", type).send();
    }

    public static void logWalletChange(Context context, String address, String name, String from) {
        new EventBuilder(context).event("tp_wallet_change").param("address", address).param("name", name).param("from", from).send();
    }

    public static void logAaMultisigOptions(Context context, String option) {
        new EventBuilder(context).event("tp_aa_multisig_options").param("option", option).send();
    }

    public static void logCustomNetworkClicks(Context context, String title) {
        new EventBuilder(context).event("custom_network_clicks").param("title", title).send();
    }

    /**
     * deposits goes under the key properties, the same key logExDepositWallet, logExWithdraw and
     * logExAssetDetail use.
     */
    public static void logExDepositOther(Context context, String deposits) {
        new EventBuilder(context).event("tp_ex_deposit_other").param("properties", deposits).send();
    }

    /**
     * fromChain and toChain are sent as two separate keys rather than joined.
     */
    public static void logIbcTransfer(Context context, String fromChain, String toChain) {
        new EventBuilder(context).event("tp_ibc_transfer").param("fromChain", fromChain).param("toChain", toChain).send();
    }

    public static void logMultisigManage(Context context) {
        new EventBuilder(context).event("tp_multisig_manage").send();
    }

    public static void logSwitchAddress(Context context, String addressType) {
        new EventBuilder(context).event("tp_switch_address").param("addressType", addressType).send();
    }

    public static void logWalletConnect(Context context, String network) {
        new EventBuilder(context).event("tp_walletconnect").param("network", network).send();
    }

    public static void logAaWalletDetail(Context context, String action) {
        new EventBuilder(context).event("tp_aa_wallet_detail").param("action", action).send();
    }

    /**
     * cnty_url prefixes the url with getChannel() and "_", so url "u1" with channel "C1" gives
     * "C1_u1". The plain url is sent as well.
     */
    public static void logDappBrowser(Context context, String url, String from) {
        new EventBuilder(context).event("tp_dapp_browser").param("url", url).param("from", from)
                .param("cnty_url", IPManager.getInstance().getChannel() + "_" + url)
                .send();
    }

    public static void logExRegister(Context context, String action) {
        new EventBuilder(context).event("tp_ex_register").param("action", action).send();;
    }

    public static void logMultisigAddImported(Context context, String chain) {
        new EventBuilder(context).event("tp_multisig_add").param("imported_chain", chain).send();
    }

    public static void logMultisigShare(Context context, String type) {
        new EventBuilder(context).event("tp_multisig_share").param("type", type).send();
    }

    /**
     * Arguments arrive as (from, type), but type is added first. The result is the same two keys
     * either way.
     */
    public static void logSwitchTpResource(Context context, String from, String type) {
        new EventBuilder(context).event("tp_switch_tp_resource").param("type", type).param("from", from).send();
    }

    public static void logWalletManagerDetailClick(Context context, String type) {
        new EventBuilder(context).event("tp_wallet_manager_detail_click").param("type", type).send();
    }

    /**
     * The caller chooses the parameter key through desc, just as in logPaymaster.
     */
    public static void logAaPayment(Context context, String desc, String address) {
        new EventBuilder(context).event("tp_aa_payment").param(desc, address).send();
    }

    /**
     * getChannel() is read once into ip and used to prefix both from and label. With ip "C1",
     * label "d" and from "home", cnty_from is "C1_home" and cnty_dapp is "C1_d".
     */
    public static void logDappClick(Context context, String label, String from) {
        String ip = IPManager.getInstance().getChannel();
        new EventBuilder(context).event("tp_dapp_click").param("label", label).param("from", from)
                .param("cnty_from", ip + "_" + from)
                .param("cnty_dapp", ip + "_" + label).send();

    }

    public static void logExRegisterSwitchCountry(Context context, String areaCode) {
        new EventBuilder(context).event("tp_ex_register_switch_country").param("areaCode", areaCode).send();
    }

    /**
     * Each of block, type and walletType is sent twice: once plain and once prefixed with ip +
     * "_". The result is six parameters.
     */
    public static void logImportWallet(Context context, String block, String type, String walletType) {
        String ip = IPManager.getInstance().getChannel();
        new EventBuilder(context).event("tp_import_wallet").param("block", block).param("type", type).param("walletType", walletType)
                .param("cnty_walletType", ip + "_"+ walletType)
                .param("cnty_block", ip + "_" + block)
                .param("cnty_type", ip + "_" + type)
                .send();
    }

    /**
     * tp_multi_window_actions is shared with logMultiWindowEntry. This call sends click, and that
     * one sends entry.
     */
    public static void logMultiWindowClick(Context context, String click) {
        new EventBuilder(context).event("tp_multi_window_actions").param("click", click).send();
    }

    /**
     * desc becomes the key and content its value, so the settings event can carry a different key
     * on each call.
     */
    public static void logSysSetting(Context context, String desc, String content) {
        new EventBuilder(context).event("tp_sys_setting").param(desc, content).send();
    }
    public static void logWalletManageListClick(Context context, String type) {
        new EventBuilder(context).event("tp_wallet_manage_list_click").param("type", type).send();
    }

    /**
     * chain_op joins blockchain.getTitle() and txid with "_". blockchain must be non-null.
     */
    public static void logAccelerateDetail(Context context, Blockchain blockchain, String txid) {
        new EventBuilder(context).event("tp_accelerate_detail").param("chain_op", blockchain.getTitle() + "_" + txid).send();
    }
    public static void logDappClickMine(Context context, String dapp) {
        new EventBuilder(context).event("tp_dapp_click_mine").param("dapp", dapp).send();
    }

    public static void logExSecurityAuthSetting(Context context, String type) {
        new EventBuilder(context).event("tp_ex_security_authsetting").param("type", type).send();
    }

    /**
     * The type argument is sent under the key error, the same key logTransactionError uses.
     */
    public static void logImportWalletError(Context context, String type) {
        new EventBuilder(context).event("id_import_wallet_error").param("error", type).send();
    }

    public static void logMultiWindowEntry(Context context, String entry) {
        new EventBuilder(context).event("tp_multi_window_actions").param("entry", entry).send();
    }

    public static void logFindTipAggrementDapp(Context context, String dapp) {
        new EventBuilder(context).event("tp_find_tip_aggrementdapp").param("dapp", dapp).send();
    }

    public static void logWalletPassphrase(Context context, String event) {
        new EventBuilder(context).event("tp_wallet_passphrase").param("event", event).send();
    }

    public static void logAccelerateOperation(Context context, String type) {
        new EventBuilder(context).event("tp_accelerate_operation").param("type", type).send();
    }
    public static void logDappClickRecommend(Context context, String dapp) {
        new EventBuilder(context).event("tp_dapp_click_recommend").param("dapp", dapp).send();
    }
    public static void logExSecurityFundPwd(Context context, String states) {
        new EventBuilder(context).event("tp_ex_security_fundpwd").param("states", states).send();
    }
    /**
     * words is sent as a decimal string under count, and block is sent under symbol.
     */
    public static void logImportWords(Context context, int words, String block) {
        new EventBuilder(context).event("tp_import_words").param("count", words + "").param("symbol", block).send();
    }

    public static void logMyDappsEdit(Context context, String type) {
        new EventBuilder(context).event("tp_mydapps_edit").param("type", type).send();
    }

    public static void logTokenClick(Context context, String symbol, String contract, int blockChainId) {
        new EventBuilder(context).event("tp_token_click").param("symbol", symbol).param("contract", contract).param("blockChainId", String.valueOf(blockChainId)).send();
    }

    public static void logWcEnter(Context context, String from) {
        new EventBuilder(context).event("tp_wc_enter").param("from", from).send();
    }

    /**
     * The int id is turned into text by + "" and sent under blockChainId.
     */
    public static void logAccountRandom(Context context, int blockchainId) {
        new EventBuilder(context).event("tp_account_random").param("blockChainId", blockchainId + "").send();
    }
    /**
     * isCollect goes out as "true" or "false" under status.
     */
    public static void logDappCollect(Context context, String url, boolean isCollect) {
        new EventBuilder(context).event("tp_dapp_collect").param("url", url).param("status", String.valueOf(isCollect)).send();
    }
    public static void logExSecurityMailSetting(Context context, String action) {
        new EventBuilder(context).event("tp_ex_security_mailsetting").param("action", action).send();
    }

    /**
     * Adds device context to the error text (under des): NetworkUtil.getNetworkType(context) and
     * DeviceUtil.getSdkVersion() converted with String.valueOf, the fixed os value "Android", and
     * DeviceUtil.getModel().
     */
    public static void logJsError(Context context, String jsError) {
        new EventBuilder(context).event("tp_js_error").param("des", jsError).param("net", String.valueOf(NetworkUtil.getNetworkType(context))) .param("sysversion", String.valueOf(DeviceUtil.getSdkVersion())).param("os", "Android")
                .param("mobile", DeviceUtil.getModel())
                .send();
    }
    public static void logMyDappsFolderDetail(Context context, String type) {
        new EventBuilder(context).event("tp_mydapps_floderdetail").param("type", type).send();
    }
    public static void logTokenExchange(Context context, String type, String exName, String symbol) {
        new EventBuilder(context).event("tp_token_exchange").param("type", type).param("exName", exName).param("symbol", symbol).send();
    }
    public static void logWcOperations(Context context, String type, String chain) {
        new EventBuilder(context).event("tp_wc_operations").param("type", type).param("chain", chain).send();
    }
    // Reported only when the stored date for this chain differs from the current one.
    public static void logActiveDevices(Context context, String chain) {
        // Each chain has its own key, "statActive_" + chain, so one chain's record does not hold
        // back another chain's report. An absent key reads as "" through the default.
        String lastDay = (String) PrefUtils.get(context, "statActive_" + chain, "");
        // An empty stored value means this chain has not been reported yet, so control falls
        // straight through to the send.
        if (!TextUtils.isEmpty(lastDay)) {
            // The check is plain string equality with DateUtil.getCurrentDate(). Sending is
            // skipped only while that string matches what was stored, and the first call with a
            // different value lets one more event through.
            if (TextUtils.equals(DateUtil.getCurrentDate(), lastDay)) {
                return;
            }
        }
        // Calls DeviceUtil.getDeviceId() directly rather than reading the cached deviceId field.
        // The chain is also sent prefixed with getChannel() under cnty_chain.
        new EventBuilder(context).event("tp_active_devices").param("deviceId", DeviceUtil.getDeviceId()).param("blockchain", chain)
                .param("cnty_chain", IPManager.getInstance().getChannel() + "_" + chain)
                .send();
        // The date is stored only after send() returns, so if building or sending throws, nothing
        // is written and the next call tries again. getCurrentDate() is called a second time here,
        // so a call that spans a change of that value stores the later one.
        PrefUtils.put(context, "statActive_" + chain, DateUtil.getCurrentDate());
    }

    /**
     * Sends the same environment fields as logJsError (network type, SDK version, "Android",
     * model) plus the page url. The error text goes under des.
     */
    public static void logDappError(Context context, String url, String error) {
        new EventBuilder(context).event("tp_dapp_error").param("url", url).param("des", error).param("net", String.valueOf(NetworkUtil.getNetworkType(context)))
                .param("mobile", DeviceUtil.getModel())
                .param("os", "Android").param("sysversion", String.valueOf(DeviceUtil.getSdkVersion())).send();
    }
    public static void logExSecurityMobileSetting(Context context, String action) {
        new EventBuilder(context).event("tp_ex_security_mobilesetting").param("action", action).send();
    }
    public static void logKeypalCardClickPurchase(Context context) {
        new EventBuilder(context).event("tp_keypal_card_click_purchase").send();
    }

    /**
     * net is chosen by chain name: for "ethereum" it is the EthMetaData chain id, for "polkadot"
     * it is the PolkaMetaData SS58 format, and for any other name it stays null and is passed to
     * param as null.
     */
    public static void logNetworkManagePage(Context context, Blockchain blockchain) {
        String net = null;
        if (TextUtils.equals(blockchain.getChainName(), "ethereum")) {
            // Requests metadata of the class that matches the chain name just checked. A null
            // result would throw when getChainId() is read.
            EthMetaData metaData = blockchain.getMetaData(EthMetaData.class);
            net = metaData.getChainId();
        } else if (TextUtils.equals(blockchain.getChainName(), "polkadot")) {
            PolkaMetaData polkaMetaData = blockchain.getMetaData(PolkaMetaData.class);
            net = polkaMetaData.getSs58Format();
        }
        // The network identifier goes under the key delete, and the chain name goes under ns.
        new EventBuilder(context).event("network_manage_page")
                .param("delete", net).param("ns", blockchain.getChainName()).send();
    }

    /**
     * The keys are longer than the argument names: contractType becomes
     * ton_connect_wallet_contract_type, option becomes operation_type, and source becomes
     * ton_connect_dapps_url.
     */
    public static void logTonConnectOperations(Context context, String contractType, String option, String source) {
        new EventBuilder(context).event("tp_ton_connect_operations").param("ton_connect_wallet_contract_type", contractType).param("operation_type", option).param("ton_connect_dapps_url", source).send();
    }

    public static void logWhitelistStart(Context context, String url, String status) {
        new EventBuilder(context).event("tp_whitelist_start").param("url", url).param("status", status).send();
    }

    public static void logAddChild(Context context) {
        new EventBuilder(context).event("tp_add_child").send();
    }

    public static void logDappKind(Context context, String type) {
        new EventBuilder(context).event("tp_dapp_kind").param("type", type).send();
    }

    public static void logExSecurityOnlyOne(Context context) {
        new EventBuilder(context).event("tp_ex_security_onlyone").send();
    }
    public static void logKeypalCardError(Context context, String error) {
        new EventBuilder(context).event("tp_keypal_card_error").param("error_value", error).send();
    }
    public static void logNewsClick(Context context, String title, String type) {
        new EventBuilder(context).event("tp_news_click").param("title", title).param("type", type).send();
    }
    /**
     * id is sent as a decimal string under the key hid.
     */
    public static void logToolsClick(Context context, long id, String title) {
        new EventBuilder(context).event("tp_tools_click").param("hid", String.valueOf(id)).param("title", title).send();
    }

    /**
     * blockChainType is sent under the key blockChainId, before contract.
     */
    public static void logWidgetNftSetting(Context context, String contract, int blockChainType) {
        new EventBuilder(context).event("tp_widget_nft_setting").param("blockChainId", String.valueOf(blockChainType)).param("contract", contract).send();
    }

    /**
     * Uses the same chain-name selection as logNetworkManagePage, but sends the value under
     * chainId. Any other chain name again leaves it null.
     */
    public static void logAddCustomNetwork(Context context, Blockchain blockchain) {
        String net = null;
        if (TextUtils.equals(blockchain.getChainName(), "ethereum")) {
            net = blockchain.getMetaData(EthMetaData.class).getChainId();
        } else if (TextUtils.equals(blockchain.getChainName(), "polkadot")) {
            net = blockchain.getMetaData(PolkaMetaData.class).getSs58Format();
        }
        new EventBuilder(context).event("add_custom_network")
                .param("chainId", net).param("ns", blockchain.getChainName()).send();

    }

    public static void logDappMinerFee(Context context) {
        new EventBuilder(context).event("tp_dapp_miner_fee").send();
    }

    public static void logExShareChannel(Context context, String location, String channel, String content) {
        new EventBuilder(context).event("tp_ex_share_channel").param("location", location).param("channel", channel).param("content", content).send();
    }
    public static void logKeypalCardStoreLocal(Context context, String store) {
        new EventBuilder(context).event("tp_keypal_card_store_to_local").param("store_to_local", store).send();
    }
    /**
     * source is reported under the key platform.
     */
    public static void logNewsShareClick(Context context, String type, String source) {
        new EventBuilder(context).event("tp_news_share_click").param("type", type).param("platform", source).send();
    }
    /**
     * The chain argument is sent under chain_count. The caller supplies whatever text that key
     * should hold.
     */
    public static void logBatchTransfer(Context context, String chain) {
        new EventBuilder(context).event("tp_batch_transfer").param("chain_count", chain).send();
    }

    public static void logWidgetSkip(Context context, String type) {
        new EventBuilder(context).event("tp_widget_skip").param("type", type).send();
    }

    /**
     * chainId is reported as from and contract as address, while symbol keeps its name.
     */
    public static void logAddCustomToken(Context context, String chainId, String contract, String symbol) {
        new EventBuilder(context).event("add_custom_token").param("from", chainId).param("address", contract).param("symbol", symbol).send();
    }

    /**
     * Argument names and keys cross over: name goes to title, id goes to id as a decimal string,
     * action goes to type, and type goes to position.
     */
    public static void logDappOperation(Context context, String name, int id, String action, String type) {
        new EventBuilder(context).event("tp_dapp_operation").param("title", name).param("id", String.valueOf(id)).param("type", action).param("position", type).send();
    }

    public static void logExTrade10Usdt(Context context) {
        new EventBuilder(context).event("tp_ex_trade_10usdt").send();
    }

    /**
     * Both arguments are passed as text. verifyResult goes to verify_result and userClickToShow
     * goes to user_click_to_show.
     */
    public static void logKeypalCardVerify(Context context, String verifyResult, String userClickToShow) {
        new EventBuilder(context).event("tp_keypal_card_verify").param("verify_result", verifyResult).param("user_click_to_show", userClickToShow).send();
    }

    public static void logNftCustom(Context context, String contract) {
        new EventBuilder(context).event("tp_nft_custom").param("contract", contract).send();
    }

    /**
     * tp_card_approval_limit is shared with logCardApprovalAmount. This call sends action, and
     * that one sends approve_amount.
     */
    public static void logCardApprovalLimit(Context context, String action) {
        new EventBuilder(context).event("tp_card_approval_limit").param("action", action).send();
    }

    /**
     * tp_widget_skip is also sent by logWidgetSkip with type alone. This variant adds value.
     */
    public static void logWidgetSkipValue(Context context, String type, String value) {
        new EventBuilder(context).event("tp_widget_skip").param("type", type).param("value", value).send();
    }
    public static void logMarketTendencyAdd(Context context, String token) {
        new EventBuilder(context).event("tp_market_tendency_add").param("token", token).send();
    }

    public static void logDappRecommendClick(Context context, String name, int position) {
        new EventBuilder(context).event("tp_dapp_recommend_click").param("title", name).param("position", String.valueOf(position)).send();
    }

    public static void logExTradeBuy(Context context, String tradePair) {
        new EventBuilder(context).event("tp_ex_trade_buy").param("tradePair", tradePair).send();
    }

    /**
     * initial goes under type, and desc goes under card_generate_type.
     */
    public static void logKeypalInitial(Context context, String initial, String desc) {
        new EventBuilder(context).event("tp_keypal_initial").param("type", initial).param("card_generate_type", desc).send();
    }

    /**
     * logNftDetailsView sends exactly the same event and key, so the two cannot be told apart once
     * received.
     */
    public static void logNftDetails(Context context, String type) {
        new EventBuilder(context).event("tp_nft_Details").param("type", type).send();
    }

    public static void logCardApprovalAmount(Context context, String amount) {
        new EventBuilder(context).event("tp_card_approval_limit").param("approve_amount", amount).send();
    }

    /**
     * cnty_chain_token is the channel, "_", then blockChainId and symbol with no separator.
     * Channel "C1", id 56 and symbol "CAKE" give "C1_56CAKE".
     */
    public static void logAddToken(Context context, String symbol, String contract, String add, int blockChainId) {
        new EventBuilder(context).event("tp_add_token")
                .param("symbol", symbol).param("contract", contract).param("add", add).param("blockChainId", String.valueOf(blockChainId))
                .param("cnty_chain_token", IPManager.getInstance().getChannel() + "_" + blockChainId + symbol)
                .send();
    }


    /**
     * The parameter key is the current day formatted as yyyyMMdd, so the url lands under a
     * different eight-digit key each day. from keeps a fixed key.
     */
    public static void logThirdDappUrl(Context context, String url, String from) {
        String day = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");
        new EventBuilder(context).event("tp_3rd_dapp_url").param(day, url).param("from", from).send();
    }

    public static void logExTradeKline(Context context) {
        new EventBuilder(context).event("tp_ex_trade_kline").send();
    }

    /**
     * name is sent under btn_name.
     */
    public static void logKeypalBatchAdd(Context context, String name) {
        new EventBuilder(context).event("tp_keypal_batch_add").param("btn_name", name).send();
    }

    public static void logNftDetailsView(Context context, String content) {
        new EventBuilder(context).event("tp_nft_Details").param("type", content).send();
    }

    public static void logCardBankBlockStatus(Context context, String status) {
        new EventBuilder(context).event("tp_card_bank_block_status").param("iban_status", status).send();
    }

    /**
     * account goes under addType, chain goes under symbol, and type goes under way.
     */
    public static void logAddWallet(Context context, String account, String chain, String type) {
        new EventBuilder(context).event("tp_add_wallet").param("addType", account).param("symbol", chain).param("way", type).send();
    }

    public static void logDarkModeSetting(Context context, String option) {
        new EventBuilder(context).event("tp_dark_mode_setting").param("option", option).send();
    }

    public static void logExTradeOpenOrderAll(Context context) {
        new EventBuilder(context).event("tp_ex_trade_openorderall").send();
    }

    /**
     * content is sent under the key name.
     */
    public static void logKeypalActiveDevice(Context context, String content) {
        new EventBuilder(context).event("tp_keypal_active_device").param("name", content).send();
    }

    /**
     * content is sent as url, and blockChainType is sent as the decimal blockChainId.
     */
    public static void logNodeChange(Context context, String content, int blockChainType) {
        new EventBuilder(context).event("tp_node_change").param("url", content).param("blockChainId", String.valueOf(blockChainType)).send();
    }

    /**
     * tp_card_bank_block_status is shared with logCardBankBlockStatus. This call sends
     * click_appeal_status, and that one sends iban_status.
     */
    public static void logCardBankBlockAppeal(Context context, String status) {
        new EventBuilder(context).event("tp_card_bank_block_status").param("click_appeal_status", status).send();
    }
    /**
     * site is reported under url, alongside name and status.
     */
    public static void logWhitelistAction(Context context, String site, String name, String status) {
        new EventBuilder(context).event("tp_whitelist_action").param("url", site).param("name", name).param("status", status).send();
    }

    public static void logClickNetworkEasyOption(Context context, String chain) {
        new EventBuilder(context).event("click_network_easy_option").param("chainid", chain).send();
    }
    public static void logExTradeOpenPercentage(Context context, String percentage) {
        new EventBuilder(context).event("tp_ex_trade_openpercentage").param("percentage", percentage).send();
    }

    /**
     * detail is sent under the key tap.
     */
    public static void logKeypalDetail(Context context, String detail) {
        new EventBuilder(context).event("tp_keypal_detail").param("tap", detail).send();
    }

    public static void logNostr(Context context, String operation) {
        new EventBuilder(context).event("tp_nostr").param("operation", operation).send();
    }
    /**
     * tp_card_deposit is also sent by logCardDepositErc20, logCardDepositFiat and
     * logCardDepositNativeToken. Each uses its own progress key, so one event carries exactly one
     * of the four.
     */
    public static void logCardDepositCrossChain(Context context, String status) {
        new EventBuilder(context).event("tp_card_deposit").param("cross_chain_progress", status).send();
    }
    /**
     * chain joins operation and chainId with "_", so ("add", "1") gives "add_1". from is sent on
     * its own.
     */
    public static void logAddressBookOperate(Context context, String from, String operation, String chainId) {
        new EventBuilder(context).event("tp_addressbook_operate").param("from", from).param("chain", operation +"_" + chainId).send();
    }

    public static void logEditDappName(Context context) {
        new EventBuilder(context).event("tp_edit_dapp_name").send();
    }

    public static void logExTradeSell(Context context, String tradePair) {
        new EventBuilder(context).event("tp_ex_trade_sell").param("tradePair", tradePair).send();
    }

    public static void logKeypalFwVersion(Context context, String version) {
        new EventBuilder(context).event("tp_keypal_fwversion").param("fwVersion", version).send();
    }

    /**
     * tp_notification_actions is shared with logNotificationEnableType and logNotificationStatus,
     * which send enable_type and status instead of click.
     */
    public static void logNotificationClick(Context context, String click) {
        new EventBuilder(context).event("tp_notification_actions").param("click", click).send();
    }

    public static void logCardDepositErc20(Context context, String status) {
        new EventBuilder(context).event("tp_card_deposit").param("erc20_aggregate_progress", status).send();
    }

    /**
     * tap is reported under the key operation.
     */
    public static void logAddressTap(Context context, String tap) {
        new EventBuilder(context).event("tp_address_tap").param("operation", tap).send();
    }

    /**
     * desc becomes the key and addresses its value, so the key set depends on the caller.
     */
    public static void logEnergyRental(Context context, String desc, String addresses) {
        new EventBuilder(context).event("tp_energy_rental").param(desc, addresses).send();
        ;
    }

    public static void logExTradeSwitch(Context context) {
        new EventBuilder(context).event("tp_ex_trade_switch").send();
    }

    public static void logKeypalImportResult(Context context, String result) {
        new EventBuilder(context).event("tp_keypal_import_result").param("result", result).send();
    }

    public static void logNotificationEnableType(Context context, String type) {
        new EventBuilder(context).event("tp_notification_actions").param("enable_type", type).send();
    }

    public static void logCardDepositFiat(Context context, String status) {
        new EventBuilder(context).event("tp_card_deposit").param("fromChain_token_to_fiat", status).send();
    }

    /**
     * Same event as logKeypalFwVersion, which always uses the key fwVersion. Here the caller picks
     * the key.
     */
    public static void logKeypalFwVersionPair(Context context, String desc, String value) {
        new EventBuilder(context).event("tp_keypal_fwversion").param(desc, value).send();
    }

    public static void logEnterInvite(Context context) {
        new EventBuilder(context).event("tp_enter_invite").send();
    }

    public static void logExTradeSwitchPair(Context context, String symbol) {
        new EventBuilder(context).event("tp_ex_trade_switch_pair").param("symbol", symbol).send();
    }

    public static void logKeypalPurchaseChannel(Context context, String channel) {
        new EventBuilder(context).event("tp_keypal_purchase_channel").param("channel", channel).send();
    }

    public static void logNotificationStatus(Context context, String status) {
        new EventBuilder(context).event("tp_notification_actions").param("status", status).send();
    }

    public static void logCardDepositNativeToken(Context context, String status) {
        new EventBuilder(context).event("tp_card_deposit").param("native_token_progress", status).send();
    }

    public static void logAppRisk(Context context, String risk) {
        new EventBuilder(context).event("tp_app_risk").param("risk", risk).send();
    }

    /**
     * Accepts a context and does nothing. No event is built or sent.
     */
    public static void logNoop(Context context) {

    }

    public static void logExTraderOrderCancel(Context context) {
        new EventBuilder(context).event("tp_ex_trader_order_cancel").send();
    }

    /**
     * operation is sent under the key entry.
     */
    public static void logKeypalPurchaseEntry(Context context, String operation) {
        new EventBuilder(context).event("tp_keypal_purchase_entry").param("entry", operation).send();
    }

    public static void logOpenBuyResource(Context context, String from) {
        new EventBuilder(context).event("tp_open_buy_resource").param("from", from).send();
    }

    /**
     * This event is shared with logCardFiat24ContactEntry. This call sends channel, and that one
     * sends entry.
     */
    public static void logCardFiat24Contact(Context context, String channel) {
        new EventBuilder(context).event("tp_card_fiat24_contact").param("channel", channel).send();
    }

    public static void logDisArticleClick(Context context, String label) {
        new EventBuilder(context).event("tp_dis_article_click").param("label", label).send();
    }

    public static void logExIdAdvanced(Context context, String language) {
        new EventBuilder(context).event("tp_ex_id_advanced").param("language", language).send();
    }

    public static void logExTraderOrderTap(Context context) {
        new EventBuilder(context).event("tp_ex_trader_order_tap").send();
    }

    public static void logKeypalSearchResult(Context context, String result) {
        new EventBuilder(context).event("tp_keypal_search_result").param("result", result).send();
    }

    /**
     * location goes under label and e goes under error. type and token keep their names.
     */
    public static void logOtcChangeToken(Context context, String location, String token, String type, String e) {
        new EventBuilder(context).event("tp_otc_change_token")
                .param("label", location).param("token", token).param("type", type).param("error", e).send();
    }


    public static void logCardFiat24ContactEntry(Context context, String entry) {
        new EventBuilder(context).event("tp_card_fiat24_contact").param("entry", entry).send();
    }


    public static void logExAssetDetailFiat(Context context, String symbol) {
        new EventBuilder(context).event("tp_ex_assetdetail_fiat").param("token", symbol).send();
    }

    public static void logExAssetTokenDetail(Context context, String symbol) {
        new EventBuilder(context).event("tp_ex_asset_tokendetail").param("symbol", symbol).send();
    }

    /**
     * action is reported under the key option.
     */
    public static void logExUserCenter(Context context, String action) {
        new EventBuilder(context).event("tp_ex_usercenter").param("option", action).send();
    }

    public static void logKeypalSubwallets(Context context, String symbol) {
        new EventBuilder(context).event("tp_keypal_subwallets").param("symbol", symbol).send();
    }

    /**
     * buy picks the key: true sends location as buy_location, and false sends it as sell_location.
     * Each event carries only one of them.
     */
    public static void logOtcDealCancel(Context context, boolean buy, String location) {
        String key = "sell_location";
        if (buy) {
            key = "buy_location";
        }
        new EventBuilder(context).event("tp_otc_deal_cancel").param(key, location).send();
    }

    /**
     * entry is sent under entry_name, the same key logCardFrontPageClick uses.
     */
    public static void logCardForexEntry(Context context, String entry) {
        new EventBuilder(context).event("tp_card_forex_entry").param("entry_name", entry).send();
    }

    /**
     * desc is sent under blockchain, and symbol is sent under token.
     */
    public static void logAssetDetailList(Context context, String desc, String symbol) {
        new EventBuilder(context).event("tp_asset_detail_list").param("blockchain", desc).param("token", symbol).send();
    }

    public static void logExAssetDeposit(Context context) {
        new EventBuilder(context).event("tp_ex_asset_deposit").send();
    }

    public static void logExDepositWallet(Context context, String symbol) {
        new EventBuilder(context).event("tp_ex_deposit_wallet").param("properties", symbol).send();
    }

    public static void logKeypalVerify(Context context, String result) {
        new EventBuilder(context).event("tp_keypal_verify").param("result", result).send();
    }
    public static void logOtcMainButtons(Context context, String type) {
        new EventBuilder(context).event("tp_otc_main_buttons").param("type", type).send();
    }

    public static void logCardFrontPageClick(Context context, String entry) {
        new EventBuilder(context).event("tp_card_front_page_click").param("entry_name", entry).send();
    }

    /**
     * action goes under status, and affect goes under from.
     */
    public static void logAssetPrivate(Context context, String action, String affect) {
        new EventBuilder(context).event("tp_asset_private").param("status", action).param("from", affect).send();
    }

    public static void logExDepositType(Context context, String type) {
        new EventBuilder(context).event("tp_ex_deposit_type").param("type", type).send();
    }

    public static void logExWithdraw(Context context, String symbol) {
        new EventBuilder(context).event("tp_ex_withdraw").param("properties", symbol).send();
    }

    public static void logExKlineShare(Context context, String channel) {
        new EventBuilder(context).event("tp_ex_kline_share").param("channel", channel).send();
    }

    /**
     * key and value both come from the caller, so tp_otc_order has no fixed parameter name.
     */
    public static void logOtcOrder(Context context, String key, String value) {
        new EventBuilder(context).event("tp_otc_order").param(key, value).send();
    }

    public static void logCardFrontPageStatus(Context context, String status) {
        new EventBuilder(context).event("tp_card_front_page_status").param("status_next_step", status).send();
    }

    /**
     * extract is sent under contract and chain under from. blockChainId goes out as a decimal
     * string.
     */
    public static void logAssetReceiver(Context context, String symbol, String extract, String chain, int blockChainId) {
        new EventBuilder(context).event("tp_asset_receiver").param("symbol", symbol).param("contract", extract).param("from", chain).param("blockChainId", String.valueOf(blockChainId)).send();
    }

    public static void logExAssetDetailToggle(Context context, String tab) {
        new EventBuilder(context).event("tp_ex_assetdetail_toggle").param("tab", tab).send();
    }

    /**
     * Uses the fixed position "middle_entrance" on tp_ex_main_buttons, with the entrance text
     * under title.
     */
    public static void logExMainMiddleEntrance(Context context, String entrance) {
        new EventBuilder(context).event("tp_ex_main_buttons").param("position", "middle_entrance").param("title", entrance).send();
    }

    /**
     * The url argument is reported under the key lang.
     */
    public static void logLangClick(Context context, String url) {
        new EventBuilder(context).event("tp_lang_click").param("lang", url).send();
    }

    public static void logOtcOrderDetail(Context context, String status) {
        new EventBuilder(context).event("tp_otc_order_detail").param("status", status).send();
    }

    public static void logCardManageClick(Context context, String title) {
        new EventBuilder(context).event("tp_card_manage_click").param("title", title).send();
    }

    /**
     * url is reported under the key type.
     */
    public static void logDisBannerClick(Context context, String label, String url) {
        new EventBuilder(context).event("tp_dis_banner_click").param("label", label).param("type", url).send();
    }

    public static void logExAssetDetail(Context context, String detail) {
        new EventBuilder(context).event("tp_ex_assetdetail").param("properties", detail).send();
    }

    public static void logExMainMiddleBanner(Context context, String title) {
        new EventBuilder(context).event("tp_ex_main_buttons").param("position", "middle_banner").param("title", title).send();
    }

    public static void logMainNewsTagClick(Context context, String tag) {
        new EventBuilder(context).event("tp_main_news_tag_click").param("tag", tag).send();
    }

    public static void logOtcPaymentMethods(Context context, String operation) {
        new EventBuilder(context).event("tp_otc_payment_methods").param("type", operation).send();
    }

    /**
     * tp_card_mint_nft_status is shared with logCardMintNftStatus. This call sends
     * result_next_step, and that one sends status.
     */
    public static void logCardMintNftResult(Context context, String data) {
        new EventBuilder(context).event("tp_card_mint_nft_status").param("result_next_step", data).send();
    }

    public static void logBpListShow(Context context, int blockChainId) {
        new EventBuilder(context).event("tp_bp_list_show").param("blockChainId", String.valueOf(blockChainId)).send();
    }

    /**
     * isHide is sent under hidesmall. logAssetHideSmallAmount uses a different event and the key
     * status.
     */
    public static void logExAssetHideSmall(Context context, String isHide) {
        new EventBuilder(context).event("tp_ex_asset_hidesmallamount").param("hidesmall", isHide).send();
    }

    /**
     * Uses the fixed position "announcement", with the detail under link. logExMainBanner uses the
     * same link key with position "banner".
     */
    public static void logExMainAnnouncement(Context context, String detail) {
        new EventBuilder(context).event("tp_ex_main_buttons").param("position", "announcement").param("link", detail).send();
    }

    /**
     * position goes out as a decimal string, so 0 becomes "0".
     */
    public static void logMainToolsClick(Context context, String title, int position) {
        new EventBuilder(context).event("tp_main_tools_click")
                .param("title", title).param("position", String.valueOf(position)).send();
    }

    /**
     * path goes under account, email goes under balance, and operate goes under action.
     */
    public static void logPartnerBackupClick(Context context, String path, String email, String operate) {
        new EventBuilder(context).event("tp_partner_backup_click").param("account", path).param("balance", email).param("action", operate).send();
    }

    public static void logCardMintNftStatus(Context context, String status) {
        new EventBuilder(context).event("tp_card_mint_nft_status").param("status", status).send();
    }

    public static void logBtcDetailAddressPrivacy(Context context, String model) {
        new EventBuilder(context).event("tp_btc_detail_address_privacy").param("model", model).send();
    }

    public static void logExAssetDepositToken(Context context, String symbol) {
        new EventBuilder(context).event("tp_ex_asset_deposit_token").param("symbol", symbol).send();
    }

    public static void logExMainBanner(Context context, String detail) {
        new EventBuilder(context).event("tp_ex_main_buttons").param("position", "banner").param("link", detail).send();
    }

    /**
     * The event name is the bare "tp_market", with symbol and status as its two keys.
     */
    public static void logMarketSymbolStatus(Context context, String symbol, String status) {
        new EventBuilder(context).event("tp_market").param("symbol", symbol).param("status", status).send();
    }

    /**
     * status is reported under the key account.
     */
    public static void logPhoneEmailRegisterPolling(Context context, String status) {
        new EventBuilder(context).event("tp_phone_email_register_polling").param("account", status).send();
    }
    /**
     * title is passed through unchanged as the only parameter of tp_card_profile_click.
     */
    public static void logCardProfileClick(Context context, String title) {
        new EventBuilder(context).event("tp_card_profile_click").param("title", title).send();
    }

}
