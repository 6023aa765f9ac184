// TEMPORARY stand-in for app.eth.rpc.TokenRepository, which issue 9 writes: only the member
// SwapMarketUtils calls, as issue 9's branch writes it. Delete this file when issue 9's
// TokenRepository is on main.
package app.eth.rpc;

import android.text.TextUtils;

import java.util.Locale;

public class TokenRepository {

    /**
     * The one form EVM addresses are compared and stored in: "0x" plus lower-case digits.
     */
    public static String formatAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        String digits = address.trim();
        if (digits.startsWith("0x") || digits.startsWith("0X")) {
            digits = digits.substring(2);
        }
        return "0x" + digits.toLowerCase(Locale.ROOT);
    }
}
