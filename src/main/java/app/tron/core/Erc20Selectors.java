/*
 * Four-byte function selectors for token-contract calls, each written as eight hex characters
 * without a 0x prefix.
 */
package app.tron.core;

public interface Erc20Selectors {
    String APPROVE_SELECTOR = "095ea7b3";
    String INCREASE_APPROVAL_SELECTOR = "d73dd623";
    String DECREASE_APPROVAL_SELECTOR = "66188463";
    String ALLOWANCE_SELECTOR = "dd62ed3e";
    String INCREASE_ALLOWANCE_SELECTOR = "39509351";
    String DECREASE_ALLOWANCE_SELECTOR = "a457c2d7";
    String TRANSFER_SELECTOR = "a9059cbb";
    String TRANSFER_FROM_SELECTOR = "23b872dd";
}
