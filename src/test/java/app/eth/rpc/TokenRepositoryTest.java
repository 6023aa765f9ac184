/*
 * Checks the token helpers: decoding call data into from, to and amount, converting amounts to
 * base units, lowercasing addresses, and the domain-name cache. It also checks a transfer fee
 * computed from the gas fields of TransferData with the rule's client.
 */
package app.eth.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenmenix.activity.tokentransfer.TransferData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import json.JsonHolder;

/**
 * Token call data, amount units, receiver domains and a transfer's fee.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRepositoryTest {

    @Rule
    public EvmNodeRule rule = new EvmNodeRule();

    @Test
    public void decodesTransferFromCallData() {
        // Three 32-byte words follow the selector. From and to each lose their 24 leading zeros
        // and gain 0x, and 0xf4240 reads as 1000000.
        JsonHolder parsed = TokenRepository.parseInputData(FunctionSelectors.TRANSFER_FROM
                + "000000000000000000000000aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa"
                + "000000000000000000000000bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb"
                + "00000000000000000000000000000000000000000000000000000000000f4240");
        assertEquals("0xaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa", parsed.getString("from"));
        assertEquals("0xbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb", parsed.getString("to"));
        assertEquals("1000000", parsed.getString("amount"));

        // Call data cut short of its amount word gives amount 0.
        assertEquals("0", TokenRepository.parseInputData(FunctionSelectors.APPROVE + "0000").getString("amount"));
    }

    @Test
    public void convertsUnitsAndResolvesDomains() {
        // 1.5 × 10^6 = 1500000.
        assertEquals("1500000", TokenRepository.toMinUnit("1.5", 6));
        assertEquals("0xdac17f958d2ee523a2206206994597c13d831ec7", TokenRepository.formatAddress("0xdAC17F958D2ee523a2206206994597C13D831ec7"));

        assertTrue(TokenRepository.isDomainName("alice.eth"));
        assertFalse(TokenRepository.isDomainName("0xdac17f958d2ee523a2206206994597c13d831ec7"));
        // Before anything is cached, a name resolves to itself. After caching, "Alice.eth" finds
        // the "alice.eth" entry, so the lookup ignores case.
        assertEquals("alice.eth", TokenRepository.resolveDomain("alice.eth"));
        TokenRepository.cacheDomain("alice.eth", "0x1111111111111111111111111111111111111111");
        assertEquals("0x1111111111111111111111111111111111111111", TokenRepository.resolveDomain("Alice.eth"));
    }

    @Test
    public void theFeeIsGasLimitTimesGasPricePlusL1Fee() {
        TransferData transferData = new TransferData();
        transferData.getEthData().setGasLimit("21000");
        // With no gas price set, the fee is an empty string, not zero.
        assertEquals("", TokenRepository.getTransferFee(transferData, rule.client()));

        transferData.getEthData().setGasPrice("1000000000");
        // 21000 × 1000000000 = 2.1e13 wei, which is 0.000021 ether.
        assertEquals("0.000021", TokenRepository.getTransferFee(transferData, rule.client()));
        transferData.getEthData().setL1Fee("4000000000000");
        // The L1 fee adds 4e12 wei: 2.1e13 + 4e12 = 2.5e13 wei, which is 0.000025.
        assertEquals("0.000025", TokenRepository.getTransferFee(transferData, rule.client()));
    }
}
