/*
 * Holds the request paths, JSON file names and two computed base URLs used for backend, node and
 * exchange calls. Every member is a public static final String. The literal ones are compile-time
 * constants, which other classes copy into their own compiled code, so changing one means
 * recompiling its users. CHAINS_URL and CARD_ICON_URL are instead filled from Urls when this class
 * is initialized. Segments in braces mark values that have to be substituted. Paths are written
 * both with and without a leading slash, and several names hold the same string.
 */
package api;

import app.config.Urls;

/**
 * 后台 API 路径常量
 */
public class ApiPaths {

    /**
     * Paths without a leading slash, like this one, resolve under the directory of a base URL's
     * path when joined by standard URL resolution. A base path of /api/ gives
     * /api/v1/point/get_or_create, while a base path of /api, with no trailing slash, loses its
     * last segment and gives /v1/point/get_or_create.
     */
    public static final String POINT_GET_OR_CREATE = "v1/point/get_or_create";

    /**
     * Shares the v1/sign prefix with SIGN_INFO, SIGN_TABLE and the bare SIGN path further down. No
     * constant here is built from another, so moving a prefix means editing each string
     * separately.
     */
    public static final String SIGN_CONFIG = "v1/sign/config";
    public static final String SIGN_INFO = "v1/sign/info";
    public static final String SIGN_TABLE = "v1/sign/table";

    public static final String REG_OR_LOGIN = "v1/account/reg_or_login";
    public static final String TPT_LIST = "v1/token_market_exchange/tpt_list";
    /**
     * A leading slash makes the path start at the host root when resolved against a base URL, so
     * any path the base carries, such as /api/, is dropped. The trailing slash means any following
     * segment has to be appended to this string.
     */
    public static final String EXCHANGE_SIGN_PAYMENT = "/exchange/sign_payment/";
    /**
     * The {seq} segment must be replaced before the request is made, e.g. seq 42 gives
     * /exchange/orders/42.
     */
    public static final String EXCHANGE_ORDERS_BY_SEQ = "/exchange/orders/{seq}";
    /**
     * Two placeholders, address first and page second, e.g. page 2 gives the address segment
     * followed by /2.
     */
    public static final String EXCHANGE_ORDERS_BY_ADDRESS_PAGE = "/exchange/orders/{address}/{page}";
    public static final String EXCHANGE_SEQUENCE = "/exchange/sequence/{address}";

    public static final String INVITE_CODE_VALIDATE = "v1/invite_code/validate";

    public static final String LABEL_LIST = "v1/label/list";
    public static final String ARTICLE_LIST = "v1/article/list";

    public static final String CATEGORY_LIST = "v1/application/category_list";
    public static final String APPLICATION_LIST = "v1/application/list";

    public static final String APPLICATION_HOME = "v1/application/home";

    /**
     * Not the same endpoint as SWAP_V1_TOKEN_LIST: the segments differ (swap_token/list against
     * swap/token_list), and this one starts with a slash.
     */
    public static final String SWAP_TOKEN_LIST = "/v1/swap_token/list";

    public static final String SWAP_MARKET_POOLS = "/v1/swap_market/pools";
    /**
     * Paths under wallet/ carry no version segment, unlike the v1 group. GET_BLOCK, GET_ACCOUNT,
     * BROADCAST_TRANSACTION and others below share this prefix.
     */
    public static final String TRIGGER_CONSTANT_CONTRACT = "wallet/triggerconstantcontract";
    public static final String SWAP_V1_TOKEN_LIST = "v1/swap/token_list";
    public static final String CROSS_SWAP = "v3/cross/swap";
    public static final String ACCOUNT_EXCHANGE = "v2/accountExchange";
    public static final String QUERY_ORDER_STATE = "v2/queryOrderState";

    public static final String APPLICATION_LIST_BY_IDS = "v1/application/listbyids";
    /**
     * A separate path from APPLICATION_LIST_BY_IDS, which differs only by the _new suffix; both
     * constants exist side by side.
     */
    public static final String APPLICATION_LIST_BY_IDS_NEW = "v1/application/listbyids_new";
    public static final String SWAP_MARKET_LIST = "/v1/swap_market/market_list";
    public static final String DAPP_WHITE_LIST = "/v1/statistics/dapp_white_list";
    public static final String APPLICATION_HOT_LIST = "v1/application/hot_list";

    public static final String DGOODS_ORDER_LIST = "v1/dgoods/order/list";

    public static final String WALLET_TOKEN = "v1/wallet/token";
    public static final String WALLET_TOKEN_DELETE = "v1/wallet/token/delete";

    public static final String HOME_LIST = "v1/application/home_list";
    /**
     * The {account} segment must be substituted before use.
     */
    public static final String ACCOUNTS_BY_ACCOUNT = "accounts/{account}";

