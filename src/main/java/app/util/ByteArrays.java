package app.util;

import java.util.Arrays;

public class ByteArrays {
    // Strips leading bytes equal to trim, always keeping at least the last byte
    public static byte[] trimLeading(byte[] data, byte trim) {
        int offset = 0;
        // Stopping before the last index keeps one byte for all-trim input; empty input stays
        // empty.
        while (offset < data.length - 1 && data[offset] == trim) {
            offset++;
        }
        return Arrays.copyOfRange(data, offset, data.length);
    }

    public static byte[] trimLeadingZeros(byte[] data) {
        return trimLeading(data, (byte) 0);
    }
}
