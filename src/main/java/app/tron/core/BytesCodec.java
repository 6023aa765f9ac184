/*
 * Contract for codecs that write the encoded or decoded form of a byte range or a string to an
 * OutputStream and return an int count.
 */
package app.tron.core;

import java.io.IOException;
import java.io.OutputStream;

public interface BytesCodec {

    int encodeBytes(byte[] data, int off, int length, OutputStream out) throws IOException;

    int decodeBytes(byte[] data, int off, int length, OutputStream out) throws IOException;

    int decodeString(String data, OutputStream out) throws IOException;
}