    public static final String MESSAGE_LIST = "/v1/message/list";
    public static final String MESSAGE_NEW_REG_TOKEN = "/v1/message/newregtoken";
    public static final String BIND_REG_TOKEN_ADDRESSES = "/v1/message/bind_regtoken_addresses";

    public static final String TXS_PATH = "/v1/txs";

    public static final String PUSH_ACTION_LIST = "/v1/statistics/push_action_list";

    public static final String SWAP_MARKET_OPTIONAL = "/v1/swap_market/market_optional";
    public static final String GET_ABI = "v1/chain/get_abi";
    public static final String PARSE_METHOD_INFO = "v1/contract/parse_method_info";

    public static final String PAY_CHANNELS = "/v1/wallet/pay_channels";
    public static final String TRON_RENT_COUPON_REDEEM = "v1/wallet/tron_rent_coupon_redeem";

    public static final String HOTLIST_LIST = "v1/hotlist/list";

    public static final String BP_LIST_BY_OWNERS = "v1/bp/listbyowners";

    /**
     * Paths under /cosmos follow a module name, a v1beta1 version segment and a resource. The
     * fixed ones, like this one, need no substitution, while those with braces, such as
     * COSMOS_BANK_BALANCES, need an address filled in first.
     */
    public static final String COSMOS_TXS = "/cosmos/tx/v1beta1/txs";
    public static final String MULTISIG_QUEUED = "/v1/multisig/queued";
    public static final String TRON_MULTISIG_QUEUED = "/v1/multisig/tron/queued";
    /**
     * Bare method-style names such as getRAMInfo have no slash or version, so they resolve
     * directly under the directory of whatever base URL they are joined with.
     */
    public static final String GET_RAM_INFO = "getRAMInfo";
    public static final String GET_CONTRACT_STORAGE = "getContractStorage";
    public static final String GET_BLOCK = "wallet/getblock";
    public static final String AA_SENDER_DETAILS = "v1/aa/sender/details";
    public static final String GET_TRANSACTION_BY_ID = "wallet/gettransactionbyid";
    public static final String BP_UNIVERSAL_LIST = "v1/bp/universal_list";
    /**
     * The placeholder spellings differ across the delegator paths: delegatorAddr here,
     * delegator_addr in COSMOS_STAKING_UNBONDING and COSMOS_STAKING_DELEGATIONS, and
     * delegator_address in the distribution paths. Whatever fills the braces has to match each
     * spelling exactly, so keep the names as they stand.
     */
    public static final String COSMOS_STAKING_VALIDATORS = "/cosmos/staking/v1beta1/delegators/{delegatorAddr}/validators";
    public static final String GET_ACCOUNT = "wallet/getaccount";
    public static final String TRANSACTION_ACTION_UNIVERSAL_LIST = "v1/transaction_action/universal_list";
    /**
     * Holds the same segments as WALLET_NFT_TOKEN_INFO_LIST except for the leading slash. Against
     * a base URL that has a path, the two can resolve to different URLs.
     */
    public static final String NFT_TOKEN_INFO_LIST_SLASH = "/v1/wallet/nft_token_info_list";
    public static final String CURRENCY_RATE = "v1/currency_rate";
    public static final String GET_CONTRACT = "wallet/getcontract";
    /**
     * Holds the same string as TRANSACTION_ACTION_UNIVERSAL, TRANSACTION_ACTION_UNIVERSAL_ALT and
     * TRANSACTION_ACTION_UNIVERSAL_2. All four name one path, and editing one leaves the other
     * three unchanged.
     */
    public static final String TRANSACTION_ACTION_UNIVERSAL_3 = "v1/transaction_action/universal";
    public static final String TOKEN_BALANCE_LIST = "v1/wallet/token_balance_list";
    public static final String COSMOS_NODE_INFO = "/cosmos/base/tendermint/v1beta1/node_info";
    public static final String EXCHANGE_BALANCES = "/exchange/balances/{address}";
    public static final String GET_NOW_BLOCK = "wallet/getnowblock";
    public static final String MULTISIG_DETAILS = "/v1/multisig/details";
    /**
     * Same string as GET_TRANSACTION_BY_ID, so both names reach one path. Changing the endpoint
     * means changing both.
     */
    public static final String GET_TRANSACTION_BY_ID_ALT = "wallet/gettransactionbyid";
    public static final String MOAC_TRANSACTION = "v1/moac_transaction";
    public static final String COSMOS_BANK_BALANCES = "/cosmos/bank/v1beta1/balances/{address}";
    public static final String WALLET = "v1/wallet";
    public static final String VERIFY_CERT = "v1/wallet/verify_cert";
    public static final String GET_SIGN_WEIGHT = "wallet/getsignweight";
    /**
     * The fiat24 paths are mixed: FIAT24_DEPOSIT starts with a slash, while this one,
     * FIAT24_DEPOSIT_DETAIL and FIAT24_DEPOSIT_CALLBACK do not.
     */
    public static final String FIAT24_CURRENCY = "fiat24/v1/currency";
    public static final String ALERT_LIST = "v1/alert/list";
    public static final String MARKET_TOP = "v1/market/top";

