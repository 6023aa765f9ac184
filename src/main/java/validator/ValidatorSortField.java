/*
 * Sort keys for a validator list, each with an int code that fromValue maps back, falling back to
 * name order for unknown codes.
 */
package validator;

public enum ValidatorSortField {

    VALIDATOR_NAME(0),
    VALIDATOR_TOKENS(1),// 质押代币
    VALIDATOR_RATE(2);  // 奖励利率

    public int value;

    ValidatorSortField(int value) {
        this.value = value;
    }

    /**
     * Builds a new array in declared order on each call, so callers may change it freely.
     */
    public static ValidatorSortField[] allValues() {
        return new ValidatorSortField[]{VALIDATOR_NAME, VALIDATOR_TOKENS, VALIDATOR_RATE};
    }

    public static ValidatorSortField fromValue(int value) {
        for (ValidatorSortField status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return VALIDATOR_NAME;
    }

    public int getValue() {
        return value;
    }
}
