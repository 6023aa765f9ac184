/*
 * Holds the outcome of an executed IOST transaction: gas and per-key RAM use, status, return
 * values and per-call receipts.
 */
package iost.model.transaction;

import java.util.List;
import java.util.Map;

/**
 * The receipt of an executed IOST transaction; status_code is "SUCCESS" when it went through.
 */
public class TxReceipt {

    public String tx_hash;
    public double gas_usage;
    public Map<String, Long> ram_usage;
    public String status_code;
    public String message;
    public List<String> returns;
    public List<Receipt> receipts;

    /**
     * One receipt entry, with a function name and its content text.
     */
    public static class Receipt {
        public String func_name;
        public String content;
    }
}
