/*
 * Wraps each test in a local EVM node. before() starts the node and wires the app to it, and
 * after() stops it. The await helpers turn callback or Observable answers into return values by
 * pumping the main looper.
 */
package app.eth.rpc;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigInteger;

import app.chain.BlockchainManager;
import app.config.AppContext;
import app.config.AppPrefKeys;
import app.tron.callback.IndexedResultCallback;
import chain.ChainManager;
import io.reactivex.Observable;
import json.JsonHolder;
import json.PrefUtils;
import nodes.EvmNode;

/**
 * Starts the EVM node stand-in for a test, loads a one-chain list (Ethereum, hid 1, chain id 1)
 * whose node setting points at it and registers the EVM handlers. Also waits for answers, which
 * arrive on the main looper.
 */
public class EvmNodeRule extends ExternalResource {

    public static final String CHAIN_LIST = "[{\"hid\":1,\"chain_name\":\"ethereum\",\"title\":\"Ethereum\","
            + "\"default_token\":\"ETH\",\"token\":{\"symbol\":\"ETH\",\"bl_symbol\":\"ETH\",\"address\":\"\",\"decimal\":18},"
            + "\"meta_data\":{\"chain_id\":\"1\"}}]";

    public final EvmNode node = new EvmNode(1);
    public String url;

    @Override
    protected void before() throws Throwable {
        // The node setting is written before the chain list loads and the handlers register, so
        // the client they set up reads this node's URL.
        node.start();
        url = node.url();
        PrefUtils.put(AppContext.getContext(), AppPrefKeys.ethSettingUrl, url);
        BlockchainManager.getInstance().load(CHAIN_LIST);
        RpcClient.registerAll();
    }

    @Override
    protected void after() {
        node.stop();
    }

    public RpcClient client() {
        // getChain(1) looks up hid 1, the only chain CHAIN_LIST loads, and the cast expects the
        // handler registerAll set up for it.
        return (RpcClient) ChainManager.getInstance().getChain(1);
    }

    public static BigInteger ether(String amount) {
        // Moves the decimal point 18 places, so "1.5" becomes 1500000000000000000 wei;
        // toBigInteger drops any digits past the 18th.
        return new java.math.BigDecimal(amount).movePointRight(18).toBigInteger();
    }

    /** The code and answer given to the callback, [Integer, JsonHolder]. */
    public static Object[] await(java.util.function.Consumer<IndexedResultCallback> call) {
        // An array because the lambda can only capture effectively final locals: slot 0 holds the
        // code and slot 1 the answer.
        Object[] out = new Object[2];
        call.accept((code, res) -> {
            out[0] = code;
            out[1] = res;
        });
        waitFor(out);
        return out;
    }

    public static JsonHolder await(Observable<JsonHolder> call) {
        Object[] out = new Object[2];
        // A failure becomes an error holder in slot 1, so waitFor returns instead of timing out.
        call.subscribe(res -> out[1] = res, e -> out[1] = JsonHolder.newError(e.toString()));
        waitFor(out);
        return (JsonHolder) out[1];
    }

    /**
     * Polls for up to 10 seconds, running what is queued on the main looper on each pass and
     * sleeping 5 ms between passes. Only slot 1 is checked, so an answer of null still ends in "no
     * answer".
     */
    static void waitFor(Object[] out) {
        long end = System.currentTimeMillis() + 10_000;
        while (out[1] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if (out[1] == null) {
            throw new AssertionError("no answer");
        }
    }
}
