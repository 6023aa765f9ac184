/*
 * Tests TokenQueryHandler, which turns token call data into values shown on a confirm screen: an
 * approval's amount and symbol, an NFT transfer's contract name and token id, and a batch
 * transfer's ids and amounts. setUp points the API host at the backend, stores its server config,
 * and registers an ERC-20, an ERC-721 and an ERC-1155 contract on the node rule, so the handler's
 * contract queries are answered locally. Call data is built by hand from function selectors and
 * 32-byte words.
 */
package app.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.ApiRequests;
import app.api.HostOverrides;
import app.config.AppConfigManager;
import app.config.AppContext;
import app.config.Urls;
import app.eth.rpc.EvmNodeRule;
import app.eth.rpc.FunctionSelectors;
import app.eth.rpc.RpcClient;
import json.JsonHolder;
import json.PrefUtils;
import standin.BackendServer;
import core.AppStartWork;

/**
 * Confirm-screen decoding of token call data, looked up on the node stand-in and the backend
 * stand-in (which names the BAYC contract).
 */
@RunWith(RobolectricTestRunner.class)
public class TokenQueryHandlerTest {

    static final String USDT = "0xdac17f958d2ee523a2206206994597c13d831ec7";
    static final String BAYC = "0xbc4ca0eda7647a8ab7c2061c2e118a18a936f13d";
    static final String ITEMS = "0x76be3b62873462d2142405439777e971754e8e77";
    /**
     * Argument words are 20-byte addresses left-padded with zeros to 32 bytes, as ABI encoding
     * lays them out.
     */
    static final String FROM = "000000000000000000000000aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
    static final String TO = "000000000000000000000000bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb";

    @Rule
    public EvmNodeRule rule = new EvmNodeRule();

    BackendServer backend;
    private String hosts;

    /**
     * The backend stand-in answers the API host once the server config it serves is stored, as
     * AppConfigManager.loadServerConfig does.
     */
    @Before
    public void startBackend() throws Exception {
        AppStartWork.await();
        backend = new BackendServer(0).start();
        hosts = System.getProperty(HostOverrides.PROPERTY, "");
        System.setProperty(HostOverrides.PROPERTY, "hk.vendorcdn.example=" + backend.baseUrl());
        ApiRequests.service = null;
        AppConfigManager.serverConfig = null;
        JsonHolder config = EvmNodeRule.await(ApiRequests.getTimeSigned(Urls.serverConfigUrl(true)));
        PrefUtils.put(AppContext.getContext(), "appServerJson", config.toString());
        ApiRequests.service = null;
        rule.node.addErc20(USDT, "Tether USD", "USDT", 6);
        rule.node.addErc721(BAYC, "BoredApeYachtClub", "BAYC");
        rule.node.addErc1155(ITEMS, "https://items.example/{id}.json");
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.setProperty(HostOverrides.PROPERTY, hosts);
        ApiRequests.service = null;
    }

    /**
     * One ABI word is the value as 64 lower-case hex digits, zero-padded; word(7) is 63 zeros
     * followed by 7.
     */
    static String word(long value) {
        return String.format("%064x", value);
    }

    /**
     * Waits for the handler's callback and takes its second argument as the reply.
     */
    JsonHolder answer(java.util.function.Consumer<app.tron.callback.IndexedResultCallback> call) {
        return (JsonHolder) EvmNodeRule.await(call)[1];
    }

    @Test
    public void anApprovalShowsAmountAndSymbolOrUnlimited() {
        RpcClient client = rule.client();
        // 1_500_000 in the smallest unit, with USDT registered at 6 decimals, shows as 1.5 USDT.
        String approve = FunctionSelectors.APPROVE + TO + word(1_500_000);
        JsonHolder shown = answer(cb -> TokenQueryHandler.queryTokenInfo(client, USDT, approve, cb));
        assertEquals("1.5 USDT", shown.getString("value"));
        assertEquals(0, shown.getInt("protocol"));

        // An all-ones amount word is shown as Unlimited rather than as a number.
        String unlimited = FunctionSelectors.APPROVE + TO + "f".repeat(64);
        assertEquals("Unlimited", answer(cb -> TokenQueryHandler.queryTokenInfo(client, USDT, unlimited, cb)).getString("value"));
    }

    @Test
    public void anNftTransferShowsContractNameAndTokenId() {
        RpcClient client = rule.client();
        // safeTransferFrom data: from, to, then token id 7.
        String data = FunctionSelectors.SAFE_TRANSFER_FROM + FROM + TO + word(7);
        JsonHolder shown = answer(cb -> TokenQueryHandler.queryErc721Info(client, BAYC, data, cb));
        assertEquals("BoredApeYachtClub", shown.getString("name"));
        assertEquals("7", shown.getString("id"));
        assertEquals(true, shown.getBoolean("isErc721"));

        // An ERC-1155 contract is told by its second interface check; id and amount come from the data.
        String single = FunctionSelectors.SAFE_TRANSFER_FROM_1155 + FROM + TO + word(42) + word(3) + word(160) + word(0);
        JsonHolder item = answer(cb -> TokenQueryHandler.queryErc721Info(client, ITEMS, single, cb));
        assertEquals("42", item.getString("id"));
        assertEquals("3", item.getString("amount"));
        assertEquals(false, item.getBoolean("isErc721"));
    }

    @Test
    public void aBatchTransferListsIdsAndAmounts() {
        // Offsets count from the first argument, so 160 is five head words × 32. Ids sit at 160
        // (length 2, then 1 and 2), amounts at 256 (length 2, then 10 and 20) and data at 352
        // (length 0); each array takes three words, 96 bytes.
        String data = FunctionSelectors.SAFE_BATCH_TRANSFER_FROM + FROM + TO + word(160) + word(256) + word(352)
                + word(2) + word(1) + word(2) + word(2) + word(10) + word(20) + word(0);
        JsonHolder shown = answer(cb -> TokenQueryHandler.fetchTokenName(rule.client(), ITEMS, data, cb));
        assertEquals("[\"1\",\"2\"]", shown.getArray("ids").toString());
        assertEquals("[\"10\",\"20\"]", shown.getArray("amounts").toString());
    }

    @Test
    public void malformedBatchDataIsRefused() {
        // The ids offset points past the end of the data.
        String data = FunctionSelectors.SAFE_BATCH_TRANSFER_FROM + FROM + TO + word(3200) + word(256) + word(0);
        // The low-level decoder throws, and fetchTokenName turns the same failure into an error
        // reply.
        assertThrows(IllegalArgumentException.class, () -> TokenQueryHandler.decodeBatchTokens("", data));
        assertEquals("Malformed batch transfer data", answer(cb -> TokenQueryHandler.fetchTokenName(rule.client(), ITEMS, data, cb)).getString("error"));
    }
}
