/*
 * Wraps one SHA-256 MessageDigest behind three calls. hash digests a byte range into 32 bytes at
 * dst. The two masked variants XOR 32 or 64 input bytes with their masks into a fresh buffer, then
 * call hash.
 */
package xmss;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 hashing for Wots chains, l-trees and tree nodes. Each input is XORed with its 32-byte
 * bitmask before hashing. dst may overlap src: the digest is taken before anything is written.
 */
public class Hasher {

    /**
     * It is stateful and shared by every call on this object, so one Hasher must not be used by
     * two threads at once.
     */
    public final MessageDigest digest;

    public Hasher() {
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * dst = SHA-256(data[offset .. offset + length]), 32 bytes.
     */
    public void hash(byte[] dst, int dstOffset, byte[] data, int offset, int length) {
        digest.update(data, offset, length);
        // digest() also resets the digest for the next call. Exactly 32 bytes are written, so dst
        // needs room from dstOffset on.
        System.arraycopy(digest.digest(), 0, dst, dstOffset, 32);
    }

    /**
     * One chain step: dst = SHA-256(src XOR mask), with the 32-byte mask at p + pOffset.
     */
    public void hashChainStep(byte[] dst, int dstOffset, byte[] src, int srcOffset, byte[] p, int pOffset) {
        byte[] in = new byte[32];
        for (int i = 0; i < 32; i++) {
            in[i] = (byte) (src[srcOffset + i] ^ p[pOffset + i]);
        }
        hash(dst, dstOffset, in, 0, 32);
    }

    /**
     * Merges the 64-byte pair at src into one node: dst = SHA-256((left XOR mask0) || (right XOR
     * mask1)), with the two masks as the 64 bytes at p + pOffset.
     */
    public void hashNodes(byte[] dst, int dstOffset, byte[] src, int srcOffset, byte[] p, int pOffset) {
        // The left node is src bytes 0 to 31 and the right node bytes 32 to 63, each XORed with
        // the matching mask half.
        byte[] in = new byte[64];
        for (int i = 0; i < 64; i++) {
            in[i] = (byte) (src[srcOffset + i] ^ p[pOffset + i]);
        }
        hash(dst, dstOffset, in, 0, 64);
    }
}
