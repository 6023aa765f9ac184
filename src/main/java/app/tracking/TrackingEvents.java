/*
 * Defines a flat set of public string constants, each giving a fixed snake_case key to code that
 * reads it through the class name, such as TrackingEvents.market for "tp_market". Nothing is
 * computed, so there is no data path or state, and no call order applies. The values exist once
 * the class is initialised and cannot change. Most values start with "tp_", and a few start with
 * "swap_", "id_" or a bare word. A field name is usually the camel-case form of its value without
 * that prefix, so the value, not the name, is the text that is used.
 */
package app.tracking;

/**
 * The class holds only static final fields and has no methods or instance fields, so an instance
 * would carry nothing. Each field is a compile-time constant set from a literal. Java copies such
 * a value into every class that reads it, so a changed value here reaches only code recompiled
 * against the new class. The same property lets these fields serve as case labels in a switch on a
 * String.
 */
public class TrackingEvents {
    /**
     * Shows the naming rule most fields follow. Starting from "tp_gesture_password", drop "tp_",
     * split on underscores and capitalise each later word, which gives gesturePassword. Reordering
     * fields is harmless because none refers to another, so the order has no effect on any value.
     */
    public static final String gesturePassword              = "tp_gesture_password";
    /**
     * The value has no "tp_" prefix, and the name is built from the whole value:
     * "swap_page_detail_customerservice" becomes swapPageDetailCustomerservice. The name fills the
     * alignment column, which is why the equals sign touches it.
     */
    public static final String swapPageDetailCustomerservice= "swap_page_detail_customerservice";
    /**
     * "ex" is part of the value after "tp_", so this key nests two prefixes: "tp_" and then
     * "ex_asset_". "hidesmallamount" is a single segment in the value, so the name keeps it as one
     * lower-case word.
     */
    public static final String exAssetHidesmallamount       = "tp_ex_asset_hidesmallamount";
    public static final String hdImportaccount              = "tp_hd_importaccount";
    public static final String reminderToContract           = "tp_reminder_to_contract";
    public static final String cardForexEntry               = "tp_card_forex_entry";
    /**
     * "tp_market" is also the start of many longer values, such as "tp_market_top_tab" and
     * "tp_market_search". A test like startsWith("tp_market") matches all of them, while equals
     * matches only this one.
     */
    public static final String market                       = "tp_market";
    public static final String swapPageSwitchToken          = "swap_page_switch_token";
    public static final String exAssetSmalldetail           = "tp_ex_asset_smalldetail";
    /**
     * The "tp_hd_" keys are spread through the class: hdImportaccount, hdProcess, hdCreate,
     * hdEnter, hdManage, hdAddwallet and hdSinglewallet. To find a group, search the values rather
     * than relying on nearby lines.
     */
    public static final String hdProcess                    = "tp_hd_process";
    public static final String transitEntry                 = "tp_transit_entry";
    public static final String cardTransfer                 = "tp_card_transfer";
    public static final String tokenProfile                 = "tp_token_profile";
    public static final String btcImport                    = "tp_btc_import";
    public static final String exAssetTokendetail           = "tp_ex_asset_tokendetail";
    /**
     * "tp_import_words" and "tp_import_wallet" share the start "tp_import_", so they are told
     * apart only by their last segment.
     */
    public static final String importWords                  = "tp_import_words";
    public static final String darkModeSetting              = "tp_dark_mode_setting";
    public static final String cardReferral                 = "tp_card_referral";
    public static final String assetReceiver                = "tp_asset_receiver";
    public static final String mnemonicAdvance              = "tp_mnemonic_advance";
    public static final String exAssetDepositToken          = "tp_ex_asset_deposit_token";
    public static final String marketTopTab                 = "tp_market_top_tab";
    public static final String marketBtnTap                 = "tp_market_btn_tap";
    public static final String notificationActions          = "tp_notification_actions";
    public static final String homeActionClick              = "tp_home_action_click";
    public static final String exportMnemonic               = "tp_export_mnemonic";
    public static final String exAssetWithdrawToken         = "tp_ex_asset_withdraw_token";
    /**
     * The value and the name use the same spelling, "enterance". A key built as
     * "tp_market_top_entrance" would not equal this one, because String.equals compares characters
     * exactly.
     */
    public static final String marketTopEnterance           = "tp_market_top_enterance";
    public static final String marketSearch                 = "tp_market_search";
    public static final String multiWindowActions           = "tp_multi_window_actions";
    public static final String enterInvite                  = "tp_enter_invite";
    public static final String switchAddress                = "tp_switch_address";
    /**
     * "assetdetail" is one segment in this value but two in "tp_ex_asset_tokendetail", so the name
     * has a lower-case d. Renaming the field would leave the string, and anything matched on it,
     * unchanged.
     */
    public static final String exAssetdetailPair            = "tp_ex_assetdetail_pair";
    public static final String marketClass                  = "tp_market_class";
    public static final String marketKDetail                = "tp_market_k_detail";
    public static final String transitClick                 = "tp_transit_click";
    public static final String sendInvite                   = "tp_send_invite";
    public static final String addChild                     = "tp_add_child";
    public static final String exAssetdetailToggle          = "tp_ex_assetdetail_toggle";
    public static final String marketTendencyAdd            = "tp_market_tendency_add";
    public static final String marketBridgeToken            = "tp_market_bridge_token";
    public static final String transitCurrencySwitch        = "tp_transit_currency_switch";
    public static final String shareChannel                 = "tp_share_channel";
    public static final String exportChildPk                = "tp_export_child_pk";
    public static final String exAssetdetail                = "tp_ex_assetdetail";
    public static final String wcOperations                 = "tp_wc_operations";
    public static final String marketBridgeButtons          = "tp_market_bridge_buttons";
    public static final String marketDetailsClick           = "tp_market_details_click";
    public static final String homeTagClick                 = "tp_home_tag_click";
    public static final String openBuyResource              = "tp_open_buy_resource";
    public static final String exWithdraw                   = "tp_ex_withdraw";
    public static final String wcEnter                      = "tp_wc_enter";
    public static final String widgetSkip                   = "tp_widget_skip";
    /**
     * The camel-case form of this value would start with a digit, which is not a legal Java
     * identifier. The field is therefore named thirdDappUrl, while the value keeps "3rd".
     */
    public static final String thirdDappUrl                 = "tp_3rd_dapp_url";
    public static final String dappBrowser                  = "tp_dapp_browser";
    public static final String switchTpResource             = "tp_switch_tp_resource";
    public static final String exDepositType                = "tp_ex_deposit_type";
    public static final String checkNonce                   = "tp_check_nonce";
    public static final String widgetNftSetting             = "tp_widget_nft_setting";
    public static final String dappTranslate                = "tp_dapp_translate";
    public static final String dappCollect                  = "tp_dapp_collect";
    public static final String closeBuyresourceDialog       = "tp_close_buyresource_dialog";
    public static final String exDepositWallet              = "tp_ex_deposit_wallet";
    public static final String accelerateOperation          = "tp_accelerate_operation";
    public static final String multisigAdd                  = "tp_multisig_add";
    public static final String usdtPrompt                   = "tp_usdt_prompt";
    public static final String dappKind                     = "tp_dapp_kind";
    public static final String exMarketTab                  = "tp_ex_market_tab";
    public static final String exDepositOther               = "tp_ex_deposit_other";
    public static final String accelerateDetail             = "tp_accelerate_detail";
    public static final String multisigManage               = "tp_multisig_manage";
    public static final String batchTransfer                = "tp_batch_transfer";
    public static final String langClick                    = "tp_lang_click";
    public static final String exMarketToggle               = "tp_ex_market_toggle";
    public static final String exLoginSwitchCountry         = "tp_ex_login_switch_country";
    public static final String meTab                        = "tp_me_tab";
    public static final String multisigShare                = "tp_multisig_share";
    public static final String paymaster                    = "tp_paymaster";
    public static final String importWallet                 = "tp_import_wallet";
    public static final String exShareChannel               = "tp_ex_share_channel";
    public static final String exLogin                      = "tp_ex_login";
    public static final String clickAddCustomNetwork        = "click_add_custom_network";
    public static final String multisigCreateStatus         = "tp_multisig_create_status";
    public static final String splashAd                     = "tp_splash_ad";
    public static final String exMarketUsercenter           = "tp_ex_market_usercenter";
    public static final String exRegisterSwitchCountry      = "tp_ex_register_switch_country";
    public static final String addCustomNetwork             = "add_custom_network";
    public static final String nostr                        = "tp_nostr";
    public static final String whitelistAction              = "tp_whitelist_action";
    public static final String exMarketBanner               = "tp_ex_market_banner";
    public static final String exRegister                   = "tp_ex_register";
    public static final String clickManageLeftbottom        = "click_manage_leftbottom";
    public static final String addressTap                   = "tp_address_tap";
    public static final String whitelistStart               = "tp_whitelist_start";
    public static final String exMarketTradepair            = "tp_ex_market_tradepair";
    public static final String activeAccounts               = "tp_active_accounts";
    /**
     * "network_manage_page" contains "manage" but shares no leading text with
     * "click_manage_leftbottom". Only a contains check, not a prefix check, relates the two.
     */
    public static final String networkManagePage            = "network_manage_page";
    public static final String transferMethods              = "tp_transfer_methods";
    public static final String dappOperation                = "tp_dapp_operation";
    public static final String exUsercenter                 = "tp_ex_usercenter";
    public static final String activeDevices                = "tp_active_devices";
    public static final String addCustomToken               = "add_custom_token";
    public static final String addressbookOperate           = "tp_addressbook_operate";
    public static final String pullOpenDapp                 = "tp_pull_open_dapp";
    public static final String exIdCountry                  = "tp_ex_id_country";
    public static final String phoneEmailRegisterPolling    = "tp_phone_email_register_polling";
    public static final String customNetworkClicks          = "custom_network_clicks";
    public static final String feeFixedSetting              = "tp_fee_fixed_setting";
    public static final String addWallet                    = "tp_add_wallet";
    public static final String exIdStates                   = "tp_ex_id_states";
    public static final String exActiveDevices              = "tp_ex_active_devices";
    public static final String clickNetworkEasyOption       = "click_network_easy_option";
    public static final String assetHidesmallamount         = "tp_asset_hidesmallamount";
    public static final String dappRecommendClick           = "tp_dapp_recommend_click";
    public static final String exSecurityFundpwd            = "tp_ex_security_fundpwd";
    public static final String exMarketDapp                 = "tp_ex_market_dapp";
    public static final String feeModel                     = "tp_fee_model";
    public static final String sysSetting                   = "tp_sys_setting";
    public static final String httpException                = "tp_http_exception";
    public static final String exSecurityAuthsetting        = "tp_ex_security_authsetting";
    public static final String otcMainButtons               = "tp_otc_main_buttons";
    public static final String findTipAggrementdapp         = "tp_find_tip_aggrementdapp";
    public static final String walletPassphrase             = "tp_wallet_passphrase";
    public static final String dappError                    = "tp_dapp_error";
    public static final String exSecurityMobilesetting      = "tp_ex_security_mobilesetting";
    public static final String otcChangeToken               = "tp_otc_change_token";
    public static final String findTipAggrement             = "tp_find_tip_aggrement";
    public static final String walletconnect                = "tp_walletconnect";
    public static final String jsError                      = "tp_js_error";
    public static final String exSecurityMailsetting        = "tp_ex_security_mailsetting";
    public static final String otcPaymentMethods            = "tp_otc_payment_methods";
    public static final String findPull                     = "tp_find_pull";
    public static final String appRisk                      = "tp_app_risk";
    public static final String mainToolsClick               = "tp_main_tools_click";
    public static final String exSecurityOnlyone            = "tp_ex_security_onlyone";
    public static final String otcDealCancel                = "tp_otc_deal_cancel";
    public static final String findPullDapps                = "tp_find_pull_dapps";
    public static final String experience                   = "tp_experience";
    public static final String selectWalletClick            = "tp_select_wallet_click";
    public static final String exCurrencyChoose             = "tp_ex_currency_choose";
    public static final String otcOrder                     = "tp_otc_order";
    public static final String findSearch                   = "tp_find_search";
    public static final String aaMultisigOptions            = "tp_aa_multisig_options";
    /**
     * The value starts with "id_" rather than "tp_", and the name drops that prefix:
     * "id_transaction_error" becomes transactionError.
     */
    public static final String transactionError             = "id_transaction_error";
    public static final String transferRecordClick          = "tp_transfer_record_click";
    public static final String exCurrencyChooseandsave      = "tp_ex_currency_chooseandsave";
    public static final String exIdAdvanced                 = "tp_ex_id_advanced";
    public static final String mydappsEdit                  = "tp_mydapps_edit";
    public static final String aaWallet                     = "tp_aa_wallet";
    public static final String createWalletError            = "id_create_wallet_error";
    public static final String transferPageClick            = "tp_transfer_page_click";
    public static final String exTradeSwitch                = "tp_ex_trade_switch";
    public static final String otcOrderDetail               = "tp_otc_order_detail";
    public static final String mydappsFloderdetail          = "tp_mydapps_floderdetail";
    public static final String aaWalletDetail               = "tp_aa_wallet_detail";
    /**
     * "id_import_wallet_error" and "tp_import_wallet" (importWallet) differ in their first
     * segment, so neither is a prefix of the other even though their middle text is the same.
     */
    public static final String importWalletError            = "id_import_wallet_error";
    public static final String toolsClick                   = "tp_tools_click";
    public static final String exTradeKline                 = "tp_ex_trade_kline";
    public static final String exMainButtons                = "tp_ex_main_buttons";
    public static final String saveDapps                    = "tp_save_dapps";
    public static final String aaPayment                    = "tp_aa_payment";
    public static final String dappClick                    = "tp_dapp_click";
    public static final String findPageClick                = "tp_find_page_click";
    public static final String exTradeToggle                = "tp_ex_trade_toggle";
    public static final String exKlineShare                 = "tp_ex_kline_share";
    public static final String editDappName                 = "tp_edit_dapp_name";
    public static final String switchBrowser                = "tp_switch_browser";
    public static final String newsClick                    = "tp_news_click";
    public static final String newsShareClick               = "tp_news_share_click";
    public static final String exTradeOpenorderall          = "tp_ex_trade_openorderall";
    /**
     * "tp_asset_detail_list" splits asset and detail into two segments, but "tp_ex_assetdetail"
     * does not. "asset_detail" appears only in the first, and "assetdetail" only in the second.
     */
    public static final String assetDetailList              = "tp_asset_detail_list";
    public static final String nftCustom                    = "tp_nft_custom";
    public static final String keypalInitial                = "tp_keypal_initial";
    public static final String h5Action                     = "tp_h5_action";
    public static final String walletManageListClick        = "tp_wallet_manage_list_click";
    public static final String exTradeOpenpercentage        = "tp_ex_trade_openpercentage";
    public static final String eosCpuRefresh                = "tp_eos_cpu_refresh";
    /**
     * The value contains an upper-case D. String.equals and hashCode are case-sensitive, so
     * "tp_nft_details" would neither equal this value nor land on the same hash key. Only
     * equalsIgnoreCase treats them as the same.
     */
    public static final String nftDetails                   = "tp_nft_Details";
    public static final String keypalCardClickPurchase      = "tp_keypal_card_click_purchase";
    public static final String disBannerClick               = "tp_dis_banner_click";
    public static final String walletManagerDetailClick     = "tp_wallet_manager_detail_click";
    public static final String exTradeSwitchPair            = "tp_ex_trade_switch_pair";
    public static final String exAssetdetailFiat            = "tp_ex_assetdetail_fiat";
    /**
     * "tp_initial" is also the end of "tp_keypal_initial", so endsWith("_initial") matches both,
     * while equals matches only this one.
     */
    public static final String initial                      = "tp_initial";
    public static final String keypalCardVerify             = "tp_keypal_card_verify";
    public static final String disArticleClick              = "tp_dis_article_click";
    public static final String tokenExchange                = "tp_token_exchange";
    public static final String exTradeBuy                   = "tp_ex_trade_buy";
    public static final String transferMinerFee             = "tp_transfer_miner_fee";
    public static final String keypalPurchaseChannel        = "tp_keypal_purchase_channel";
    public static final String keypalCardStoreToLocal       = "tp_keypal_card_store_to_local";
    public static final String assetPrivate                 = "tp_asset_private";
    public static final String accountRandom                = "tp_account_random";
    public static final String exTradeBuy10usdt             = "tp_ex_trade_buy_10usdt";
    public static final String transferMinerFeeAdvanced     = "tp_transfer_miner_fee_advanced";
    public static final String keypalPurchaseEntry          = "tp_keypal_purchase_entry";
    public static final String keypalCardError              = "tp_keypal_card_error";
    public static final String walletChange                 = "tp_wallet_change";
    public static final String mainNewsTagClick             = "tp_main_news_tag_click";
    public static final String exTrade10usdt                = "tp_ex_trade_10usdt";
    public static final String dappMinerFee                 = "tp_dapp_miner_fee";
    public static final String keypalSearchResult           = "tp_keypal_search_result";
    public static final String transitAntiMev               = "tp_transit_anti_mev";
    public static final String scanNew                      = "tp_scan_new";
    public static final String partnerBackupClick           = "tp_partner_backup_click";
    public static final String exTradeSell                  = "tp_ex_trade_sell";
    public static final String exHistoryFilter              = "tp_ex_history_filter";
    public static final String keypalVerify                 = "tp_keypal_verify";
    public static final String keypalFwversion              = "tp_keypal_fwversion";
    /**
     * "tp_transfer" is a prefix of "tp_transfer_methods", "tp_transfer_miner_fee",
     * "tp_transfer_miner_fee_advanced", "tp_transfer_record_click" and "tp_transfer_page_click". A
     * prefix test on it matches all six values.
     */
    public static final String transfer                     = "tp_transfer";
    public static final String cosStake                     = "tp_cos_stake";
    public static final String exTradeSell10usdt            = "tp_ex_trade_sell_10usdt";
    public static final String exHistoryFilterConfirm       = "tp_ex_history_filter_confirm";
    public static final String keypalDetail                 = "tp_keypal_detail";
    public static final String applock                      = "tp_applock";
    public static final String buyRam                       = "tp_buy_ram";
    public static final String cosStakeClaim                = "tp_cos_stake_claim";
    /**
     * The value uses "trader", while nearby keys use "trade". startsWith("tp_ex_trade") matches
     * both "tp_ex_trade_switch" and this value, but startsWith("tp_ex_trade_") matches only the
     * "trade" keys.
     */
    public static final String exTraderOrderTap             = "tp_ex_trader_order_tap";
    public static final String exHistoryFilterReset         = "tp_ex_history_filter_reset";
    public static final String keypalSubwallets             = "tp_keypal_subwallets";
    public static final String applockDuplicate             = "tp_applock";
    public static final String sellRam                      = "tp_sell_ram";
    public static final String cosDetailStake               = "tp_cos_detail_stake";
    public static final String exTraderOrderCancel          = "tp_ex_trader_order_cancel";
    public static final String btcQrcodeOptions             = "tp_btc_qrcode_options";
    public static final String keypalBatchAdd               = "tp_keypal_batch_add";
    public static final String energyRental                 = "tp_energy_rental";
    public static final String cpuNet                       = "tp_cpu_net";
    public static final String cosDetailClaim               = "tp_cos_detail_claim";
    public static final String exOrderpageCurrent           = "tp_ex_orderpage_current";
    /**
     * The three "tp_btc_detail_" keys (update, advanced, address_privacy) share that prefix.
     * "tp_btc_transaction_details" does not, since its second segment is "transaction".
     */
    public static final String btcDetailUpdate              = "tp_btc_detail_update";
    public static final String keypalQrVerify               = "tp_keypal_qr_verify";
    public static final String tonConnectOperations         = "tp_ton_connect_operations";
    public static final String bpListShow                   = "tp_bp_list_show";
    public static final String cosDetailWebsite             = "tp_cos_detail_website";
    public static final String exOrderpageHistory           = "tp_ex_orderpage_history";
    public static final String btcDetailAdvanced            = "tp_btc_detail_advanced";
    public static final String keypalImportResult           = "tp_keypal_import_result";
    public static final String cardEntry                    = "tp_card_entry";
    public static final String votedListShow                = "tp_voted_list_show";
    public static final String cosDetailClaimStake          = "tp_cos_detail_claim_stake";
    public static final String exKlineSave                  = "tp_ex_kline_save";
    public static final String btcDetailAddressPrivacy      = "tp_btc_detail_address_privacy";
    public static final String keypalActiveDevice           = "tp_keypal_active_device";
    /**
     * This is the longest name in the class, so the alignment padding disappears. The value
     * follows the usual "tp_" rule.
     */
    public static final String cardRecoverSelectWalletStatus= "tp_card_recover_select_wallet_status";
    public static final String rankListShow                 = "tp_rank_list_show";
    public static final String cosDetailClaimReward         = "tp_cos_detail_claim_reward";
    public static final String exKlineLimitorder            = "tp_ex_kline_limitorder";
    public static final String btcTransactionDetails        = "tp_btc_transaction_details";
    public static final String marketPageClick              = "tp_market_page_click";
    public static final String cardMintNftStatus            = "tp_card_mint_nft_status";
    public static final String proxyListShow                = "tp_proxy_list_show";
    public static final String chooseBlockchain             = "tp_choose_blockchain";
    public static final String exKlineRecent                = "tp_ex_kline_recent";
    public static final String ibcTransfer                  = "tp_ibc_transfer";
    public static final String marketAdvancedSetting        = "tp_market_advanced_setting";
    public static final String cardFrontPageStatus          = "tp_card_front_page_status";
    public static final String vote                         = "tp_vote";
    public static final String cosStakeNode                 = "tp_cos_stake_node";
    public static final String exKlineBuy                   = "tp_ex_kline_buy";
    public static final String dappClickMine                = "tp_dapp_click_mine";
    public static final String maketMore                    = "tp_maket_more";
    public static final String cardFrontPageClick           = "tp_card_front_page_click";
    public static final String tokenClick                   = "tp_token_click";
    public static final String cosStakeRank                 = "tp_cos_stake_rank";
    public static final String exKlineSell                  = "tp_ex_kline_sell";
    public static final String dappClickRecommend           = "tp_dapp_click_recommend";
    public static final String maketKeyboradInputValue      = "tp_maket_keyborad_input_value";
    public static final String cardBankBlockStatus          = "tp_card_bank_block_status";
    public static final String addToken                     = "tp_add_token";
    public static final String sdkPull                      = "tp_sdk_pull";
    public static final String exKlineToggle                = "tp_ex_kline_toggle";
    public static final String hdCreate                     = "tp_hd_create";
    public static final String marketExchangeToken          = "tp_market_exchange_token";
    public static final String cardProfileClick             = "tp_card_profile_click";
    public static final String nodeChange                   = "tp_node_change";
    public static final String swapOrder                    = "swap_order";
    public static final String exKlineSwitchPair            = "tp_ex_kline_switch_pair";
    public static final String hdEnter                      = "tp_hd_enter";
    public static final String marketExchangeHistoryDetail  = "tp_market_exchange_history_detail";
    public static final String cardManageClick              = "tp_card_manage_click";
    public static final String currencyChange               = "tp_currency_change";
    public static final String swapPageRate                 = "swap_page_rate";
    /**
     * The "tp_ex_asset_" keys (eye, deposit, withdraw, deposit_token, withdraw_token and others)
     * share one prefix. "tp_ex_asset_deposit" is also the start of "tp_ex_asset_deposit_token".
     */
    public static final String exAssetEye                   = "tp_ex_asset_eye";
    public static final String hdManage                     = "tp_hd_manage";
    public static final String marketPriceQuery             = "tp_market_price_query";
    public static final String cardFiat24Contact            = "tp_card_fiat24_contact";
    public static final String contactListShow              = "tp_contact_list_show";
    public static final String swapPageAccountButton        = "swap_page_account_button";
    public static final String exAssetDeposit               = "tp_ex_asset_deposit";
    public static final String hdAddwallet                  = "tp_hd_addwallet";
    public static final String transitActivity              = "tp_transit_activity";
    public static final String cardDeposit                  = "tp_card_deposit";
    public static final String contactAction                = "tp_contact_action";
    public static final String swapPageEnterDetails         = "swap_page_enter_details";
    public static final String exAssetWithdraw              = "tp_ex_asset_withdraw";
    public static final String hdSinglewallet               = "tp_hd_singlewallet";
    /**
     * Here "3rd" is not the first part of the name, so the identifier transitAdd3rdToken is legal
     * and keeps the digit. By contrast, thirdDappUrl spells the number out because its camel-case
     * form would begin with "3rd".
     */
    public static final String transitAdd3rdToken           = "tp_transit_add_3rd_token";
    public static final String cardApprovalLimit            = "tp_card_approval_limit";
}
