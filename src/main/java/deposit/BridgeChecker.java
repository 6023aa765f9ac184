/*
 * Sorts a quote's bridge name into swap, bridge or none; the two checks never both return true.
 */
package deposit;

import android.text.TextUtils;

/**
 * Tells the card deposit routes apart by the quote's bridge name: "swap" is a swap on Arbitrum
 * into USDC, any other name is a bridge from another chain, and no name is a plain USDC deposit.
 */
public class BridgeChecker {

    public static final String SWAP = "swap";

    /**
     * Ignores case, and gives false for null.
     */
    public static boolean isSwap(String bridgeName) {
        return SWAP.equalsIgnoreCase(bridgeName);
    }

    public static boolean isBridge(String bridgeName) {
        // Null and empty names count as no bridge.
        return !TextUtils.isEmpty(bridgeName) && !isSwap(bridgeName);
    }
}
