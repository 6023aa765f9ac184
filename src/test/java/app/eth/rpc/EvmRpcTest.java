/*
 * Drives the EVM chain client against a local node seeded per test with coin, token contracts and
 * an entry point. Transactions are signed here with a fixed key and sent raw. Results come back
 * through EvmNodeRule.await, either as a [code, answer] pair from callbacks or as the JSON answer
 * of an Observable.
 */
package app.eth.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenmenix.db.model.wallet.WalletData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.utils.Numeric;

import java.math.BigInteger;

import app.config.AppContext;
import app.config.ChainConstants;
import json.AddressConverter;
import json.JsonHolder;

/**
 * The EVM chain client against the node stand-in: balances, an allowance, a broadcast with its
 * receipt, a refused broadcast, contract and address checks, and the node URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public class EvmRpcTest {

    /**
     * A fixed key, so every test signs for the same owner address that the node funds.
     */
    static final Credentials OWNER = Credentials.create("0x41722a621b64a7d76e3b1e1648d6c78fd7457b50260fd9d158f37c8ffd9ebfb4");
    /**
     * Kept in mixed case; the address check below changes only that case and expects a refusal.
     */
    static final String USDT = "0xdAC17F958D2ee523a2206206994597C13D831ec7";
    static final String SPENDER = "0x1111111111111111111111111111111111111111";

    @Rule
    public EvmNodeRule rule = new EvmNodeRule();

    WalletData wallet(String address) {
        WalletData wallet = new WalletData();
        wallet.setAddress(address);
        // Chain id 1 matches the hid of the one chain EvmNodeRule loads.
        wallet.setBlockChainId(1);
        return wallet;
    }

    String sign(BigInteger nonce, String to, String data) {
        // An EIP-1559 transaction on chain 1 with gas limit 100000, zero value, a 0.1 gwei tip and
        // a 3 gwei fee cap. Fees therefore reach at most 100000 × 3e9 = 3e14 wei, or 0.0003 ether,
        // well under the funded balance.
        RawTransaction tx = RawTransaction.createTransaction(1, nonce, BigInteger.valueOf(100_000), to, BigInteger.ZERO,
                data, BigInteger.valueOf(100_000_000), BigInteger.valueOf(3_000_000_000L));
        return Numeric.toHexString(TransactionEncoder.signMessage(tx, OWNER));
    }

    BigInteger nonce(RpcClient client) {
        // The node answers in hex, and hexToDecimal gives the decimal text that BigInteger
        // expects.
        return new BigInteger(AddressConverter.hexToDecimal(EvmNodeRule.await(client.config.getNonce(OWNER.getAddress())).getString("result")));
    }

    @Test
    public void readsCoinAndTokenBalances() {
        rule.node.fund(OWNER.getAddress(), EvmNodeRule.ether("1.5"));
        rule.node.addErc20(USDT, "Tether USD", "USDT", 6);
        rule.node.mintErc20(USDT, OWNER.getAddress(), BigInteger.valueOf(2_500_000));
        RpcClient client = rule.client();

        // The native coin takes the client's own symbol and decimals with an empty contract
        // address. The 1.5 ether funded reads back as "1.5", and code 0 marks success.
        Object[] coin = EvmNodeRule.await(cb -> client.getBalance(wallet(OWNER.getAddress()), client.getChainSymbol(), "", client.getDecimal(), cb));
        assertEquals(0, coin[0]);
        assertEquals("1.5", ((JsonHolder) coin[1]).getString("balance"));

        Object[] token = EvmNodeRule.await(cb -> client.getBalance(wallet(OWNER.getAddress()), "USDT", USDT, 6, cb));
        // 2,500,000 base units at 6 decimals read as 2.5.
        assertEquals("2.5", ((JsonHolder) token[1]).getString("balance"));

        Object[] info = EvmNodeRule.await(cb -> client.getTokenInfo(USDT, cb));
        assertEquals(0, info[0]);
        assertEquals("USDT", ((JsonHolder) info[1]).getString("symbol"));
        assertEquals(6, ((JsonHolder) info[1]).getInt("decimal"));
    }

    @Test
    public void readsTheAllowanceAnApproveBroadcastSet() {
        rule.node.fund(OWNER.getAddress(), EvmNodeRule.ether("1"));
        rule.node.addErc20(USDT, "Tether USD", "USDT", 6);
        RpcClient client = rule.client();
        // Approve call data: the selector, then the spender left-padded with 24 zeros to a
        // 64-digit word, then 7,000,000 as another 64-digit word.
        String approve = FunctionSelectors.APPROVE + "000000000000000000000000" + SPENDER.substring(2)
                + Numeric.toHexStringNoPrefixZeroPadded(BigInteger.valueOf(7_000_000), 64);
        // The nonce is read just before signing so that the node accepts the transaction.
        assertTrue(EvmNodeRule.await(client.config.sendRawTransaction(sign(nonce(client), USDT, approve))).hasKey("result"));

        // The token address goes out as "to" with its 0x, whatever case it was given in.
        JsonHolder allowance = EvmNodeRule.await(client.config.getAllowance(OWNER.getAddress(), USDT, SPENDER));
        // The answer is a hex word; as decimal it is the 7,000,000 approved.
        assertEquals("7000000", AddressConverter.hexToDecimal(allowance.getString("result")));
    }

    @Test
    public void readsTheEntryPointNonceOfTheGivenKey() {
        rule.node.addEntryPoint(SPENDER);
        JsonHolder nonce = EvmNodeRule.await(rule.client().config.callTokenMethod(OWNER.getAddress(), SPENDER, 10));
        // This is key 10 shifted left 64 bits, 10 × 2^64 = 184467440737095516160: the key sits
        // above the low 64 bits, which are zero.
        assertEquals(BigInteger.TEN.shiftLeft(64), Numeric.toBigInt(nonce.getString("result")));
    }

    @Test
    public void broadcastsATransferAndReadsItsReceipt() {
        rule.node.fund(OWNER.getAddress(), EvmNodeRule.ether("1"));
        rule.node.addErc20(USDT, "Tether USD", "USDT", 6);
        rule.node.mintErc20(USDT, OWNER.getAddress(), BigInteger.valueOf(5_000_000));
        RpcClient client = rule.client();
        String transfer = FunctionSelectors.TRANSFER + "000000000000000000000000" + SPENDER.substring(2)
                + Numeric.toHexStringNoPrefixZeroPadded(BigInteger.valueOf(1_250_000), 64);

        // The receipt lookup is keyed on the hash that the broadcast returns.
        String hash = EvmNodeRule.await(client.config.sendRawTransaction(sign(nonce(client), USDT, transfer))).getString("result");
        JsonHolder receipt = EvmNodeRule.await(client.config.getTransactionReceipt(hash)).getObject("result");
        // Status "0x1" marks a transaction that succeeded.
        assertEquals("0x1", receipt.getString("status"));
        assertEquals(hash, receipt.getString("transactionHash"));

        Object[] received = EvmNodeRule.await(cb -> client.getBalance(wallet(SPENDER), "USDT", USDT, 6, cb));
        // 1,250,000 base units at 6 decimals arrive at the spender as 1.25.
        assertEquals("1.25", ((JsonHolder) received[1]).getString("balance"));
    }

    @Test
    public void aRefusedBroadcastShowsTheNodesMessage() {
        rule.node.fund(OWNER.getAddress(), EvmNodeRule.ether("1"));
        RpcClient client = rule.client();
        // The account has sent nothing in this test, so nonce 3 is ahead of it and the node
        // refuses the broadcast.
        String raw = sign(BigInteger.valueOf(3), SPENDER, "");

        JsonHolder answer = EvmNodeRule.await(client.config.sendRawTransaction(raw));
        assertFalse(answer.hasKey("result"));
        client.showError(RuntimeEnvironment.getApplication(), answer, "fail");
        // The toast carries the node's own error text, not the "fail" string passed in.
        assertEquals("nonce too high", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checksContractsAndAddresses() {
        rule.node.addErc20(USDT, "Tether USD", "USDT", 6);
        RpcClient client = rule.client();

        // The token address holds contract code; the plain spender address does not.
        assertEquals(true, ((JsonHolder) EvmNodeRule.await(cb -> client.checkContract(USDT, cb))[1]).getBoolean("isContract"));
        assertEquals(false, ((JsonHolder) EvmNodeRule.await(cb -> client.checkContract(SPENDER, cb))[1]).getBoolean("isContract"));

        assertTrue(client.isValidAddress(USDT));
        // Changing only the case of the address makes it invalid, and a too-short hex string is
        // refused as well.
        assertFalse(client.isValidAddress(USDT.replace('d', 'D')));
        assertFalse(client.isValidAddress("0x1234"));
    }

    @Test
    public void theSavedNodeUrlWinsOverTheDefault() {
        EthApi api = rule.client().config;
        assertEquals(rule.url, api.getUrl(AppContext.getContext()));

        // Clearing the setting with null makes getUrl fall back to the default constant.
        api.setUrl(AppContext.getContext(), null);
        assertEquals(ChainConstants.ETH_DEFAULT_URL, api.getUrl(AppContext.getContext()));
    }
}
