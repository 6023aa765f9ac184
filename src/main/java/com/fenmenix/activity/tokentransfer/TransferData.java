/*
 * A serializable bag of send parameters that is handed on whole. Every field value must itself be
 * serializable, so Token and Paymaster values must be serializable too, as Output and the two
 * nested classes are. Chain-specific values live in EthData and TrxData, which are created along
 * with the object. Several fields (precision, outputList, batch, balance, the top-level gas
 * fields, tokenProtocol, nft) have getters only here.
 */
package com.fenmenix.activity.tokentransfer;

import com.fenmenix.aawallet.model.Paymaster;
import com.fenmenix.activity.main.asset.model.Token;
import com.fenmenix.activity.tokentransfer.bitcoin.model.Output;

import java.io.Serializable;
import java.util.List;

import json.JsonHolder;

/**
 * What a send screen hands to the chain code: the wallet, the chain (hid), the token (symbol, chain
 * symbol, contract, decimal, precision), receiver(s), amount and memo, the balance, plus the EVM
 * (ethData) or TRON (trxData) specifics. tokenType is 0 for the native token and 1 for a contract
 * token; tokenProtocol is 0 for a fungible token, 1 for ERC-721 and 2 for ERC-1155. A precision
 * or decimal of -1 means unknown.
 */
public class TransferData implements Serializable {

    /**
     * walletId and blockChainId identify the sending wallet and its chain; both start at 0 until
     * set.
     */
    private long walletId;
    private int blockChainId;
    private Token token;
    private String symbol;
    private String blsymbol;
    /**
     * Null or empty marks the native token for isNativeToken, independent of tokenType.
     */
    private String contract;
    private int decimal;
    private int precision;
    private String to;
    private boolean toContract;
    /**
     * Receivers of a batch transfer, each with its own address and amount; no setter exists here
     * for this list or for batch.
     */
    private List<Output> outputList;
    private boolean batch;
    private String amount;
    private String memo;
    /**
     * Held as a double, so a value such as 0.1 is stored only approximately.
     */
    private double balance;
    /**
     * These are separate from ethData's gas limit and price, and nothing in this class copies
     * between them.
     */
    private String gasLimit;
    private String gasPrice;
    /**
     * tokenType and tokenProtocol are independent: an ERC-721 send has tokenType 1 and
     * tokenProtocol 1.
     */
    private int tokenType;
    private int tokenProtocol;
    private boolean nft;
    /**
     * Created eagerly, so getEthData and getTrxData return an object even when no chain code
     * filled it.
     */
    private EthData ethData = new EthData();
    private TrxData trxData = new TrxData();

    public long getWalletId() {
        return walletId;
    }

    public int getBlockChainId() {
        return blockChainId;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getBlsymbol() {
        return blsymbol;
    }

    public void setBlsymbol(String blsymbol) {
        this.blsymbol = blsymbol;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public int getDecimal() {
        return decimal;
    }

    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    public int getPrecision() {
        return precision;
    }

    public String getTo() {
        return to;
    }

    public void setToContract(boolean toContract) {
        this.toContract = toContract;
    }

    public List<Output> getOutputList() {
        return outputList;
    }

    public boolean isBatch() {
        return batch;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public double getBalance() {
        return balance;
    }

    public String getGasLimit() {
        return gasLimit;
    }

    public String getGasPrice() {
        return gasPrice;
    }

    public int getTokenType() {
        return tokenType;
    }

    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    }

    public int getTokenProtocol() {
        return tokenProtocol;
    }

    public boolean isNft() {
        return nft;
    }

    public EthData getEthData() {
        return ethData;
    }

    public TrxData getTrxData() {
        return trxData;
    }

    public void setWalletId(long walletId) {
        this.walletId = walletId;
    }

    public void setBlockChainId(int blockChainId) {
        this.blockChainId = blockChainId;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * The native token has no contract.
     */
    public boolean isNativeToken() {
        // Example: a contract of "" or null gives true; any non-empty contract, even one made of
        // spaces, gives false.
        return contract == null || contract.isEmpty();
    }

    /**
     * EVM specifics: gas limit and price, EIP-1559 caps, nonce, L2 L1-fee, the NFT being sent, the
     * multisig proposal and the smart-wallet paymaster.
     */
    public static class EthData implements Serializable {

        /**
         * All figures are strings, so values past long range keep every digit.
         */
        private String gasLimit;
        private String gasPrice;
        /**
         * maxFeePerGas and maxPriorityFeePerGas are the EIP-1559 caps; gasPrice serves legacy
         * pricing.
         */
        private String maxFeePerGas;
        private String maxPriorityFeePerGas;
        private String nonce;
        private String l1Fee;
        /**
         * The NFT fields have getters only here.
         */
        private String nftId;
        private String nftTitle;
        private String nftIcon;
        private Paymaster paymaster;
        /**
         * Kept as JSON text rather than as a JsonHolder, so the field is a plain String when the
         * class is serialized.
         */
        private String multiSigInfo;

        public String getGasLimit() {
            return gasLimit;
        }

        public void setGasLimit(String gasLimit) {
            this.gasLimit = gasLimit;
        }

        public String getGasPrice() {
            return gasPrice;
        }

        public void setGasPrice(String gasPrice) {
            this.gasPrice = gasPrice;
        }

        public String getMaxFeePerGas() {
            return maxFeePerGas;
        }

        public void setMaxFeePerGas(String maxFeePerGas) {
            this.maxFeePerGas = maxFeePerGas;
        }

        public String getMaxPriorityFeePerGas() {
            return maxPriorityFeePerGas;
        }

        public void setMaxPriorityFeePerGas(String maxPriorityFeePerGas) {
            this.maxPriorityFeePerGas = maxPriorityFeePerGas;
        }

        public String getNonce() {
            return nonce;
        }

        public void setNonce(String nonce) {
            this.nonce = nonce;
        }

        public String getL1Fee() {
            return l1Fee;
        }

        public void setL1Fee(String l1Fee) {
            this.l1Fee = l1Fee;
        }

        public String getNftId() {
            return nftId;
        }

        public String getNftTitle() {
            return nftTitle;
        }

        public String getNftIcon() {
            return nftIcon;
        }

        public Paymaster getPaymaster() {
            return paymaster;
        }

        public void setPaymaster(Paymaster paymaster) {
            this.paymaster = paymaster;
        }

        public void setMultiSigInfo(JsonHolder multiSigInfo) {
            // A null holder leaves null instead of the text "null".
            this.multiSigInfo = multiSigInfo == null ? null : multiSigInfo.toString();
        }
    }

    /**
     * TRON specifics: the account permission that signs, the expiration (ms) given to the signed
     * transaction, and whether the batch contract may already spend the token.
     */
    public static class TrxData implements Serializable {

        /**
         * No setters exist here; a fresh TrxData has permission 0, expiration 0 and approved
         * false.
         */
        private int permissionId;
        /**
         * An int of milliseconds reaches at most 2,147,483,647, about 24.8 days.
         */
        private int expiration;
        private boolean approved;

        public int getPermissionId() {
            return permissionId;
        }

        public int getExpiration() {
            return expiration;
        }

        public boolean isApproved() {
            return approved;
        }
    }
}
