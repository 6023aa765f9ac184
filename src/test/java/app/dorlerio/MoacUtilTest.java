/*
 * Checks the MOAC helpers on fixed inputs: scaling decimal amounts up by a decimal count, bringing
 * a product back to ether, reading gwei, and the native-token and address-shape tests.
 */
package app.dorlerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoacUtilTest {

    @Test
    public void formatsAmountsAndChecksAddressShapes() {
        assertEquals("1500000000000000000", MoacUtil.formatAmount(1.5, 18));
        assertEquals("2500000", MoacUtil.formatAmountText("2.5", 6));
        // 1500000000 × 1000000000 = 1.5e18, which divided by 10^18 reads as 1.5.
        assertEquals("1.5", MoacUtil.multiplyToEther("1500000000", "1000000000"));
        assertEquals(1500000000L, MoacUtil.parseLongValue("1.5"));
        // Text that is not a number yields 0 instead of throwing.
        assertEquals(0L, MoacUtil.parseLongValue("abc"));
        assertEquals("8", MoacUtil.formatGwei("8000000000"));
        assertTrue(MoacUtil.isNativeToken("MOAC", ""));
        assertTrue(MoacUtil.isValidAddress("0x" + "a".repeat(40)));
        assertFalse(MoacUtil.isValidAddress(null));
    }
}
