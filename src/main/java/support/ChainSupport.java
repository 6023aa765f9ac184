/*
 * Answers questions about chains from BlockchainManager's chain list: whether a hid is excluded,
 * whether its coin has its own decimals, and whether two chain id strings name the same chain.
 */
package support;

import app.chain.BlockchainManager;

import com.fenmenix.mode.Blockchain;

import java.math.BigInteger;

/**
 * Which chains the app serves. Only the members the chain helpers use, for now.
 */
public class ChainSupport {

    /**
     * A hid that the chain list does not hold, or holds as deprecated (flag 1), is left out of
     * look-ups by network name.
     */
    public static boolean isExcluded(int hid) {
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(hid);
        // A missing chain is treated the same as a deprecated one.
        return blockchain == null || blockchain.getDeprecated() == 1;
    }

    /**
     * Whether the chain list gives the chain's coin its own decimals, so that a decimal a caller
     * passes for the coin can be trusted.
     */
    public static boolean supportsTokenDecimal(int hid) {
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(hid);
        // A decimal of 0 counts as not given, as does a missing chain or a missing coin.
        return blockchain != null && blockchain.getToken() != null && blockchain.getToken().getDecimal() > 0;
    }

    /**
     * Whether two chain ids name one chain: the same text ignoring case, or the same number in
     * decimal or 0x hex ("56" and "0x38").
     */
    public static boolean isSameChain(String chainId, String otherChainId) {
        if (chainId == null || otherChainId == null) {
            return false;
        }
        // Plain text comparison comes first, so non-numeric ids such as "abc" and "ABC" match
        // without parsing.
        if (chainId.equalsIgnoreCase(otherChainId)) {
            return true;
        }
        BigInteger number = toNumber(chainId);
        // If the first id does not parse, the answer is false; a parsed number never equals null,
        // so an unparsable second id also gives false.
        return number != null && number.equals(toNumber(otherChainId));
    }

    private static BigInteger toNumber(String chainId) {
        try {
            // Only a 0x or 0X prefix switches to hex. "0x" alone, or text such as "eip155:1",
            // throws and gives null.
            return chainId.startsWith("0x") || chainId.startsWith("0X") ? new BigInteger(chainId.substring(2), 16) : new BigInteger(chainId);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
