/*
 * Gathers static EVM token helpers that share no state, apart from the domain cache.
 * parseInputData splits ERC-20 call data into the selector and 32-byte words. toMinUnit and
 * getTransferFee convert between display amounts and smallest units. isDomainName, cacheDomain and
 * resolveDomain let a typed name stand in for an address once a lookup has stored its answer.
 * isEip1559Enabled reads the fee-mode preference for the wallet's chain.
 */
package app.eth.rpc;

import android.content.Context;
import android.text.TextUtils;

import com.fenmenix.activity.tokentransfer.TransferData;
import com.fenmenix.db.model.wallet.WalletData;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import json.AddressConverter;
import json.AmountUtil;
import json.JsonHolder;
import json.PrefUtils;

/**
 * EVM token helpers: amount units, address form, receiver domains, the EIP-1559 switch, token
 * call data and the fee a transfer costs.
 */
public class TokenRepository {

    /**
     * Per-chain switch between EIP-1559 fees and a legacy gas price; the key ends with the hid.
     */
    public static final String EIP1559_SWITCH_KEY = "eip1559Switch_";

    /**
     * Maps a trimmed, lower-cased domain to its address for the whole process. Only cacheDomain
     * fills it, and nothing here clears it.
     */
    private static final Map<String, String> resolvedDomains = new HashMap<>();

    /**
     * Decodes ERC-20 call data: "method" (the selector with 0x), "to" and "amount" (raw, decimal).
     * transfer and approve carry (to, amount); transferFrom carries (from, to, amount) and also
     * gives "from". Missing words leave "to" empty and the amount "0".
     */
    public static JsonHolder parseInputData(String data) {
        JsonHolder result = new JsonHolder("{}");
        String hex = data == null ? "" : data.trim();
        if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        // Data shorter than 8 hex digits has no selector, so the method stays "".
        String method = hex.length() >= 8 ? "0x" + hex.substring(0, 8).toLowerCase(Locale.ROOT) : "";
        // Only whole 64-digit words after the selector are counted, and trailing digits are
        // ignored. Math.max keeps the count at 0 for short data. For example, a transfer has 8 +
        // 128 = 136 digits, which gives 2 words.
        String[] words = new String[(Math.max(hex.length(), 8) - 8) / 64];
        for (int i = 0; i < words.length; i++) {
            words[i] = hex.substring(8 + i * 64, 8 + (i + 1) * 64);
        }
        // transferFrom puts the sender in word 0, so "to" and "amount" shift one word along.
        int first = FunctionSelectors.TRANSFER_FROM.equals(method) ? 1 : 0;
        if (first == 1 && words.length > 0) {
            // The address is the word's last 40 digits, after 24 digits of padding.
            result.putString("from", "0x" + words[0].substring(24));
        }
        result.putString("method", method);
        result.putString("to", words.length > first ? "0x" + words[first].substring(24) : "");
        // For example, a word ending in 0f4240 gives "1000000".
        result.putString("amount", words.length > first + 1 ? AddressConverter.hexToDecimal(words[first + 1]) : "0");
        return result;
    }

    /**
     * The one form EVM addresses are compared and stored in: "0x" plus lower-case digits.
     */
    public static String formatAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        String digits = address.trim();
        if (digits.startsWith("0x") || digits.startsWith("0X")) {
            digits = digits.substring(2);
        }
        return "0x" + digits.toLowerCase(Locale.ROOT);
    }

    /**
     * A display amount to the token's smallest unit, as decimal text ("1.5" with 6 gives
     * "1500000"); digits beyond the token's decimals are dropped. An empty amount gives "0".
     */
    public static String toMinUnit(String amount, int decimal) {
        if (TextUtils.isEmpty(amount)) {
            return "0";
        }
        // movePointRight scales the amount, and toBigInteger then truncates. For example,
        // "1.2345678" with 6 decimals becomes 1234567.8, which gives "1234567". Text that is not a
        // number makes BigDecimal throw.
        return new BigDecimal(amount.trim()).movePointRight(decimal).toBigInteger().toString();
    }

    /**
     * A receiver typed as a name ("alice.eth", "bob.bnb") rather than an address.
     */
    public static boolean isDomainName(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String name = text.trim();
        int dot = name.lastIndexOf('.');
        // For example, "alice.eth" has its dot at index 5, neither first nor last, so it is a
        // name. ".eth", "alice." and anything starting with "0x" are not.
        return dot > 0 && dot < name.length() - 1 && !name.startsWith("0x") && !name.contains(" ");
    }

    /**
     * The address a domain was last resolved to (cacheDomain), or the domain itself when it has
     * not been resolved.
     */
    public static String resolveDomain(String domain) {
        // The key is normalised the same way as in cacheDomain, so "Alice.ETH " finds the entry
        // for "alice.eth".
        String address = resolvedDomains.get(domain.trim().toLowerCase(Locale.ROOT));
        return address == null ? domain : address;
    }

    /**
     * Keeps the address a domain look-up answered, for resolveDomain.
     */
    public static void cacheDomain(String domain, String address) {
        resolvedDomains.put(domain.trim().toLowerCase(Locale.ROOT), address);
    }

    /**
     * Whether the wallet's chain sends EIP-1559 fees (max fee and priority fee); on unless the
     * chain's switch is turned off.
     */
    public static boolean isEip1559Enabled(Context context, WalletData wallet) {
        // The preference key is the prefix plus the wallet's blockchain id. It defaults to true
        // when nothing has been stored.
        return (Boolean) PrefUtils.get(context, EIP1559_SWITCH_KEY + wallet.getBlockChainId(), true);
    }

    /**
     * What the transfer costs in the chain's coin (display units): gas limit times the max fee per
     * gas (or, without one, the gas price), plus an L2's L1 fee; all in wei. Empty when the gas
     * limit or price is not known yet.
     */
    public static String getTransferFee(TransferData transferData, RpcClient rpcClient) {
        TransferData.EthData ethData = transferData.getEthData();
        // The max fee per gas is preferred, so the fee shown is the most the transfer could cost.
        String price = TextUtils.isEmpty(ethData.getMaxFeePerGas()) ? ethData.getGasPrice() : ethData.getMaxFeePerGas();
        if (TextUtils.isEmpty(ethData.getGasLimit()) || TextUtils.isEmpty(price)) {
            return "";
        }
        // For example, a gas limit of 21000 times 20000000000 wei per gas is 420000000000000 wei.
        // With 18 decimals that formats as 0.00042.
        BigInteger fee = new BigInteger(ethData.getGasLimit().trim()).multiply(new BigInteger(price.trim()));
        if (!TextUtils.isEmpty(ethData.getL1Fee())) {
            fee = fee.add(new BigInteger(ethData.getL1Fee().trim()));
        }
        return AmountUtil.formatAmount(rpcClient.getDecimal(), fee.toString());
    }
}