    public static final String CREATE_ACCOUNT = "v1/invite_code/create_account";

    public static final String GET_CHAIN_PARAMETERS = "wallet/getchainparameters";

    public static final String GET_BASE_INFO = "v1/getBaseInfo";
    public static final String NEWS_LIST = "v1/news/list";

    public static final String VOTE_PROXY = "v1/vote_proxy";

    public static final String RED_POINT_LIST = "v1/red_point/list";
    public static final String BANNER_SUPER_LIST = "v1/banner/superlist";
    public static final String BOOT_MESSAGE = "v1/boot_message";
    public static final String VERSION = "v1/version";

    public static final String GET_NODE_INFO = "getNodeInfo";

    public static final String EOS_LAST_RAM_LIST = "v1/eos_transaction_action/last_ram_list";
    public static final String RAM_ACCOUNT_TOP_N = "v1/ram_account/topn";
    public static final String RAM_DIST = "v1/ram_dist";

    public static final String ALL_TOKEN_LIST = "v1/all_token/list";

    /**
     * Takes only a currency. KLINE_BY_CURRENCY_TYPE_ALT, HISTORY_BY_CURRENCY_TYPE_ALT and
     * DEPTH_BY_CURRENCY_TYPE under /info take a currency and a type, in that order.
     */
    public static final String TICKER_INFO = "/info/ticker/{currency}";

    /**
     * The by_longest_chain placeholder recurs in GET_TOKEN_BALANCE, GET_ACCOUNT_BY_NAME_CHAIN,
     * GET_VOTER_BONUS and GET_CANDIDATE_BONUS. It is a path segment, so its value goes into the
     * path, not into a query string.
     */
    public static final String GET_CONTRACT_BY_ID = "getContract/{id}/{by_longest_chain}";
    public static final String GET_CONTRACT_STORAGE_FIELDS = "getContractStorageFields";

    public static final String FIAT24_DEPOSIT = "/fiat24/v1/deposit";

    public static final String PAYPAL_CHECKOUT = "v1/invite_code/paypal_checkout";

    public static final String FIAT24_DEPOSIT_DETAIL = "fiat24/v1/deposit/detail";

    public static final String TOKEN_HOLDER_INFO = "/v1/token/holder_info";

    public static final String COSMOS_STAKING_UNBONDING = "/cosmos/staking/v1beta1/delegators/{delegator_addr}/unbonding_delegations";
    public static final String INSCRIPTION_LIST_BY_UTXO_LIST = "v1/inscription/listbyutxolist";
    public static final String COSMOS_STAKING_DELEGATIONS = "/cosmos/staking/v1beta1/delegations/{delegator_addr}";

    /**
     * Names a JSON file under app/ rather than an endpoint. APP_CONFIG_TEST_JSON and
     * TOKENS_TEST_JSON are _test counterparts of this file and TOKENS_JSON.
     */
    public static final String APP_CONFIG_JSON = "app/appconfig.json";
    public static final String ENDPOINT_ALL_LIST = "v1/endpoint/all_list";

    public static final String SWAP_HISTORY_KLINE = "/v1/swap_market/history_kline";

    /**
     * A single segment with no version or slash, like TIMESTAMP, RATES, TXS, VERIFY, CARDS and
     * STATUS_KYC. It depends entirely on the base URL it is joined with.
     */
    public static final String BR = "br";

    public static final String DGOODS_ACCT_TOKEN_BY_NAME = "v1/dgoods/token/acct_token_byname";

    public static final String GET_TOKEN721_BALANCE = "getToken721Balance";
    public static final String GET_TOKEN721_METADATA = "getToken721Metadata";

    public static final String PUSH_TRANSACTION = "v1/chain/push_transaction";

    public static final String GET_BLOCK_BY_NUMBER = "getBlockByNumber";
    public static final String EOS_RAM_LARGE_LIST = "v1/eos_transaction_action/ram_large_list";
    public static final String COSMOS_STAKING_POOL = "/cosmos/staking/v1beta1/pool";
    public static final String TIMESTAMP = "timestamp";

    public static final String GET_TOKEN_BALANCE = "getTokenBalance/{account}/{token}/{by_longest_chain}";

    public static final String EXPLORER_LIST = "v1/explorer/list";
    public static final String RATES = "rates";
    public static final String COSMOS_AUTH_ACCOUNT = "/cosmos/auth/v1beta1/accounts/{address}";
    public static final String PAYMENT_PURPOSES = "payment-purposes";
    /**
     * Set by calling Urls.chainsUrl() during static initialization, so it is not a compile-time
     * constant. Other classes read it at run time, and it cannot serve as an annotation value or a
     * case label. Reading the literal constants from elsewhere does not initialize this class, so
     * the call runs only on first real use. An exception thrown there would surface as
     * ExceptionInInitializerError at that point.
     */
    public static final String CHAINS_URL = Urls.chainsUrl();

