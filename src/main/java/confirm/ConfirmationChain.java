package confirm;

import chain.ChainHandler;

/**
 * A chain handler whose transactions count as final after 6 blocks (ChainUtils.getIrreversibleBlock).
 * The chain's own issue brings the handler in.
 */
public interface ConfirmationChain extends ChainHandler {
}
