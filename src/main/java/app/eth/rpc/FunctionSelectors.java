/*
 * Holds 4-byte function selectors as 0x-prefixed, 8-digit hex strings; a selector is followed by
 * 64-digit argument words to form call or transaction data. EthApi writes several of these values
 * inline instead of using the constants, OWNER_OF in ownerOf, ALLOWANCE in getAllowance and
 * BALANCE_OF in getBalance, so a change here does not reach those methods.
 */
package app.eth.rpc;

// 此接口存放智能合约的函数签名
public interface FunctionSelectors {

    String MINT = "0xa0712d68";

    String TOKEN_OF_OWNER_BY_INDEX = "0x2f745c59";

    String NONCES = "0x7ecebe00";

    String SELECTOR_927DA105 = "0x927da105";

    String SELECTOR_BAAA61BE = "0xbaaa61be";

    String SELECTOR_72A023FA = "0x72a023fa";

    String SELECTOR_E89082B3 = "0xe89082b3";

    String SELECTOR_48F6ADEF = "0x48f6adef";

    String SELECTOR_EB6D2D71 = "0xeb6d2d71";

    String SELECTOR_DD752E55 = "0xdd752e55";

    String WITHDRAW = "0x3ccfd60b";

    // erc721 ownerOf
    String OWNER_OF = "0x6352211e";

    // erc20 transfer
    String TRANSFER = "0xa9059cbb";


    // balance of
    String BALANCE_OF = "0x70a08231";

    String DECIMALS = "0x313ce567";

    String SELECTOR_2E0F2625 = "0x2e0f2625";

    String SYMBOL = "0x95d89b41";

    String SELECTOR_F76F8D78 = "0xf76f8d78";

    String TOTAL_SUPPLY = "0x18160ddd";

    String NAME = "0x06fdde03";

    String SELECTOR_A3F4DF7E = "0xa3f4df7e";

    // approve
    String APPROVE = "0x095ea7b3";

    String INCREASE_APPROVAL = "0xd73dd623";

    String DECREASE_APPROVAL = "0x66188463";

    /**
     * Holds the same value as APPROVE, so matching data against either gives the same result.
     */
    String SELECTOR_95EA7B3 = "0x095ea7b3";

    String ALLOWANCE = "0xdd62ed3e";

    String INCREASE_ALLOWANCE = "0x39509351";

    String DECREASE_ALLOWANCE = "0xa457c2d7";

    // transferFrom
    String TRANSFER_FROM = "0x23b872dd";

    // erc1155 safeTransferFrom
    String SAFE_TRANSFER_FROM_1155 ="0xf242432a";

    //erc721 safeTransferFrom
    String SAFE_TRANSFER_FROM ="0x42842e0e";

    // erc721 safeTransferFrom with data
    String SAFE_TRANSFER_FROM_DATA = "0xb88d4fde";

    // setApprovalForAll
    String SET_APPROVAL_FOR_ALL = "0xa22cb465";

    // safeBatchTransferFrom erc1155
    String SAFE_BATCH_TRANSFER_FROM = "0x2eb2c2d6";

    String SELECTOR_10480E13 = "0x10480e13";

    String SELECTOR_42D21EF7 = "0x42d21ef7";

    String SELECTOR_A1C309ED = "0xa1c309ed";

    String SELECTOR_89C77DFE = "0x89c77dfe";
}