    public static final String TOKEN_MARKET = "v1/token_market";
    /**
     * Starts with a slash, unlike GET_ACCOUNT_BY_FLAG, and takes a name and a by_longest_chain
     * value.
     */
    public static final String GET_ACCOUNT_BY_NAME_CHAIN = "/getAccount/{name}/{by_longest_chain}";

    public static final String TRANSIT_SWAP = "v3/transit/swap";
    public static final String TXS = "txs";

    public static final String TRANSIT_CROSS = "v5/transit/cross";
    public static final String VERIFY = "verify";

    public static final String RECOMMENDED_FEES = "v1/fees/recommended";

    public static final String TOKEN_SEARCH = "v1/token/search";
    public static final String EOS_VOTE_PROXY_LIST = "v1/eos_vote_proxy/list";

    public static final String ALIPAY_SIGN = "v1/invite_code/AliPaySign";

    public static final String TOKENS_JSON = "app/tokens.json";
    public static final String MULTISIG_PENDING = "/v1/multisig/pending";

    public static final String INVITE_ACCOUNT_NEW = "v1/invite_code/invite_account_new";

    public static final String INVITE_ACCOUNT = "v1/invite_code/invite_account";

    public static final String TRANSACTION_ACTION_UNIVERSAL_2 = "v1/transaction_action/universal";
    public static final String IM_LOGIN = "v1/im/login";

    public static final String API_ROOT = "v1//api";
    /**
     * Puts the api segment before the version, as NODE_INFO_PATH does, rather than starting with
     * v1.
     */
    public static final String ACCOUNT_INFO_PATH = "api/v1/account/{address}";
    public static final String EOS_BYTE_RATE = "v1/rate/eos_byte";
    public static final String RECEIVE_ASSET = "api/receive_asset";

    public static final String NODE_INFO_PATH = "api/v1/node-info";

    public static final String BANNER_SWAP_LIST = "v1/banner/swaplist";

    public static final String AA_SENDER_CREATE = "v1/aa/sender/create";

    public static final String GET_GAS_RATIO = "getGasRatio";

    public static final String UPGRADE = "v1/upgrade1";
    public static final String CATEGORY_APPLICATION_LIST = "v1/category/application_list";
    public static final String GET_KEY_ACCOUNTS = "/v1/history/get_key_accounts";

    public static final String COSMOS_MINT_INFLATION = "/cosmos/mint/v1beta1/inflation";
    public static final String BANNER_HOME_LIST = "/v1/banner/homelist";

    public static final String TOKEN_BATCH = "v1/token/batch";

    public static final String MULTISIG_PROPOSE = "/v1/multisig/propose";
    public static final String TRON_MULTISIG_PROPOSE = "/v1/multisig/tron/propose";
    public static final String CROSS_INFO = "v3/cross/info";

    public static final String GET_TX_BY_HASH = "getTxByHash";
    public static final String GET_TX_RECEIPT_BY_TX_HASH = "getTxReceiptByTxHash";
    public static final String VERIFY_SIGN = "v1/wallet/verify_sign";

    public static final String DEVICE = "v1/device";

    /**
     * Computed in the same static initialization as CHAINS_URL. Static fields initialize in
     * textual order, so Urls.chainsUrl() has already run when Urls.cardIconUrl() is called.
     */
    public static final String CARD_ICON_URL = Urls.cardIconUrl();

    public static final String SPLASH_DISPLAY = "v1/splash/display";

    public static final String SWAP_PAIR_LP_CHART = "/v1/swap_market/pair_lp_chart";

    public static final String SWAP_SOURCE_INFO = "v1/swap/source_info";

    public static final String SWAP_SEARCH = "/v1/swap_market/search";
    public static final String SWAP_CONFIG = "v1/swap/config";

    public static final String CHARGE_LIST = "v1/exchange/charge_list";

    public static final String QUERY_ALL_TRADE = "v2/ios/queryAllTrade";

    public static final String TRON_RENT_CONFIG = "v1/wallet/tron_rent_config";

    public static final String TRON_RENT_IS_RECEIVED = "v1/wallet/tron_rent_is_received";

    public static final String TRON_RENT_UPLOAD_HASH = "v1/wallet/tron_rent_upload_hash";

    public static final String TRON_RENT_ADD_RECORD = "v1/wallet/tron_rent_add_record";
    public static final String TRON_RENT_ADD_FEE_RECORD = "v1/wallet/tron_rent_add_fee_record";
    public static final String CROSS_ORDER = "v3/cross/order";
    public static final String REMOVE_ORDER = "v2/removeOrder";
    public static final String CROSS_AGGREGATE = "v5/cross/aggregate";
    public static final String CROSS_RECEIVE = "v3/cross/receive";
    public static final String MODIFY_TX_ID = "v2/modifyTxId";
    public static final String TRON_RENT_QUERY_PREORDER_INFO = "/v1/wallet/tron_rent_query_preorder_info";

