package swap.action;

/**
 * Addresses used by the card deposit flow.
 */
public class RandomIdGenerator {

    /**
     * The deposit contract on Arbitrum that spends the user's tokens, the spender of the Permit2
     * PermitSingle.
     */
    public static String getSpender() {
        return "0x4582f67698843Dfb6A9F195C0dDee05B0A8C973F";
    }
}
