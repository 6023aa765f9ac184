/*
 * Cuts a display amount to its chain token's precision, looked up by chain id.
 */
package json;

import app.chain.BlockchainManager;

import com.fenmenix.mode.Blockchain;

/**
 * Amounts shown for a chain: cut to the precision of the chain's token.
 */
public class AmountFormatter {

    /**
     * amount (display units) cut to the precision of chain hid's token; unchanged for a chain that
     * is not in the chain list.
     */
    public static String formatByChain(String amount, int hid) {
        Blockchain chain = BlockchainManager.getInstance().getBlockchain(hid);
        if (chain == null || chain.getToken() == null) {
            return amount;
        }
        // Shifting by 0 places and rounding down: "1.23456" with precision 4 gives "1.2345", and
        // trailing zeros are dropped.
        return AmountUtil.scaleDown(0, amount, chain.getToken().getPrecision());
    }
}