    public static final String MARKET = "v1/market";
    public static final String VERIFY_CODE_PHONE = "v1/verify_code/phone";

    public static final String BLOCK_CHAIN_FEE_LIST = "v1/block_chain/fee_list";

    public static final String TP_CARD_REWARD_LIST = "v1/tp_card/reward_list";

    public static final String BLOCK_CHAIN_LIST = "v1/block_chain/list";
    public static final String AA_PAYMASTER = "v1/aa/paymaster";

    public static final String TOKEN = "v1/token";
    public static final String DEX_PAIR_MARKET_CLASSIFY = "v1/dex_pair_market/classify";

    public static final String CONTRACT_SIGNATURE_LIST = "/v1/contract/signature_list";

    public static final String BANNER_LIST = "v1/banner/list";
    public static final String HOT_LIST = "/v1/swap_market/hot_list";

    public static final String VERIFY_CODE_EMAIL = "v1/verify_code/email";

    public static final String CHECK_SANCTIONED = "v1/wallet/check_sanctioned";

    public static final String CARDS = "cards";

    public static final String APPLICATION_MORE = "v1/application/more";
    public static final String GENERAL_LIST = "v1/application/general_list";

    public static final String ADDRESS_DOMAIN_LIST = "v1/wallet/address_domain_list";

    public static final String BLOCK_CHAIN_FEE = "v1/block_chain/fee";

    public static final String USER_PROTOCOL = "v1/wallet/user_protocol";

    public static final String TRANSACTION_LIST = "v1/transaction/list";
    public static final String TOKEN_INFO = "/v1/token/info";
    public static final String DGOODS_ACCT_TOKEN = "v1/dgoods/token/acct_token";

    public static final String BP_UNIVERSAL_VOTE_LIST = "v1/bp/universal_vote_list";
    public static final String MOAC_TRANSACTION_LIST = "v1/moac_transaction/list";
    public static final String GET_CONTRACT_INFO = "wallet/getcontractinfo";
    public static final String ACCEPT_ASSET = "api/accept_asset";
    public static final String WALLET_BALANCE_LIST = "v1/wallet/balance_list";
    public static final String COMMAND = "v1/command";
    public static final String WALLET_TOKEN_LIST = "v1/wallet/token_list";
    public static final String LIST_UNSPENT = "api/list_unspent";
    public static final String CURRENCY_RATE_LIST_NEW = "v1/currency_rate_list_new";

    public static final String ASSET_LIST = "api/asset_list";
    public static final String SYNC_NFT_TOKEN_METADATA = "v1/wallet/sync_nft_token_metadata";

    /**
     * The v1/chain paths are split: this one, CHAIN_GET_BLOCK, CHAIN_GET_ACCOUNT, GET_TABLE_ROWS
     * and the other slash-led ones start at the host root. GET_ABI, PUSH_TRANSACTION and
     * GET_CURRENCY_BALANCE have no leading slash, so against one base URL with a path they can
     * resolve to different places.
     */
    public static final String CHAIN_GET_INFO = "/v1/chain/get_info";
    public static final String CHAIN_GET_BLOCK = "/v1/chain/get_block";
    /**
     * The bare getAccount, with no segments. GET_ACCOUNT_BY_NAME_CHAIN and GET_ACCOUNT_BY_FLAG
     * extend the same name with two placeholders each.
     */
    public static final String GET_ACCOUNT_BY_NAME = "getAccount";
    public static final String CHAIN_GET_ACCOUNT = "/v1/chain/get_account";
    public static final String GET_ASSET_ISSUE_BY_ID = "wallet/getassetissuebyid";
    public static final String EOS_VOTE_PROXY_ALT = "v1/eos_vote_proxy";
    public static final String TRON_MULTISIG_DETAILS = "/v1/multisig/tron/details";

    /**
     * Same string as MOAC_TRANSACTION.
     */
    public static final String MOAC_TRANSACTION_ALT = "v1/moac_transaction";
    public static final String TRANSACTION = "v1/transaction";
    public static final String WALLET_DELETE_BY_ID = "v1/wallet/deletebyid";
    /**
     * Same string as TRANSACTION.
     */
    public static final String TRANSACTION_ALT = "v1/transaction";

    public static final String WALLET_DELETE = "v1/wallet/delete";
    public static final String GET_CHAIN_INFO = "getChainInfo";
    public static final String GET_ACCOUNTS_BY_AUTHORIZERS = "/v1/chain/get_accounts_by_authorizers";

    public static final String CATEGORY_DAPP_LIST = "v1/application/category_dapplist";

    public static final String AA_SENDER_LIST = "v1/aa/sender/list";
    public static final String AA_PAYMASTER_INFO = "v1/aa/paymaster/info";

