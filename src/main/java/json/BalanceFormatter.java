/*
 * Formats a balance for display by cutting it to the chain coin's precision, with 4 places as the
 * fallback.
 */
package json;

import android.text.TextUtils;

import com.fenmenix.mode.Blockchain;

import java.math.RoundingMode;

import app.chain.BlockchainManager;

/**
 * Balances as the screens show them.
 */
public class BalanceFormatter {

    private static final int DEFAULT_PRECISION = 4;

    /**
     * The balance cut (rounded down) to the chain coin's precision, 4 places when the chain list
     * gives none, without trailing zeros: ("1.234567", ETH with precision 4) gives "1.2345".
     */
    public static String formatBalance(String balance, int hid) {
        if (TextUtils.isEmpty(balance)) {
            return "0";
        }
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(hid);
        // A precision of 0 or below is replaced as well, so a coin listed with 0 places still
        // shows 4.
        int precision = blockchain == null || blockchain.getToken() == null || blockchain.getToken().getPrecision() <= 0
                ? DEFAULT_PRECISION : blockchain.getToken().getPrecision();
        // decimal turns bad text into 0, and plain drops trailing zeros: "2.5000" gives "2.5".
        return AmountUtil.plain(AmountUtil.decimal(balance).setScale(precision, RoundingMode.DOWN));
    }
}
