/*
 * Runs ApiRequests calls end to end against a local BackendServer and checks two things: what the
 * server recorded (paths, query params, headers, signatures, stored collections) and the parsed
 * reply the caller got. setUp sends one host name to that server through the HostOverrides system
 * property. It also makes Rx main-thread work run on the calling thread, so blockingFirst returns
 * without a looper. It then clears the static ApiRequests service and AppConfigManager server
 * config so each test starts from nothing. Because later calls take their base URLs from stored
 * config, most tests begin with loadServerConfig, and those needing chain data with loadChains.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.fenmenix.R;
import com.fenmenix.activity.dapp.model.DappItem;
import com.fenmenix.activity.eos.ramexchange.model.RamConfig;
import com.fenmenix.activity.eos.ramwarn.model.RamWarnItem;
import com.fenmenix.activity.eos.resource.staked.StakeInfo;
import com.fenmenix.activity.splash.SplashAd;
import com.fenmenix.activity.token.model.TxRecord;
import com.fenmenix.activity.vote.model.ProxyInfo;
import com.fenmenix.activity.wallet.phone.PhoneTempData;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.BootMessage;
import com.fenmenix.utils.upgrade.common.UpgradeInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import api.ResultMessages;
import app.chain.BlockchainManager;
import app.config.AppConfigManager;
import app.config.AppContext;
import app.config.Urls;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import json.JsonHolder;
import json.NetworkUtil;
import json.PrefUtils;
import kj.WalletParams;
import okhttp3.ResponseBody;
import retrofit2.Response;
import standin.BackendServer;
import core.AppStartWork;

/**
 * The backend client's jobs through ApiRequests against the stand-in backend: what the stand-in
 * received and what the caller got back.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

    /**
     * Fixed hex values reused as request arguments and then looked for again in the server's
     * recorded params; only their equality matters to the assertions.
     */
    static final String A1 = "0x1111111111111111111111111111111111111111";
    static final String USDT = "0xdac17f958d2ee523a2206206994597c13d831ec7";
    static final String BAYC = "0xbc4ca0eda7647a8ab7c2061c2e118a18a936f13d";
    static final String H1 = "0x5c504ed432cb51138bcf09aa5e8a410dd4a1e204ef84bfed1be16dfba1b22060";

    /**
     * A new server per test; lastRequest(path) returns the last request recorded for a path and
     * collection(name) the records it stored.
     */
    BackendServer backend;
    Context context;
    /**
     * Previous value of the override property, or "" when it was unset, kept so tearDown can put
     * it back.
     */
    String hosts;

    @Before
    public void setUp() throws Exception {
        // Runs before the resets below, so whatever it sets up cannot overwrite the nulls assigned
        // at the end of setUp.
        AppStartWork.await();
        // The trampoline scheduler runs main-thread work at once on the current thread, so chains
        // that observe on the main thread finish inside blockingFirst.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Port 0 lets the OS choose a free port; baseUrl() reports the one actually bound, so
        // parallel or repeated runs do not clash.
        backend = new BackendServer(0).start();
        hosts = System.getProperty(HostOverrides.PROPERTY, "");
        // Requests for that host now go to this test's server; loadServerConfig relies on this,
        // since the config request is expected to arrive at "/app-server.json" here.
        System.setProperty(HostOverrides.PROPERTY, "hk.vendorcdn.example=" + backend.baseUrl());
        context = AppContext.getContext();
        // The service is static. Each test's server has a new port, so a service kept from an
        // earlier test would point at a stopped server. Nulling it makes the next call build a new
        // one.
        ApiRequests.service = null;
        AppConfigManager.serverConfig = null;
    }

    @After
    public void tearDown() {
        // Stops this test's server before the property is restored, so no later request can still
        // reach it.
        backend.stop();
        System.setProperty(HostOverrides.PROPERTY, hosts);
        // Restores the default Rx scheduler hooks so other test classes are not left running
        // main-thread work on the trampoline.
        RxAndroidPlugins.reset();
    }

    /**
     * The server config fetched and stored as AppConfigManager.loadServerConfig does; the service
     * made before it, for whole URLs only, is then dropped so that the next call uses its base URL.
     */
    JsonHolder loadServerConfig() {
        // The server config comes from a whole URL. The server records a non-empty "t" param for
        // it, as the first test checks.
        JsonHolder config = ApiRequests.getTimeSigned(Urls.serverConfigUrl(true)).blockingFirst();
        // Later ApiRequests calls read the stored config under this key to pick their base URL.
        PrefUtils.put(context, "appServerJson", config.toString());
        ApiRequests.service = null;
        return config;
    }

    /**
     * The chain list also comes from the server, so the config must be loaded first. Tests whose
     * requests use per-chain servers or chain names (the "/tx/" paths, the "ns" param) need this
     * instead of loadServerConfig alone.
     */
    void loadChains() {
        loadServerConfig();
        BlockchainManager.getInstance().load(ApiRequests.getChainList().blockingFirst().toString());
    }

    /**
     * The copy keeps insertion order and leaves the caller's map untouched. Without "sign", the
     * expected signature is computed over exactly the params the client signed.
     */
    static Map<String, String> withoutSign(Map<String, String> params) {
        Map<String, String> unsigned = new LinkedHashMap<>(params);
        unsigned.remove("sign");
        return unsigned;
    }

    /**
     * The signature is recomputed with the same NetworkUtil.sign the client uses. A match means
     * the received params are the ones that were signed. The raw Map cast only satisfies the
     * call's parameter type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static String signOf(Map<String, String> params) {
        return NetworkUtil.sign((Map) withoutSign(params));
    }

    @Test
    public void startUpConfigComesFromTheServerConfigAndItsResourceHost() {
        JsonHolder config = loadServerConfig();
        // The served config points "url" back at this server, so every base-URL call after it
        // lands here as well.
        assertEquals(backend.baseUrl(), config.getString("url"));
        assertFalse(backend.lastRequest("/app-server.json").params.get("t").isEmpty());

        // The app config and token list are fetched with "t" equal to "0", while the chain list
        // below sends a positive timestamp; the asserts pin both behaviours.
        assertEquals(20, ApiRequests.getAppConfig().blockingFirst().getInt("page_limit"));
        assertEquals("0", backend.lastRequest("/app/appconfig.json").params.get("t"));
        assertEquals("USDT", ApiRequests.getAppTokensConfig().blockingFirst().getObjectAt(0).getString("symbol"));
        assertEquals("0", backend.lastRequest("/app/tokens.json").params.get("t"));

        JsonHolder chains = ApiRequests.getChainList().blockingFirst();
        assertTrue(Long.parseLong(backend.lastRequest("/chains.json").params.get("t")) > 0);
        // The chain list must be loaded into the manager before getBlockchain can answer. Chain
        // 3's transaction URL is built from this server's base, which shows its metadata came from
        // the served list.
        BlockchainManager.getInstance().load(chains.toString());
        assertEquals("Ethereum", BlockchainManager.getInstance().getBlockchain(1).getTitle());
        assertEquals(backend.baseUrl() + "tx/", BlockchainManager.getInstance().getBlockchain(3).getMetaData(com.fenmenix.mode.chain.MetaData.class).getTxUrl());
    }

    @Test
    public void genericUrlCallsReachAnyUrl() throws IOException {
        String base = loadServerConfig().getString("url");
        // fetchByUrl parses the body as JSON, fetchUrl hands back the raw Retrofit Response, and
        // postRaw posts the string body as given. The server keeps one "stats" record for the
        // single POST.
        assertEquals("SG", ApiRequests.fetchByUrl(base + "geo.json").blockingFirst().getString("country"));

        Response<ResponseBody> response = ApiRequests.fetchUrl(base + "app/nostr_relay.json").blockingFirst();
        assertEquals(200, response.code());
        assertTrue(response.body().string().contains("relays"));

        JsonHolder stored = ApiRequests.postRaw(base + "v1/stats", "{\"event\":\"open\",\"count\":1}").blockingFirst();
        assertEquals("open", stored.getObject("data").getString("event"));
        assertEquals("POST", backend.lastRequest("/v1/stats").method);
        assertEquals(1, backend.collection("stats").size());

        // The utcSetting preference becomes the utc_type header: 1 gives "utc0" here, and 2 gives
        // "utc8" in dexAndMarketData.
        PrefUtils.put(context, "utcSetting", 1);
        Map<String, Object> favourite = new HashMap<>();
        favourite.put("blockchain_id", 1);
        favourite.put("address", USDT);
        favourite.put("symbol", "USDT");
        // The one-element set of maps is sent as a JSON array holding a single favourite.
        JsonHolder market = ApiRequests.postSwapMarketOptional(new JsonHolder(Collections.singleton(favourite))).blockingFirst();
        assertEquals("utc0", backend.lastRequest("/v1/swap_market/market_optional").headers.get("utc_type"));
        assertEquals("1.0002", market.getArray("data").getObjectAt(0).getString("price"));
    }

    @Test
    public void jsonRpcProbesEchoTheirIds() {
        String node = loadServerConfig().getString("url") + "node";
        // The server echoes JSON-RPC ids, so 67 and 1 are the ids the client puts on the
        // web3_clientVersion and system_chain requests.
        JsonHolder version = ApiRequests.getWeb3Version(node).blockingFirst();
        assertEquals(67, version.getInt("id"));
        assertTrue(version.getString("result").startsWith("Geth/"));
        assertTrue(backend.lastRequest("/node").body.contains("web3_clientVersion"));

        JsonHolder chain = ApiRequests.getSystemChain(node).blockingFirst();
        assertEquals(1, chain.getInt("id"));
        assertEquals("Polkadot", chain.getString("result"));
    }

    @Test
    public void transactionHistoryComesFromTheChainsTransactionServer() {
        // Chain 1 must be loaded because getTxActionDetail takes its server and blockchain_id from
        // the Blockchain passed in; the "/tx/" path prefix comes from there.
        loadChains();
        TxRecord record = new TxRecord();
        record.setHash(H1);
        record.setFrom(A1);
        record.setNonce("7");
        record.setLogIndex("0");
        record.setInternalIndex("0");
        JsonHolder detail = ApiRequests.getTxActionDetail(record, BlockchainManager.getInstance().getBlockchain(1)).blockingFirst();
        Map<String, String> sent = backend.lastRequest("/tx/v1/transaction_action/universal").params;
        // The record's hash is sent as "hid" and its nonce as is; the chain's id travels
        // separately as blockchain_id.
        assertEquals(H1, sent.get("hid"));
        assertEquals("7", sent.get("nonce"));
        assertEquals("1", sent.get("blockchain_id"));
        assertEquals("1000000000000000000", detail.getObject("data").getString("value"));

        Map<String, Object> query = new HashMap<>();
        query.put("blockchain_id", 1);
        query.put("address", A1);
        query.put("start", 0);
        query.put("count", 10);
        assertEquals(2, ApiRequests.getUniversalList(query).blockingFirst().getArray("data").size());
        assertEquals(A1, backend.lastRequest("/tx/v1/transaction_action/universal_list").params.get("address"));

        String moacHash = "0x9e3d3f5b2a1f0a4c1b7d6e8f9a0b1c2d3e4f5a6b7c8d9e0f1a2b3c4d5e6f7a8b";
        // getHashInfo takes only the hash, and the server answers with the chain it belongs to,
        // blockchain_id 3 here.
        assertEquals(3, ApiRequests.getHashInfo(moacHash).blockingFirst().getObject("data").getInt("blockchain_id"));
    }

    @Test
    public void tokenBalanceAndContractLookUps() {
        loadChains();
        JsonHolder fuel = ApiRequests.getToken(3L, "FUEL", "0x8d12a197cb00d4747a1fe03395095ce2a5cc6819").blockingFirst().getObject("data");
        assertEquals(18, fuel.getInt("decimal"));
        assertEquals("80000", fuel.getString("gas"));
        assertEquals(6, ApiRequests.getSymbolInfo(1, "USDT").blockingFirst().getObject("data").getInt("precision"));
        // For an unknown symbol the reply has no "data", so getObjectOrDefault falls back to "{}"
        // and getIntOrDefault then yields -1.
        assertEquals(-1, ApiRequests.getSymbolInfo(1, "NOPE").blockingFirst().getObjectOrDefault("data", "{}").getIntOrDefault("precision", -1));
        assertEquals("BoredApeYachtClub", ApiRequests.getContractInfo(1, BAYC).blockingFirst().getObject("data").getString("name"));
        assertEquals("transfer(address,uint256)", ApiRequests.getSignatureInfo("0xa9059cbb").blockingFirst().getArray("data").getObjectAt(0).getString("text_signature"));

        // Robolectric lets the test set ANDROID_ID, which the token-list request sends as "di".
        // The page size "500" is fixed by the client whatever start index is passed.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        WalletData wallet = new WalletData();
        wallet.setAddress(A1);
        wallet.setBlockChainId(1);
        JsonHolder tokens = ApiRequests.getWalletTokens(wallet, 0, "erc20", "").blockingFirst();
        Map<String, String> sent = backend.lastRequest("/token/v1/wallet/token_list").params;
        assertEquals("500", sent.get("count"));
        assertEquals("a1b2c3", sent.get("di"));
        assertEquals("25.5", tokens.getArray("data").getObjectAt(0).getString("balance"));

        // A wallet on chain 11 whose address is an extended public key. Its balances are asked for
        // through balancelistbyextendkey, with the key in "extend_key".
        WalletData hd = new WalletData();
        hd.setBlockChainId(11);
        hd.setAddress("xpub6CUGRUonZSQ4TWtTMmzXdrXDtypWKiKrhko4egpiMZbpiaQL2jkwSB1icqYh2cfDfVxdx4df189oLKnC5fSwqPfgyP3hooxujYzAu3fDVmz");
        JsonHolder balances = ApiRequests.getBalanceList(hd, WalletParams.getParams(hd)).blockingFirst();
        assertEquals(hd.getAddress(), backend.lastRequest("/balance/v1/wallet/balancelistbyextendkey").params.get("extend_key"));
        assertEquals("0.5", balances.getArray("data").getObjectAt(0).getString("balance"));
    }

    @Test
    public void walletRegistrationIsStoredByTheBackend() {
        loadServerConfig();
        // The null tips argument is sent as an empty "tips" param, not left out.
        JsonHolder created = ApiRequests.createWallet(1, "Main", A1, null, 0, 0).blockingFirst();
        assertFalse(created.getObject("data").getString("id").isEmpty());
        assertEquals("", backend.lastRequest("/v1/wallet/add").params.get("tips"));

        // bindDevice also posts to /v1/wallet/add, so the params checked below are the ones
        // bindDevice sent, signed with NetworkUtil.sign.
        ApiRequests.bindWallet(1, A1, "Main").blockingFirst();
        ApiRequests.bindDevice(1, "Main", A1).blockingFirst();
        Map<String, String> bound = backend.lastRequest("/v1/wallet/add").params;
        assertEquals(signOf(bound), bound.get("sign"));

        // Three registrations of the same chain and address leave one stored wallet, which carries
        // the device_id that bindDevice sent.
        JsonArray wallets = backend.collection("wallets");
        assertEquals(1, wallets.size());
        assertEquals(bound.get("device_id"), wallets.get(0).getAsJsonObject().get("device_id").getAsString());
        assertEquals("Main", wallets.get(0).getAsJsonObject().get("wallet_name").getAsString());
    }

    @Test
    public void accountCreationPhoneWalletAndActivationCodeOrders() {
        loadServerConfig();
        // result 0 marks the activation code as valid; registerAccount with that code also returns
        // 0 and sends account_type "1".
        assertEquals(0, ApiRequests.validateInviteCode(4, "EOS7KQ").blockingFirst().getInt("result"));
        PhoneTempData phone = new Gson().fromJson("{\"blockchain_id\":4,\"account\":\"newaccount11\",\"public_key\":\"EOS6MRyAjQq8ud7hVNYcfnVPJqcVpscN5So8BhtHuGYqET5GDW5CV\",\"phone\":\"6591234567\",\"email\":\"\"}", PhoneTempData.class);
        assertEquals(0, ApiRequests.registerAccount(phone, "EOS7KQ").blockingFirst().getInt("result"));
        assertEquals("1", backend.lastRequest("/v1/invite_code/create_account").params.get("account_type"));
        // The "eos_accounts" collection already holds a record at index 0, so the new account is
        // the second entry.
        assertEquals("newaccount11", backend.collection("eos_accounts").get(1).getAsJsonObject().get("account").getAsString());

        // ResultMessages maps each result code to a string resource. After registration, the same
        // code now yields "used", and the other codes yield their own messages.
        assertEquals(context.getString(R.string.activation_code_used), ResultMessages.getErrorMessage(context, ApiRequests.validateInviteCode(4, "EOS7KQ").blockingFirst()));
        assertEquals(context.getString(R.string.activation_code_invalid), ResultMessages.getErrorMessage(context, ApiRequests.validateInviteCode(4, "XXXXXX").blockingFirst()));
        assertEquals(context.getString(R.string.activation_code_unpay), ResultMessages.getErrorMessage(context, ApiRequests.validateInviteCode(4, "EOS2UP").blockingFirst()));
        assertEquals(context.getString(R.string.activation_code_inconsistent), ResultMessages.getErrorMessage(context, ApiRequests.validateInviteCode(4, "BOS5TX").blockingFirst()));
        assertEquals(context.getString(R.string.eos_create_account_fail), ResultMessages.getErrorMessage(context,
                ApiRequests.createAccountWithOwner(6, "BOS5TX", "takenaccount", "EOS1", "EOS1").blockingFirst()));
        // Codes 5 and 7 map to fixed resources. Code 9 has no resource in these asserts, so the
        // reply's own "message" text is returned.
        assertEquals(context.getString(R.string.calculate_ram_fail), ResultMessages.getErrorMessage(context, new JsonHolder("{\"result\":5}")));
        assertEquals(context.getString(R.string.update_status_fail), ResultMessages.getErrorMessage(context, new JsonHolder("{\"result\":7}")));
        assertEquals("busy", ResultMessages.getErrorMessage(context, new JsonHolder("{\"result\":9,\"message\":\"busy\"}")));

        ApiRequests.submitPhoneWallet(phone).blockingFirst();
        assertEquals("newaccount11", backend.collection("phone_wallets").get(0).getAsJsonObject().get("account").getAsString());
        JsonHolder order = ApiRequests.createAlipayOrder(4, "EOS account", 9.9).blockingFirst();
        // 9.9 is sent as "9.90" inside biz_content, always with two decimal places in this case.
        assertTrue(order.getObject("data").getString("biz_content").contains("\"total_amount\":\"9.90\""));
    }

    @Test
    public void ramMarketAlertsVotingAndStakingReads() {
        loadServerConfig();
        RamConfig ram = ApiRequests.getRamConfig().blockingFirst();
        assertEquals("0.0123", ram.getPrice());

        RamWarnItem alert = new Gson().fromJson("{\"id\":\"1\",\"account\":\"alice1234511\",\"target_account\":\"bob123451234\",\"buy_sell\":1,\"upper\":0.08,\"lower\":0.01}", RamWarnItem.class);
        // A saved alert is read back by account, and the upper bound comes back exactly (delta 0).
        ApiRequests.saveRamWarn(alert).blockingFirst();
        List<RamWarnItem> alerts = ApiRequests.getRamWarnList("alice1234511").blockingFirst();
        assertEquals(1, alerts.size());
        assertEquals(0.08, alerts.get(0).getUpper(), 0);

        // Empty search text, page 0 and page size 10 return the server's proxy list; getStakes
        // sends the account as "account".
        List<ProxyInfo> proxies = ApiRequests.getProxyList("", 0, 10).blockingFirst();
        assertEquals("Proxy for the Nation", proxies.get(0).getName());
        List<StakeInfo> stakes = ApiRequests.getStakes("alice1234511").blockingFirst();
        assertEquals("bob123451234", stakes.get(0).getTo());
        assertEquals("alice1234511", backend.lastRequest("/v1/account/delegate_list").params.get("account"));
    }

    @Test
    public void dexAndMarketData() {
        loadChains();
        PrefUtils.put(context, "utcSetting", 2);
        // getPairKline sends a fixed count of "1000", the chain's name "ethereum" as "ns" (hence
        // loadChains), and utc_type "utc8" for setting 2.
        JsonHolder kline = ApiRequests.getPairKline(1, "USDT/ETH", "1h", USDT, "USDT", 0).blockingFirst();
        Map<String, String> sent = backend.lastRequest("/v1/swap_market/history_kline").params;
        assertEquals("1000", sent.get("count"));
        assertEquals("ethereum", sent.get("ns"));
        assertEquals("utc8", sent.get("utc_type"));
        assertEquals(2, kline.getArray("data").size());

        assertEquals("0.00029", ApiRequests.getTradingPairInfo(1, "USDT/ETH").blockingFirst().getObject("data").getString("price"));
        assertEquals("3000.12", ApiRequests.getTokenMarket(5).blockingFirst().getObject("data").getString("price"));
        // The favourite pair id is stored as the string "7" in "favourite_pairs".
        ApiRequests.addDeviceDexPairMarket(7).blockingFirst();
        assertEquals("7", backend.collection("favourite_pairs").get(0).getAsJsonObject().get("dex_pair_market_id").getAsString());
    }

    @Test
    public void dappCatalogueAndVisitUpload() {
        loadServerConfig();
        // The ids are sent comma-joined, and the app's locale is sent as "lang", "en" under
        // Robolectric's default.
        List<DappItem> dapps = ApiRequests.getDappList("101,103").blockingFirst();
        assertEquals(Arrays.asList("Uniswap", "OpenSea"), Arrays.asList(dapps.get(0).getTitle(), dapps.get(1).getTitle()));
        assertEquals("en", backend.lastRequest("/v1/application/listbyids_new").params.get("lang"));

        // The visit is stored with the name and URL exactly as passed.
        ApiRequests.submitAppUrl("Aave", "https://app.aave.com").blockingFirst();
        JsonObject visit = backend.collection("dapp_visits").get(0).getAsJsonObject();
        assertEquals("Aave", visit.get("app_name").getAsString());
        assertEquals("https://app.aave.com", visit.get("app_url").getAsString());
    }

    @Test
    public void imAccountsAndRedPackets() {
        loadServerConfig();
        ApiRequests.bindWalletToImAccount("im-1", 1, "Main", A1).blockingFirst();
        ApiRequests.followAccount("im-1", "im-2").blockingFirst();
        JsonHolder follows = ApiRequests.getFollowList("im-1", 0, 10).blockingFirst();
        assertEquals("im-2", follows.getArray("data").getObjectAt(0).getString("target_imaccount_id"));
        // Binding, following and listing for "im-1" leave one IM account record on the server.
        assertEquals(1, backend.collection("im_accounts").size());

        assertEquals("10", ApiRequests.getPacketInfo(9, 1).blockingFirst().getObject("data").getString("amount"));
        // A claim is signed with NetworkUtil.signPacket, not sign, so the expected value is
        // recomputed with that method over the claim params without "sign".
        assertEquals("2", ApiRequests.sendPacket("im-1", 1, "alice", 9).blockingFirst().getObject("data").getString("amount"));
        Map<String, String> claim = backend.lastRequest("/v1/redpacket/claim").params;
        @SuppressWarnings({"unchecked", "rawtypes"})
        String expected = NetworkUtil.signPacket((Map) withoutSign(claim));
        assertEquals(expected, claim.get("sign"));
        // A second claim by the same account for packet 9 returns result 2 instead of 0; the
        // packet info afterwards reports count 4.
        assertEquals(2, ApiRequests.sendPacket("im-1", 1, "alice", 9).blockingFirst().getInt("result"));
        assertEquals(4, ApiRequests.getPacketInfo(9, 1).blockingFirst().getObject("data").getInt("count"));
    }

    @Test
    public void nftReads() {
        loadChains();
        assertEquals("smile", ApiRequests.getEmojiList(1, "alice1234511", 0, 10).blockingFirst().getArray("data").getObjectAt(0).getString("token_name"));
        // getEmojiList sends category "emoji"; getNftTokenInfoList sends count "32" whatever its
        // last two arguments are.
        assertEquals("emoji", backend.lastRequest("/v1/dgoods/token/acct_token").params.get("category"));
        assertEquals("0.5", ApiRequests.getNftDetail(1, BAYC, "7", "ethereum", "1").blockingFirst().getObject("data").getString("price"));
        assertEquals(1, ApiRequests.getNftTokenInfoList(1, A1, BAYC, 0, 721).blockingFirst().getArray("data").size());
        assertEquals("32", backend.lastRequest("/v1/wallet/nft_token_info_list").params.get("count"));
    }

    @Test
    public void pushUpgradeBootSplashAndGasSettings() {
        loadServerConfig();
        // Two calls for the same registration token end up as one record. It holds the params list
        // from postWithBody and, from uploadDeviceTokens, each address mapped to its chain id as a
        // string.
        ApiRequests.postWithBody("reg-1", new JsonHolder("{\"1\":1}")).blockingFirst();
        Map<String, Integer> addresses = new HashMap<>();
        addresses.put(A1, 1);
        ApiRequests.uploadDeviceTokens("reg-1", addresses).blockingFirst();
        JsonObject token = backend.collection("reg_tokens").get(0).getAsJsonObject();
        assertEquals("reg-1", token.get("reg_token").getAsString());
        assertEquals("{\"1\":1}", token.get("params_list").getAsString());
        assertEquals("1", token.get(A1).getAsString());

        UpgradeInfo upgrade = ApiRequests.getUpgradeInfo().blockingFirst();
        assertEquals("2.0.0", upgrade.getVersion());
        // The upgrade check is sent with channel "Website".
        assertEquals("Website", backend.lastRequest("/v1/upgrade1").params.get("channel"));
        List<BootMessage> messages = ApiRequests.getBootMessages().blockingFirst();
        assertEquals(1, messages.size());
        assertEquals("Welcome", messages.get(0).getTitle());
        SplashAd splash = ApiRequests.getSplash().blockingFirst();
        assertEquals("https://www.example.org/event.png", splash.getImgUrl());

        // The gas-price call and the priority-fee call for chain 1 update one "gas_settings"
        // record, which ends up holding both values.
        ApiRequests.getFeeByGasPrice(1, "30").blockingFirst();
        ApiRequests.getFeeByPriorityFee(1, "2").blockingFirst();
        JsonObject gas = backend.collection("gas_settings").get(0).getAsJsonObject();
        assertEquals("30", gas.get("gas_price").getAsString());
        assertEquals("2", gas.get("max_priority_fee").getAsString());
    }

    @Test
    public void keyPalCertificatesAreCheckedAtTheKeyPalServer() {
        loadServerConfig();
        // The certificate is taken from the server's own seeded "keypal_certs" collection, so
        // verifyCert is expected to know it.
        String cert = backend.collection("keypal_certs").get(0).getAsJsonObject().get("cert").getAsString();
        JsonHolder known = ApiRequests.verifyCert(cert).blockingFirst();
        assertEquals(0, known.getInt("result"));
        assertEquals("KP-0001", known.getObject("data").getString("serial"));
        // (r, s): the device key's P-256 signature over the certificate's challenge
        String r = "399628277f353e8cf5458baf5e14b4eb822c9982f4b88535d943d025789f4077";
        String s = "60067c9927b92979ff4d9d0eb86e5c275efb13a260e60b4c3d503b212cba9d0f";
        // With r and s in the right order the check returns 0. With them swapped it returns 2, and
        // an unknown certificate returns 1 from verifyCert.
        assertEquals(0, ApiRequests.verifySign(cert, r, s).blockingFirst().getInt("result"));
        assertEquals(s, backend.lastRequest("/keypal/v1/wallet/verify_sign").params.get("s"));
        assertEquals(2, ApiRequests.verifySign(cert, s, r).blockingFirst().getInt("result"));
        assertNotNull(backend.lastRequest("/keypal/v1/wallet/verify_cert"));
        assertEquals(1, ApiRequests.verifyCert("30aa").blockingFirst().getInt("result"));
    }
}
