/*
 * Checks that the WOTS public key computed from a key and the parameter bytes p equals the one
 * recovered from a signature of a message, and that one flipped signature bit changes it.
 */
package xmss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WotsTest {

    @Test
    public void signatureGivesThePublicKeyBack() {
        Hasher hasher = new Hasher();
        Wots wots = new Wots();
        byte[] key = filled(32, 1);
        byte[] p = filled(15 * 32, 2);
        byte[] message = filled(32, 3);
        message[0] = (byte) 0xA3;

        byte[] publicKey = new byte[Wots.keySize];
        wots.computePublicKey(hasher, publicKey, 0, key, 0, p, 0);
        byte[] signature = new byte[Wots.keySize];
        wots.sign(hasher, signature, 0, message, key, p);
        byte[] fromSignature = new byte[Wots.keySize];
        wots.computePkFromSig(hasher, fromSignature, signature, 0, message, p);
        assertArrayEquals(publicKey, fromSignature);

        signature[100] ^= 1;
        wots.computePkFromSig(hasher, fromSignature, signature, 0, message, p);
        assertFalse(Arrays.equals(publicKey, fromSignature));
    }

    /**
     * Byte i is start + 31 * i cut to 8 bits; for start 1 the bytes are 1, 32, 63, 94, 125, then
     * 156, which is -100 as a signed byte.
     */
    static byte[] filled(int size, int start) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (start + i * 31);
        }
        return bytes;
    }
}
