/*
 * Holds network chain IDs as decimal strings, the same form EthApi.getChainIdString returns, so
 * they compare as text; that method returns BSC_CHAIN_ID for a chain whose hid is 12.
 */
package app.eth.rpc;

// network ID
public interface ChainIds {
    String HOO_CHAIN_ID = "70";

    String POLYGON_CHAIN_ID = "137";

    String FANTOM_CHAIN_ID = "250";

    String ARBITRUM_CHAIN_ID = "42161";

    String OPTIMISM_CHAIN_ID = "10";

    String AVALANCHE_CHAIN_ID = "43114";

    String GNOSIS_CHAIN_ID = "100";

    String KCC_CHAIN_ID = "321";

    String OKC_CHAIN_ID = "66";

    String CHAIN_ID_65 = "65";

    String CONFLUX_CHAIN_ID = "1030";

    String EMPTY_CHAIN_ID = "";

    String ZKSYNC_CHAIN_ID = "324";

    String OPBNB_CHAIN_ID = "204";

    String CHAIN_ID_86 = "86";

    String BSC_CHAIN_ID = "56";
}
