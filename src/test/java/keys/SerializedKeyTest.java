/*
 * Checks that a SerializedKey record round-trips: the key's getValue is ABI-encoded with web3j as
 * constructor arguments, turned into bytes and passed to parse, which must give back every field
 * unchanged. A record cut short must make parse throw rather than return partial data.
 */
package keys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.web3j.abi.FunctionEncoder;
import org.web3j.utils.Numeric;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SerializedKeyTest {

    @Test
    public void builtRecordParsesBack() {
        byte[] seed = {1, 2, 3};
        byte[] publicKey = new byte[32];
        // A non-zero last byte shows that the 32 bytes come back in their places rather than as
        // zeros.
        publicKey[31] = 7;
        byte[] privateKey = {9, 8, 7, 6, 5};
        SerializedKey key = new SerializedKey("main", Arrays.asList("a", "bc"), seed, publicKey, privateKey);
        byte[] record = Numeric.hexStringToByteArray(FunctionEncoder.encodeConstructor(key.getValue()));

        SerializedKey parsed = SerializedKey.parse(record);

        assertEquals("main", parsed.getName());
        assertEquals(Arrays.asList("a", "bc"), parsed.getValues());
        assertArrayEquals(seed, parsed.getSeed());
        assertArrayEquals(publicKey, parsed.getPublicKey());
        assertArrayEquals(privateKey, parsed.getPrivateKey());
    }

    @Test
    public void truncatedRecordIsRefused() {
        SerializedKey key = new SerializedKey("main", Arrays.asList("a"), new byte[]{1}, new byte[32], new byte[]{2});
        byte[] record = Numeric.hexStringToByteArray(FunctionEncoder.encodeConstructor(key.getValue()));

        // Keeping only the first five 32-byte words cuts the record short, and parse must throw a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> SerializedKey.parse(Arrays.copyOf(record, 5 * 32)));
    }
}
