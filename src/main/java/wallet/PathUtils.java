/*
 * Maps a chain hid to the derivation path its new keys use. Each listed hid gets its own coin
 * type, and every other hid falls back to coin type 60.
 */
package wallet;

/**
 * Default BIP-44 derivation paths by chain hid.
 */
public class PathUtils {

    public static String getDefaultPath(int hid) {
        switch (hid) {
            case 3:
                // MOAC, SLIP-44 coin type 314
                return "m/44'/314'/0'/0/0";
            case 16:
                // OKExChain, SLIP-44 coin type 996
                return "m/44'/996'/0'/0/0";
            case 22:
                // Klaytn, SLIP-44 coin type 8217
                return "m/44'/8217'/0'/0/0";
            case 34:
                // Sui: ed25519, every level hardened
                return "m/44'/784'/0'/0'/0'";
            default:
                return "m/44'/60'/0'/0/0";
        }
    }
}
