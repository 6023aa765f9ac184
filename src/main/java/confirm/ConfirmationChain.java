package confirm;

import chain.ChainHandler;

/**
 * A chain handler whose transactions count as final after 6 blocks (ChainUtils.getIrreversibleBlock).
 */
public interface ConfirmationChain extends ChainHandler {
}
