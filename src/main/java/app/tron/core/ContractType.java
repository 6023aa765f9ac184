/*
 * Enumerates transaction action kinds, each pairing a numeric code with a name. An empty name
 * marks a kind that TransactionActions.sendAction rejects as unsupported, and fromCode maps codes
 * back to constants with a fallback instead of failing.
 */
package app.tron.core;

public enum ContractType {
    sendTrx(1, "sendToken"),
    purchaseToken(2, ""),
    freezeBalance(3, "freezeBalance"),
    unfreezeBalance(4, "unfreezeBalance"),
    withdrawBlockRewards(5, ""),
    applyForSR(6, ""),
    vote(7, ""),
    createSmartContract(8, ""),
    triggerSmartContract(9, ""),
    triggerConstantContract(10, ""),
    clearABI(11, ""),
    createToken(12, ""),
    updateAccount(13, ""),
    setAccountId(14, ""),
    updateToken(15, ""),
    sendAsset(16, ""),
    purchaseAsset(17, ""),
    createAsset(18, ""),
    updateAsset(19, ""),
    createProposal(20, ""),
    deleteProposal(21, ""),
    voteProposal(22, ""),
    createTRXExchange(23, ""),
    injectExchangeTokens(24, ""),
    withdrawExchangeTokens(25, ""),
    tradeExchangeTokens(26, ""),
    updateSetting(27, ""),
    updateEnergyLimit(28, ""),
    checkPermissions(29, ""),
    updateAccountPermissions(30, "updateAccountPermissions"),
    sendTRC20(31, "sendTRC20"),
    ;

    /**
     * Codes run from 1 to 31 in declaration order, one per constant, so each code is unique.
     */
    public int code;
    /**
     * Distinct from Enum.name(), which getName does not use: only sendTrx, freezeBalance,
     * unfreezeBalance, updateAccountPermissions and sendTRC20 have non-empty values, and for
     * sendTrx the value is "sendToken".
     */
    public String name;

    ContractType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Lists every constant in the same order as values(), building a new array on each call.
     */
    public static ContractType[] all() {
        return new ContractType[] {
                sendTrx, purchaseToken, freezeBalance, unfreezeBalance,
                withdrawBlockRewards, applyForSR, vote, createSmartContract,
                triggerSmartContract, triggerConstantContract, clearABI,
                createToken, updateAccount, setAccountId, updateToken,
                sendAsset, purchaseAsset, createAsset, updateAsset,
                createProposal, deleteProposal, voteProposal,
                createTRXExchange, injectExchangeTokens,
                withdrawExchangeTokens, tradeExchangeTokens,
                updateSetting, updateEnergyLimit, checkPermissions,
                ContractType.updateAccountPermissions, sendTRC20
        };
    }

    /**
     * Linear search over values(); an unknown code such as 0 or 99 falls back to sendTrx, so
     * callers cannot tell an unknown code apart from code 1.
     */
    public static ContractType fromCode(int code) {
        for (ContractType type : ContractType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return sendTrx;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}
