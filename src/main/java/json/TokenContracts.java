/*
 * Gives the lower-cased token name as the IOST token contract id, with null giving "".
 */
package json;

import java.util.Locale;

/**
 * IOST token ids: token.iost knows each token by its lower-case symbol ("IOST" is "iost").
 */
public class TokenContracts {

    public static String contractOf(String tokenName) {
        return tokenName == null ? "" : tokenName.toLowerCase(Locale.ROOT);
    }
}
