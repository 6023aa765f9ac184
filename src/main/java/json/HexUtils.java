package json;

import java.math.BigInteger;
import java.util.Locale;

/**
 * Hex and id text helpers. Only the members the chain helpers use, for now.
 */
public class HexUtils {

    /**
     * A chain id in one form: "0x"-hex becomes decimal ("0x38" gives "56"), other text is kept.
     */
    public static String normalize(String id) {
        if (id == null) {
            return null;
        }
        String value = id.trim();
        if (value.startsWith("0x") || value.startsWith("0X")) {
            try {
                return new BigInteger(value.substring(2), 16).toString();
            } catch (NumberFormatException e) {
                return value;
            }
        }
        return value;
    }

    /**
     * Lower case; null becomes "".
     */
    public static String toLowerCase(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }
}
