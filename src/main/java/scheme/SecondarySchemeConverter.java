package scheme;

/**
 * Arweave links ("ar://<transaction id>") opened through the Arweave HTTP gateway.
 */
public class SecondarySchemeConverter {

    public static final String SCHEME = "ar://";
    public static final String GATEWAY = "https://arweave.net/";

    public static boolean matches(String url) {
        return url != null && url.regionMatches(true, 0, SCHEME, 0, SCHEME.length());
    }

    public static String convert(String url) {
        return GATEWAY + url.substring(SCHEME.length());
    }
}
