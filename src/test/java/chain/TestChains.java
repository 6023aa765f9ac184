/*
 * Test setup for the chain registry: load initialises AppContext and loads the sample chain list
 * into BlockchainManager. registerHandlers then adds, for any hid, a proxy ChainHandler backed by
 * that list.
 */
package chain;

import app.chain.BlockchainManager;
import app.config.AppContext;

import com.fenmenix.mode.Blockchain;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

/**
 * Loads the sample chain list (src/test/resources/chains.json) and registers plain handlers.
 */
public class TestChains {

    public static String sampleJson() throws Exception {
        // getResourceAsStream returns null if the resource is missing, and readAllBytes then
        // throws NullPointerException.
        try (InputStream in = TestChains.class.getResourceAsStream("/chains.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void load() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        BlockchainManager.getInstance().load(sampleJson());
    }

    /**
     * Registers, for each hid, a handler that answers only getBlockchain and getChainId.
     */
    public static void registerHandlers(int... hids) {
        for (int hid : hids) {
            Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(hid);
            // A dynamic proxy; every method it does not name returns null, which throws
            // NullPointerException for a method with a primitive return type.
            ChainHandler handler = (ChainHandler) Proxy.newProxyInstance(ChainHandler.class.getClassLoader(),
                    new Class<?>[]{ChainHandler.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "getBlockchain":
                                return blockchain;
                            case "getChainId":
                                return hid;
                            // hashCode and equals are answered so the proxy behaves in hash-based
                            // collections and compares by identity; without them both would fall
                            // to the null default.
                            case "hashCode":
                                return hid;
                            case "equals":
                                return proxy == args[0];
                            default:
                                return null;
                        }
                    });
            ChainManager.getInstance().register(handler);
        }
    }
}
