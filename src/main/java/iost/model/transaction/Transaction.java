/*
 * Mirrors an IOST transaction's fields for JSON mapping: nested actions, signers, per-token amount
 * limits and, once executed, the receipt.
 */
package iost.model.transaction;

import java.util.List;

/**
 * An IOST transaction as the node API reads and returns it. Times are in nanoseconds.
 */
public class Transaction {

    public String hash;
    public long time;
    public long expiration;
    public double gas_ratio;
    public double gas_limit;
    public long delay;
    public int chain_id;
    public List<Action> actions;
    public List<String> signers;
    public String publisher;
    public List<AmountLimit> amount_limit;
    public TxReceipt tx_receipt;

    /**
     * One token's spending cap for the transaction; the value is kept as text.
     */
    public static class AmountLimit {
        public String token;
        public String value;
    }
}
