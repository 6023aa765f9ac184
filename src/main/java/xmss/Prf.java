/*
 * Expands a 32-byte key into output of any length by hashing it with a counter. It also derives a
 * per-leaf key seed from a secret seed and a tree address.
 */
package xmss;

/**
 * Pseudo-random expansion of secret keys, built on SHA-256.
 */
public class Prf {

    /**
     * Fills out[off .. off + len] with SHA-256(key || counter) blocks, counter 0, 1, ... as 4
     * big-endian bytes; key is the 32 bytes at keyOffset.
     */
    public static void fill(byte[] out, int off, int len, byte[] key, int keyOffset) {
        // A new Hasher per call, so fill shares no digest state with its callers.
        Hasher hasher = new Hasher();
        byte[] in = new byte[36];
        byte[] block = new byte[32];
        System.arraycopy(key, keyOffset, in, 0, 32);
        // Example: len 70 runs counters 0, 1 and 2 and copies 32, 32 and 6 bytes; len 0 writes
        // nothing.
        for (int counter = 0; counter * 32 < len; counter++) {
            writeBigEndian(in, 32, counter, 4);
            hasher.hash(block, 0, in, 0, 36);
            System.arraycopy(block, 0, out, off + counter * 32, Math.min(32, len - counter * 32));
        }
    }

    /**
     * out = SHA-256(secretSeed || layer || tree || index), the 32-byte WOTS key seed of one leaf,
     * with layer as 4 and tree and index as 8 big-endian bytes.
     */
    public static void deriveKeySeed(Hasher hasher, byte[] out, int off, byte[] secretSeed, XmssTree.Address address) {
        // A 32-byte secret seed gives a 52-byte input: the seed, then a 4-byte layer, an 8-byte
        // tree and an 8-byte index.
        byte[] in = new byte[secretSeed.length + 20];
        System.arraycopy(secretSeed, 0, in, 0, secretSeed.length);
        writeBigEndian(in, secretSeed.length, address.layer, 4);
        writeBigEndian(in, secretSeed.length + 4, address.tree, 8);
        writeBigEndian(in, secretSeed.length + 12, address.index, 8);
        hasher.hash(out, off, in, 0, in.length);
    }

    public static void writeBigEndian(byte[] dst, int offset, long value, int size) {
        for (int i = 0; i < size; i++) {
            // Byte i takes the value shifted down by 8 × (size − 1 − i) bits, so value 1 with size
            // 4 gives 00 00 00 01.
            dst[offset + i] = (byte) (value >>> (8 * (size - 1 - i)));
        }
    }
}
