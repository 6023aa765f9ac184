/*
 * Holds the fixed fallback hosts and node URLs as string constants. They are used only where no
 * saved setting replaces them; MoacRpcClient, for one, returns defaultMoacNodeUrl from
 * getDefaultUrl. The two host names carry no scheme. The node URLs are full URLs, and some end
 * with a slash while others do not, so callers that join paths must handle both forms.
 */
package app.config;

/**
 * Default hosts and node URLs; each is overridden by the setting the chain reads (AppPrefKeys).
 */
public class ChainConstants {

    // host names without a scheme: "https://" is put in front
    public static final String DEFAULT_SCAN_HOST = "scan.fenmenix.com";
    public static final String DEFAULT_EX_HOST = "ex.fenmenix.com";

    public static final String ETH_DEFAULT_URL = "https://ethereum-rpc.publicnode.com/";
    public static final String BSC_DEFAULT_URL = "https://bsc-dataseed.bnbchain.org/";
    public static final String HECO_DEFAULT_URL = "https://http-mainnet.hecochain.com/";
    public static final String defaultMoacNodeUrl = "https://node.moac.io/";
    public static final String SOLANA_RPC_URL = "https://api.mainnet-beta.solana.com";
    public static final String SUI_RPC_URL = "https://fullnode.mainnet.sui.io/";
    public static final String DEFAULT_URL = "https://api.iost.io";
    public static final String NODE_URL = "https://api.iost.io/";
    public static final String DEFAULT_NODE_URL = "https://exchainrpc.okex.org/okexchain/";
    public static final String DEFAULT_NETWORK = "exchain-66";
}
