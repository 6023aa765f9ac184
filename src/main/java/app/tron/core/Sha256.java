/*
 * Computes SHA-256 digests of whole arrays or ranges, creating a new MessageDigest on each call so
 * no digest state is shared between calls.
 */
package app.tron.core;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256 implements Serializable {

    public static byte[] sha256(byte[] data) {
        // A null array throws NullPointerException when its length is read.
        return sha256Range(data, 0, data.length);
    }

    public static byte[] sha256Range(byte[] bytes, int off, int len) {
        MessageDigest sha256 = newDigest();
        sha256.update(bytes, off, len);
        return sha256.digest();
    }

    public static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-256, so this path is not expected to run;
            // it is rethrown unchecked so the methods declare no checked exception.
            throw new RuntimeException(e);
        }
    }
}
