package token;

import android.text.TextUtils;

/**
 * Token kinds for deposit and transfer requests.
 */
public class DepositRequestBuilder {

    /**
     * The chain's own coin: a token without a contract address.
     */
    public static boolean isNativeToken(String blSymbol, String address) {
        return TextUtils.isEmpty(address);
    }
}
