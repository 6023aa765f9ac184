/*
 * Converts bytes to lower-case hex text and back, writing results to an OutputStream. The
 * constructor fills DECODE_TABLE from ENCODE_TABLE, and both decode methods depend on that having
 * run. Decoding skips whitespace before and between digits, trims it from the end, accepts either
 * letter case, and throws IOException on any other character or on an odd number of digits.
 */
package app.tron.core;

import java.io.IOException;
import java.io.OutputStream;

public class HexEncoder implements BytesCodec {

    public final byte[] ENCODE_TABLE = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Indexed by character code, so only values 0 to 127 can be looked up; the decoders turn
     * anything else into -1 before indexing.
     */
    public final byte[] DECODE_TABLE = new byte[128];

    public HexEncoder() {
        initDecodeTable();
    }

    public static boolean isWhitespace(char character) {
        return character == '\n' || character == '\r' || character == '\t' || character == ' ';
    }

    @Override
    public int encodeBytes(byte[] data, int off, int len, OutputStream out)
            throws IOException {
        for (int i = off; i < off + len; i++) {
            // Masking gives a value from 0 to 255, so the unsigned shift picks the high nibble;
            // for example byte -1 becomes 255 and is written as "ff".
            int v = data[i] & 0xff;

            out.write(ENCODE_TABLE[(v >>> 4)]);
            out.write(ENCODE_TABLE[v & 0xf]);
        }
        // Returns the number of characters written, two per input byte.
        return len * 2;
    }

    @Override
    public int decodeBytes(byte[] data, int off, int length, OutputStream out)
            throws IOException {
        byte b1, b2;
        int outLen = 0;
        int end = off + length;

        // trailing whitespace is ignored
        while (end > off) {
            if (!isWhitespace((char) data[end - 1])) {
                break;
            }
            end--;
        }
        int i = off;
        while (i < end) {
            while (i < end && isWhitespace((char) data[i])) {
                i++;
            }
            // A negative byte, meaning non-ASCII, would be an invalid array index, so it becomes
            // -1 without a lookup.
            b1 = data[i] >= 0 ? DECODE_TABLE[data[i++]] : -1;
            while (i < end && isWhitespace((char) data[i])) {
                i++;
            }
            b2 = i < end && data[i] >= 0 ? DECODE_TABLE[data[i++]] : -1;
            // Unknown and non-ASCII characters, and a missing second digit, give -1, so the OR
            // turns negative when either digit is invalid.
            if ((b1 | b2) < 0) {
                throw new IOException("invalid characters encountered in Hex data");
            }
            // For example "3F" gives b1 = 3 and b2 = 15, and 0x3f is written.
            out.write((b1 << 4) | b2);
            outLen++;
        }
        // Counts bytes written, not characters consumed.
        return outLen;
    }

    @Override
    public int decodeString(String data, OutputStream out) throws IOException {
        byte b1, b2;
        int length = 0;
        int end = data.length();
        while (end > 0) {
            if (!isWhitespace(data.charAt(end - 1))) {
                break;
            }
            end--;
        }
        int i = 0;
        while (i < end) {
            while (i < end && isWhitespace(data.charAt(i))) {
                i++;
            }
            // Same algorithm as decodeBytes, but over chars; a char at or above 128 becomes -1
            // instead of indexing past the table.
            b1 = data.charAt(i) < 128 ? DECODE_TABLE[data.charAt(i++)] : -1;
            while (i < end && isWhitespace(data.charAt(i))) {
                i++;
            }
            b2 = i < end && data.charAt(i) < 128 ? DECODE_TABLE[data.charAt(i++)] : -1;
            if ((b1 | b2) < 0) {
                throw new IOException("invalid characters encountered in Hex string");
            }
            out.write((b1 << 4) | b2);
            length++;
        }
        return length;
    }

    // Unknown characters map to -1; upper-case digits decode like lower-case ones
    public void initDecodeTable() {
        int i;
        for (i = 0; i < DECODE_TABLE.length; i++) {
            // Every slot is filled first so that characters outside the hex set stay invalid after
            // the next loop assigns digit values.
            DECODE_TABLE[i] = (byte) 0xff;
        }
        for (i = 0; i < ENCODE_TABLE.length; i++) {
            DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
        }
        DECODE_TABLE['A'] = DECODE_TABLE['a'];
        DECODE_TABLE['B'] = DECODE_TABLE['b'];
        DECODE_TABLE['C'] = DECODE_TABLE['c'];
        DECODE_TABLE['D'] = DECODE_TABLE['d'];
        DECODE_TABLE['E'] = DECODE_TABLE['e'];
        DECODE_TABLE['F'] = DECODE_TABLE['f'];
    }
}
