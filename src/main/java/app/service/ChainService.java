package app.service;

import chain.ChainHandler;

/**
 * The handler of an EOS-family chain, final after 360 blocks (ChainUtils.getIrreversibleBlock). The
 * chain's own issue brings the handler in.
 */
public interface ChainService extends ChainHandler {
}