    public static final String TOKEN_PRICE_LIST = "v1/wallet/token_price_list";
    public static final String KLINE_BY_CURRENCY_TYPE_ALT = "/info/kline/{currency}/{type}";
    public static final String WALLET_BALANCE = "v1/wallet/balance";
    public static final String HISTORY_BY_CURRENCY_TYPE_ALT = "/info/history/{currency}/{type}";

    public static final String SWAP_PAIR_LP_INFO = "/v1/swap_market/pair_lp_info";
    public static final String DEFI_PROTOCOL_LIST = "v1/wallet/defi_protocol_list";

    public static final String DEVICE_SIGN = "v1/device/sign";
    public static final String AA_PAYMASTER_DATA = "v1/aa/paymaster/data";
    public static final String WALLET_BALANCE_LIST_BY_EXTEND_KEY = "v1/wallet/balancelistbyextendkey";

    public static final String LEGAL_CURRENCY_PRICES = "common/getLegalCurrencyPrices";

    /**
     * Same string as EOS_VOTE_PROXY_ALT.
     */
    public static final String EOS_VOTE_PROXY = "v1/eos_vote_proxy";
    public static final String TOKEN_SECURITY = "v1/token/token_security";

    public static final String CHECK_ASSET = "api/check_asset";
    public static final String HASH_DETAIL = "/hash/detail/{uuid}";
    public static final String TOKENS_TEST_JSON = "app/tokens_test.json";
    /**
     * One of four node-info paths that differ in layout: getNodeInfo, api/v1/node-info with a
     * hyphen, this slash-led /v1/node_info, and the /cosmos node_info path.
     */
    public static final String NODE_INFO = "/v1/node_info";
    public static final String DELEGATE_LIST = "v1/account/delegate_list";
    public static final String CPU_RENT_LIST = "v1/resource/cpu_rent_list";
    public static final String BRC20_TRANSFERABLE_INSCRIPTION_LIST = "v1/wallet/brc20_transferable_inscription_list";
    public static final String WALLET_ADD = "v1/wallet/add";
    public static final String HEALTH_CHECK = "v1/account/health_check";
    public static final String RANDOM_ACCOUNT = "v1/account/random";
    public static final String TOKEN_KYLIN_ID = "v1/token/kylin/id";
    public static final String DEVICE_APPLICATION = "v1/device_application";
    public static final String NOSTR_RELAY_JSON = "app/nostr_relay.json";
    public static final String TRANSACTION_CHECK = "v1/transaction/check";
    public static final String TRANSACTION_ACTION_UNIVERSAL = "v1/transaction_action/universal";
    /**
     * The fourth constant holding v1/transaction_action/universal.
     */
    public static final String TRANSACTION_ACTION_UNIVERSAL_ALT = "v1/transaction_action/universal";
    public static final String GET_CURRENCY_BALANCE = "v1/chain/get_currency_balance";
    public static final String TOKEN_BY_ID = "v1/tokenbyid";
    public static final String TOKEN_BY_SYMBOL = "v1/token_by_symbol";
    public static final String TOKEN_MARKET_LIST = "v1/token_market/list";
    /**
     * The {nftId} placeholder is camelCase, unlike the snake_case names in most other paths.
     */
    public static final String IBAN = "iban/{nftId}";
    public static final String GET_VOTER_BONUS = "getVoterBonus/{name}/{by_longest_chain}";
    /**
     * Ends in a slash with no placeholder, so any value that follows has to be appended to the
     * string itself.
     */
    public static final String GET_VOTER = "getVoter/";
    public static final String GET_ACCOUNT_RESOURCE = "wallet/getaccountresource";
    public static final String DGOODS_ACCT_TOKEN_IDS = "v1/dgoods/token/acct_tokenids";
    public static final String DGOODS_ORDER_PRICE_TOKEN = "v1/dgoods/order/price_token";
    public static final String DGOODS_FUZZY_SEARCH_TOKEN = "v1/dgoods/order/fuzzysearch_token";
    public static final String DGOODS_ACCT_EMOJI_DETAIL = "v1/dgoods/token/acct_emoji_detail";
    public static final String DEVICE_DEX_PAIR_MARKET = "v1/device_dex_pair_market";
    public static final String TP_CARD_TOP_COMMISSION_LIST = "v1/tp_card/top_commission_list";
    public static final String TOKEN_MARKET_SEARCH_LIST = "v1/token_market/search_list";
    public static final String TOKEN_LIST = "v1/token/list";
    public static final String ALERT_UPDATE = "v1/alert/update";
    public static final String UTXO_LIST_MAP = "v1/transaction/utxo_list_map";
    public static final String SEND_TX = "sendTx";
    /**
     * The delegator address must be substituted. The validator variant below adds a second
     * segment, so delegator comes first and validator second.
     */
    public static final String COSMOS_DISTRIBUTION_REWARDS = "/cosmos/distribution/v1beta1/delegators/{delegator_address}/rewards";
    public static final String COSMOS_DISTRIBUTION_VALIDATOR_REWARDS = "/cosmos/distribution/v1beta1/delegators/{delegator_address}/rewards/{validator_address}";
    public static final String BROADCAST_TRANSACTION = "wallet/broadcasttransaction";
    /**
     * Already carries a query string. Any code adding more parameters to this path has to join
     * them with & rather than a second ?.
     */
    public static final String BROADCAST_SYNC = "api/v1/broadcast?sync=true";
    public static final String TRANSACTIONS = "transactions";
    /**
     * A full URL with scheme and host, unlike every other path here. Under standard URL resolution
     * it ignores any base URL it is joined with.
     */
    public static final String JC_CONFIG_URL = "https://jccdex.cn/static/config/jc_config.json";
    public static final String DEX_PAIR_MARKET_LIST = "v1/dex_pair_market/list";
    public static final String DEX_PAIR_MARKET_LIST_NEW = "v1/dex_pair_market/list_new";
    public static final String INVITE_CODE_GET = "v1/invite_code/getcode";
    public static final String ALERT = "v1/alert";
    public static final String ALERT_DELETE = "v1/alert/delete";
    public static final String DEVICE_DEX_PAIR_MARKET_DELETE = "v1/device_dex_pair_market/delete";
    public static final String POINT = "v1/point";
    public static final String REDPACKET_CLAIM = "v1/redpacket/claim";
    public static final String REDPACKET_INFO = "v1/redpacket/info";
    public static final String REDPACKET_GET_ID = "v1/redpacket/get_id";
    public static final String REDPACKET_GET_BROAD_PACKET = "v1/redpacket/get_broad_packet";
    public static final String REDPACKET_TOKEN_LIST = "v1/redpacket/token_list";
    public static final String IM_GROUP_RECOMMEND_LIST = "v1/im/group_recommend_list";
    public static final String IM_OFFICE_ACC_LIST = "v1/im/office_acclist";
    public static final String IM_REDPACKET_MSG = "v1/im/redpacket_msg";
    public static final String IM_CREATE = "v1/im/create";
    public static final String IM_FOLLOW_ACCOUNT = "v1/im/follow_account";
    public static final String IM_UNFOLLOW_ACCOUNT = "v1/im/unfollow_account";
    public static final String IM_IS_FOLLOW = "v1/im/is_follow";
    public static final String IM_GROUP = "v1/im/group";
    public static final String IM_SEARCH_LIST = "v1/im/search_list";
    public static final String IM_GROUP_DEFAULT = "v1/im/group_default";
    public static final String IM_FOLLOW_LIST = "v1/im/follow_list";
    /**
     * The trailing 1 is part of the segment, not a version. These three are separate paths from
     * IM_FOLLOW_ACCOUNT, IM_IS_FOLLOW and IM_UNFOLLOW_ACCOUNT.
     */
    public static final String IM_FOLLOW_ACCOUNT_1 = "v1/im/follow_account1";
    public static final String IM_IS_FOLLOW_1 = "v1/im/is_follow1";
    public static final String IM_UNFOLLOW_ACCOUNT_1 = "v1/im/unfollow_account1";
    public static final String IM_REPORT = "v1/im/report";
    public static final String TP_CARD_GET_OR_ADD = "v1/tp_card/getoradd";
    public static final String TP_CARD_INVITE_LIST = "v1/tp_card/invite_list";
    public static final String TP_CARD_STAKE_LIST = "v1/tp_card/stake_list";
    public static final String TP_CARD_INVITE = "v1/tp_card/invite";
    public static final String TP_CARD_CONFIG = "/v1/tp_card/config";
    public static final String FIAT24_DEPOSIT_CALLBACK = "fiat24/v1/deposit/callback";
    public static final String TOKEN_TRADING_INFO = "/v1/token/trading_info";
    public static final String TOKEN_MARKET_DELETE = "v1/token_market/delete";
    /**
     * Differs from GET_NOW_BLOCK only by the v1/ prefix in front of wallet/getnowblock.
     */
    public static final String WALLET_GET_NOW_BLOCK = "v1/wallet/getnowblock";
    public static final String TRANSACTION_SIMULATE = "/v1/transaction/simulate";
    public static final String DEVICE_APPLICATION_DELETE = "v1/device_application/delete";

