/*
 * Immutable holder built once from a URL, the chains the dApp needs and the caller's source name.
 * The chain list is stored as passed, so a null or a later-changed list shows through
 * getBlockChains.
 */
package com.fenmenix.activity.dapp.model;

import com.fenmenix.mode.Blockchain;

import java.util.List;

/**
 * A dApp that another app asks this wallet to open (a pull from outside): its URL, the chains it
 * needs and the caller's source name for the statistics.
 */
public class DappOutside {

    private String url;
    private List<Blockchain> blockChains;
    private String source;

    public DappOutside(String url, List<Blockchain> blockChains, String source) {
        this.url = url;
        this.blockChains = blockChains;
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public List<Blockchain> getBlockChains() {
        return blockChains;
    }

    public String getSource() {
        return source;
    }
}
