// TEMPORARY stand-in for app.eth.rpc.TokenRepository, which issue 9 writes: only the member MoacChain
// calls. Delete this file when issue 9's TokenRepository is on main.
package app.eth.rpc;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TokenRepository {

    /**
     * A display amount in the token's base units: toTokenUnits("1.5", 6) is "1500000".
     */
    public static String toTokenUnits(String amount, int decimal) {
        return new BigDecimal(amount).movePointRight(decimal).setScale(0, RoundingMode.DOWN).toPlainString();
    }
}
