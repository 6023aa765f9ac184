package app.chain.rpc;

import chain.ChainHandler;

/**
 * A chain handler whose typed addresses lose every blank and line break (ChainUtils.normalizeAddress).
 */
public interface StrippedAddressChain extends ChainHandler {
}
