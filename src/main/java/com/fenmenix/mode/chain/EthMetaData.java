package com.fenmenix.mode.chain;

/**
 * "meta_data" of an "ethereum" family chain; chain_id is the EVM chain id in decimal ("1", "56").
 */
public class EthMetaData extends MetaData {
}
