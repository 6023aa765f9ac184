/*
 * Computes WOTS+ public keys, signatures, and public keys recovered from signatures, writing into
 * caller-supplied arrays. Each of the 67 chains starts from a 32-byte value laid out by initState
 * and advances through Hasher.hashChainStep, with one 32-byte mask from p per step. sign runs
 * chain i for msg[i] steps, and computePkFromSig runs the remaining 15 - msg[i] steps with the
 * matching masks.
 */
package xmss;

/*
 Wots implements the Winternitz One-Time Signature Plus (WOTS+) scheme with
 w = 16 and 32-byte hashes. It contains functions for public key generation,
 signing and computing the public key from a signature.

 Wots class used by XmssTree.
*/
public class Wots {

    public static final int logW = 4;         //  w = 2^logw
    public static final int w = (1 << logW);   // 16 = w
    /**
     * A 32-byte message split into 4-bit digits gives 64 digits; the checksum is at most 64 times
     * 15, which is 960, and it fits in 3 base-16 digits, hence len 67.
     */
    public static final int len1 = 64;         // 64 = len1
    public static final int len = len1 + 3;    // 67 = len
    public static final int logLen = 7;        // 7 = number of l-tree levels
    /**
     * Equals len times 32: 67 chains of 32 bytes each.
     */
    public static final int keySize = 2144;    // size of wots private key


    public static void zeroFill(byte[] dst, int dstOffset, int size) {
        for (int i = 0; i != size; i++) {
            dst[dstOffset + i] = 0;
        }
    }

    public static void initState(byte[] state, int stateOffset, byte[] key, int keyOffset) {
        zeroFill(state, stateOffset, keySize);
        // Zeroes all keySize bytes first, so Prf.fill starts from a known region.
        Prf.fill(state, stateOffset, keySize, key, keyOffset);
    }


    public static void chain(Hasher hasher, byte[] dst, int dstOffset, byte[] src, int srcOffset, byte[] p, int pOffset, int len) {
        for (int i = 0; i < 32; i++) {
            // In computePublicKey and sign, src and dst are the same region, so this copy leaves
            // the bytes as they were.
            dst[i + dstOffset] = src[i + srcOffset];
        }
        // Runs at most w = 16 steps; step i hashes dst in place with the mask at pOffset + i*32.
        for (int i = 0; i < len && i < w; i++) {
            hasher.hashChainStep(dst, dstOffset, dst, dstOffset, p, pOffset + i * 32);
        }
    }


    public void computePublicKey(
            Hasher hasher,
            byte[] publicKey, int publicKeyOffset,
            byte[] key, int keyOffset,
            byte[] p, int pOffset) {

        initState(publicKey, publicKeyOffset, key, keyOffset);

        for (int i = 0; i < len; i++) {
            int chainOffset = publicKeyOffset + i * 32;
            // 15 steps, which is w - 1, take each chain to its end.
            chain(hasher, publicKey, chainOffset, publicKey, chainOffset, p, pOffset, 15);
        }
    }

    public void sign(
            Hasher hasher,
            byte[] signature, int signatureOffset,
            byte[] message,
            byte[] key,
            byte[] p
    ) {

        // msg                      -> M  message
        // len,  w = 16
        int[] msg = new int[len];
        int checksum = 0;

        for (int i = 0; i < len1; i += 2) {

            // Low nibble first, then high nibble: a byte 0xA3 gives digits 3 and 10 and adds
            // (15-3)+(15-10) = 17 to the checksum.
            msg[i] = message[i / 2] & ((1 << logW) - 1);

            {
                int tmp = message[i / 2] & 0xFF;
                msg[i + 1] = tmp >>> logW;
            }

            // count remaining chain steps
            checksum += (15 - msg[i]) + (15 - msg[i + 1]);
        }

        for (int i = len1; i < (len1 + 3); i++) {
            // Checksum digits go low to high: 960, which is 0x3C0, gives 0, 12 and 3.
            msg[i] = checksum & ((1 << logW) - 1);
            checksum = checksum >>> logW;
        }

        // compute
        initState(signature, signatureOffset, key, 0);

        // Unlike computePublicKey, key and p are read from offset 0 here.
        for (int i = 0; i < len; i++) {
            int chainOffset = signatureOffset + i * 32;
            chain(hasher, signature, chainOffset, signature, chainOffset, p, 0, msg[i]);
        }
    }


    public void computePkFromSig(
            Hasher hasher,
            byte[] publicKey,
            byte[] signature, int signatureOffset,
            byte[] message,
            byte[] p
    ) {
        // msg                      -> M  message
        // len,  w = 16
        int[] msg = new int[len];
        int checksum = 0;

        for (int i = 0; i < len1; i += 2) {

            msg[i] = message[i / 2] & ((1 << logW) - 1);

            {
                int tmp = message[i / 2] & 0xFF;
                msg[i + 1] = tmp >>> logW;
            }

            // count remaining chain steps
            checksum += (15 - msg[i]) + (15 - msg[i + 1]);
        }

        for (int i = len1; i < (len1 + 3); i++) {
            msg[i] = checksum & ((1 << logW) - 1);
            checksum = checksum >>> logW;
        }

        // verify
        for (int i = 0; i < len; i++) {
            // publicKey is written from offset 0; only signature takes an offset.
            int chainOffset = i * 32;
            // Continues from step msg[i], reading masks from msg[i]*32, for 15 - msg[i] steps. A
            // valid signature therefore reaches the same chain end as computePublicKey with
            // pOffset 0.
            chain(
                    hasher,
                    publicKey, chainOffset,
                    signature, signatureOffset + chainOffset,
                    p, msg[i] * 32,
                    15 - msg[i]);
        }
    }


}
