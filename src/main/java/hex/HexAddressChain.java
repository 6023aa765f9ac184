package hex;

import chain.ChainHandler;

/**
 * A chain handler with 0x-hex addresses outside the ethereum family (ChainUtils.normalizeAddress adds
 * the 0x).
 */
public interface HexAddressChain extends ChainHandler {
}
