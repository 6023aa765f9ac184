/*
 * Pairs a token with the chains it can move between, given as a list of strings; both are plain
 * settable fields with no checks.
 */
package com.fenmenix.mode;

import com.fenmenix.activity.main.asset.model.Token;

import java.util.List;

/**
 * A token that the BOS inter-chain (IBC) contract can move, with the chains it can move between.
 */
public class InterChain {

    private Token token;
    private List<String> blockChains;

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public List<String> getBlockChains() {
        return blockChains;
    }

    public void setBlockChains(List<String> blockChains) {
        this.blockChains = blockChains;
    }
}
