/*
 * Immutable. The coin sits in a one-element list because the fee's amount is a list of coins.
 */
package com.fenmenix.core.wallet.chains.ethbase.cosmos.model;

import java.util.Collections;
import java.util.List;

/**
 * A Cosmos fee: one coin (denom and amount in base units) and the gas limit.
 */
public class Fee {

    private final List<Coin> amount;
    private final String gas;

    public Fee(String denom, String amount, String gas) {
        // Example: new Fee("stake", "500", "200000") serializes to amount [{denom stake, amount
        // 500}] and gas 200000; the list can't be changed.
        this.amount = Collections.singletonList(new Coin(denom, amount));
        this.gas = gas;
    }

    public static class Coin {
        private final String denom;
        private final String amount;

        public Coin(String denom, String amount) {
            this.denom = denom;
            this.amount = amount;
        }
    }
}
