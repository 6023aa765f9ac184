package json;

/**
 * Hex string helpers.
 */
public class HexUtils {

    /**
     * Puts zeros in front up to length characters; a longer input comes back unchanged.
     */
    public static String padLeft(int length, String hex) {
        StringBuilder builder = new StringBuilder();
        for (int i = hex.length(); i < length; i++) {
            builder.append('0');
        }
        return builder.append(hex).toString();
    }

    /**
     * True unless the text is one or more hex digits, with or without a "0x" prefix.
     */
    public static boolean isNotHex(String text) {
        if (text == null) {
            return true;
        }
        String digits = text.startsWith("0x") || text.startsWith("0X") ? text.substring(2) : text;
        return !digits.matches("[0-9a-fA-F]+");
    }
}
