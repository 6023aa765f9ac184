/*
 * Static conversions between strings, hex text, longs and byte arrays, with hex encoding and
 * decoding handed to HexUtils once the input is normalised.
 */
package app.tron.core;

import java.math.BigInteger;
import java.nio.ByteBuffer;

public class ByteUtils {

    public static final byte[] EMPTY_BYTES = new byte[0];

    public static byte[] stringToBytes(String string) {
        // Uses the platform default charset; null passes through as null.
        return string == null ? null : string.getBytes();
    }

    public static byte[] longToBytes(long num) {
        return ByteBuffer.allocate(8).putLong(num).array();
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            // Null hex gives the shared empty array, not null.
            return EMPTY_BYTES;
        }
        // Only a lower-case 0x prefix is stripped; for example "0xabc" becomes "abc", is then
        // padded to "0abc", and yields the two bytes 0x0a and 0xbc.
        if (hex.startsWith("0x")) {
            hex = hex.substring(2);
        }
        // pad odd-length input with a leading zero nibble
        if ((hex.length() % 2) == 1) {
            hex = "0" + hex;
        }
        return HexUtils.hexToBytes(hex);
    }

    public static String bytesToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes);
    }

    public static String bytesToHex(byte[] bytes) {
        // Null gives an empty string rather than null.
        return bytes == null ? "" : HexUtils.bytesToHex(bytes);
    }

    public static long bytesToLong(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return 0;
        }
        // Reads the bytes as an unsigned big-endian number; longValue keeps only the low 64 bits,
        // so arrays longer than eight bytes lose their leading bytes.
        return new BigInteger(1, bytes).longValue();
    }

    public static byte[] copyRange(byte[] bytes, int from, int end) {
        // end is exclusive; an end smaller than from makes the size negative and throws
        // NegativeArraySizeException.
        byte[] result = new byte[end - from];
        System.arraycopy(bytes, from, result, 0, result.length);
        return result;
    }
}
