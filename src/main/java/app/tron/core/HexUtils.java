/*
 * Thin wrappers over web3j's Numeric that turn hex text into bytes, and bytes into hex with no 0x
 * prefix.
 */
package app.tron.core;

import org.web3j.utils.Numeric;

/**
 * Hex text and bytes, without a 0x prefix.
 */
public class HexUtils {

    public static byte[] hexToBytes(String hex) {
        return Numeric.hexStringToByteArray(hex);
    }

    public static String bytesToHex(byte[] bytes) {
        return Numeric.toHexStringNoPrefix(bytes);
    }
}
