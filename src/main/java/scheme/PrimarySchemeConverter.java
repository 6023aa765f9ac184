/*
 * Recognises IPFS links by their scheme, in any letter case, and rewrites them onto a public HTTP
 * gateway.
 */
package scheme;

/**
 * IPFS links ("ipfs://<cid>/<path>") opened through a public HTTP gateway.
 */
public class PrimarySchemeConverter {

    public static final String SCHEME = "ipfs://";
    public static final String GATEWAY = "https://ipfs.io/ipfs/";

    public static boolean matches(String url) {
        return url != null && url.regionMatches(true, 0, SCHEME, 0, SCHEME.length());
    }

    /**
     * Call only after matches returns true: the first seven characters are cut without a check.
     */
    public static String convert(String url) {
        return GATEWAY + url.substring(SCHEME.length());
    }
}
