/*
 * Formats a fee for display with at least six decimals, or with the token's precision when that is
 * larger.
 */
package json;

import app.chain.BlockchainManager;

import com.fenmenix.mode.Blockchain;

import java.math.RoundingMode;

/**
 * Network fees shown to the user.
 */
public class FeeFormatter {

    /** Fees are small, so they keep at least this many decimals whatever the token's precision. */
    public static final int MIN_FEE_DECIMALS = 6;

    /**
     * fee (display units) cut to the precision of chain hid's token, but to no fewer than
     * MIN_FEE_DECIMALS places, in plain notation without trailing zeros: ("0.000525", Klaytn with
     * precision 4) gives "0.000525".
     */
    public static String formatFee(String fee, int hid) {
        Blockchain chain = BlockchainManager.getInstance().getBlockchain(hid);
        int scale = MIN_FEE_DECIMALS;
        if (chain != null && chain.getToken() != null) {
            // The larger scale wins: a token precision of 8 cuts at 8 places, while one of 4 still
            // cuts at 6.
            scale = Math.max(scale, chain.getToken().getPrecision());
        }
        // Rounds down, and bad text becomes 0: "0.0000005" at 6 places gives "0".
        return AmountUtil.plain(AmountUtil.decimal(fee).setScale(scale, RoundingMode.DOWN));
    }
}
