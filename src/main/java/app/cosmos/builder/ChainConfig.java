package app.cosmos.builder;

import android.content.Context;

/**
 * The Cosmos network a transaction is built for.
 */
public interface ChainConfig {

    /**
     * The network's chain id, for example "cosmoshub-4".
     */
    String getChainId(Context context);
}