    public static final String TOKEN_HISTORY = "v1/token/history";
    public static final String WALLET_NFT_TOKEN_INFO_LIST = "v1/wallet/nft_token_info_list";
    public static final String NFT_PRICE_INFO = "v1/nft_token_info/nft_price_info";
    public static final String TOKEN_MARKET_HOT_LIST = "v1/token_market/hot_list";

    public static final String SWAP_MARKET_TRADES = "/v1/swap_market/trades";
    public static final String CREATE_ASSET_PSBT = "api/create_asset_psbt";
    public static final String SWAP_MARKET_TOKEN_TX_INFO = "/v1/swap_market/token_tx_info";
    public static final String API_TRANSACTION_LIST = "api/transaction_list";
    public static final String GET_TOKEN_MARKET = "/v1/token_market/get_token_market";
    public static final String WEIXIN_PAY_ORDER = "v1/invite_code/weixin_pay_order";
    public static final String SWAP_LAST_KLINE = "/v1/swap_market/last_kline";
    public static final String HOME_SECTION_LIST = "v1/application/home_section_list";
    public static final String ACCOUNT_FEE = "v1/invite_code/account_fee";
    public static final String SWAP_CLASS_LIST = "/v1/swap_market/class_list";
    public static final String SWAP_TOKEN_INFO = "/v1/swap_market/token_info";
    public static final String PHONE_CODE_LIST = "v1/phone/code_list";
    public static final String TOKEN_PRICE_INFO_LIST = "v1/token/token_price_info_list";
    public static final String SECTION_MORE = "v1/application/section_more";
    public static final String STATS = "v1/stats";
    public static final String UPDATE_AUTH = "v1/account/update_auth";
    public static final String TRANSIT_DETAILS = "v3/transit/details";
    public static final String APP_CONFIG_TEST_JSON = "app/appconfig_test.json";
    public static final String MULTISIG_QUERY_PROXY = "/v1/multisig/query/proxy";
    public static final String STATUS_KYC = "status-kyc";
    public static final String MULTISIG_SAFES_OWNER = "/v1/multisig/safes/owner";
    /**
     * Same string as EXCHANGE_BALANCES, placeholder included.
     */
    public static final String EXCHANGE_BALANCES_ALT = "/exchange/balances/{address}";
    public static final String ALERT_OPEN = "v1/alert_open";
    public static final String GET_BLOCK_BY_HASH = "getBlockByHash";
    public static final String TOKEN_HOT_LIST = "v1/token/hot_list";
    public static final String GET_PUB_ADDRESS = "/v1/chain/get_pub_address";
    public static final String RAM_CONFIG = "v1/ram_config";
    /**
     * Slash-led /v1 paths that take an address, parallel in shape to COSMOS_AUTH_ACCOUNT and
     * COSMOS_BANK_BALANCES but with different segments.
     */
    public static final String AUTH_ACCOUNTS = "/v1/auth/accounts/{address}";
    public static final String GET_TOKEN721_OWNER = "getToken721Owner";
    public static final String BANK_BALANCES = "/v1/bank/balances/{address}";
    public static final String SWITCH_PUSH = "v1/switch_push";
    public static final String SYSTEM_CATEGORY_LIST = "v1/application/system_category_list";
    public static final String CONFIG_APPLICATION = "v1/application/config_application";
    public static final String GET_TABLE_ROWS = "/v1/chain/get_table_rows";
    public static final String GET_GAS_USAGE = "getGasUsage";
    public static final String WALLET_TOKEN_PRICE_INFO_LIST = "/v1/wallet/token_price_info_list";
    public static final String GET_CANDIDATE_BONUS = "getCandidateBonus/{name}/{by_longest_chain}";
    public static final String BLOCK_CHAIN_DELAY_INFO = "v1/block_chain/delay_info";
    public static final String GET_RAW_CODE_AND_ABI = "/v1/chain/get_raw_code_and_abi";
    /**
     * Its second placeholder is named flag, where GET_ACCOUNT_BY_NAME_CHAIN uses by_longest_chain.
     */
    public static final String GET_ACCOUNT_BY_FLAG = "getAccount/{account}/{flag}";
    public static final String HOTLIST_RECORD = "v1/hotlist/record";
    public static final String SEARCH_KEY = "v1/application/search_key";
    public static final String THIRD_PARTY_TOKEN_LIST = "v1/swap/third_party_token_list";
    public static final String UTXO_LIST = "v1/transaction/utxo_list";
    public static final String SPLASH_LAST = "v1/splash/last";
    public static final String SWAP_BRIDGE_TOKENS = "v1/swap/bridge_tokens";
    public static final String SIGN = "v1/sign";
    public static final String SOL_NFT_TOKEN_LIST = "v1/wallet/sol_nft_token_list";
    public static final String SPLASH_LAST_NEW = "v1/splash/last_new";
    public static final String SWAP_HISTORY_POOL = "/v1/swap_market/history_pool";
    public static final String SOL_JSONRPC = "v1/wallet/sol_jsonrpc";
    public static final String HOME = "v1/home";
    /**
     * Takes currency then type, the same order as KLINE_BY_CURRENCY_TYPE_ALT and
     * HISTORY_BY_CURRENCY_TYPE_ALT.
     */
    public static final String DEPTH_BY_CURRENCY_TYPE = "/info/depth/{currency}/{type}";
}
