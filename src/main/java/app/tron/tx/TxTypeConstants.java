/*
 * Deprecated string identifiers for value-transfer, transfer-with-memo and
 * smart-contract-execution transaction types.
 */
package app.tron.tx;

@Deprecated
public interface TxTypeConstants {
    String TX_TYPE_VALUE_TRANSFER = "TxTypeValueTransfer";
    String TX_TYPE_VALUE_TRANSFER_MEMO = "TxTypeValueTransferMemo";
    String TX_TYPE_SMART_CONTRACT_EXECUTION = "TxTypeSmartContractExecution";
}
