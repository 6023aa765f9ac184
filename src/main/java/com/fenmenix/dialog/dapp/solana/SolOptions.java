/*
 * Holds a single flag, skipPreflight, which stays false unless the setter is called.
 */
package com.fenmenix.dialog.dapp.solana;

/**
 * The config object of Solana's sendTransaction, written as JSON: the field names are the RPC keys.
 */
public class SolOptions {

    private boolean skipPreflight;

    public void setSkipPreflight(boolean skipPreflight) {
        this.skipPreflight = skipPreflight;
    }
}
