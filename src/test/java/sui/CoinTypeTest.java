/*
 * Checks CoinType's pure helpers: normalising addresses, splitting and building Move type strings,
 * and converting amounts between whole SUI and base units at 9 decimals.
 */
package sui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoinTypeTest {

    @Test
    public void normalisesSplitsAndBuildsCoinTypes() {
        // A short address is left-padded with zeros to 64 hex digits after the 0x.
        assertEquals("0x" + "0000000000000000000000000000000000000000000000000000000000000002", CoinType.normalizeAddress("0x2"));
        assertEquals("0x2", CoinType.getPackageId(CoinType.SUI_TYPE));
        assertEquals("sui::SUI", CoinType.getTypeName(CoinType.SUI_TYPE));
        assertEquals("0xab::usdc::USDC", CoinType.buildType("0xab", "usdc", "USDC"));
        assertTrue(CoinType.isSui(CoinType.buildType(CoinType.SUI_PACKAGE_ID, CoinType.SUI_SHORT_TYPE)));
    }

    @Test
    public void convertsBetweenSuiAndMist() {
        // 1.5 × 10^9 = 1500000000; the reverse drops trailing zeros, and a single base unit is
        // 0.000000001.
        assertEquals("1500000000", CoinType.toBaseUnits("1.5"));
        assertEquals("1.5", CoinType.fromBaseUnits("1500000000"));
        assertEquals("0.000000001", CoinType.fromBaseUnits("1"));
    }

    @Test
    public void aTypeWithoutSeparatorHasNoPackage() {
        // Without a "::" separator there is no package part, and an empty string comes back
        // instead of an error.
        assertEquals("", CoinType.getPackageId("SUI"));
    }
}
