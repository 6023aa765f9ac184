/*
 * Holds the request as strings exactly as received; EthTxDialog.sign and sendUserOperation parse
 * the hex with Numeric. Only the paymaster has a setter. Serializing an instance also needs
 * Paymaster to be Serializable.
 */
package com.fenmenix.dialog.dapp.eth.model;

import com.fenmenix.aawallet.model.Paymaster;

import java.io.Serializable;

/**
 * A transaction to sign, as a dApp's eth_sendTransaction gives it: addresses, and quantities as
 * "0x" hex (value, gas, gasPrice or the EIP-1559 fee caps, nonce, chainId). A smart wallet's
 * transfer also carries its paymaster.
 */
public class EthTransactionParam implements Serializable {

    private String from;
    private String to;
    private String value;
    private String data;
    private String gas;
    private String gasPrice;
    /**
     * When non-empty, EthTxDialog.sign builds an EIP-1559 transaction and ignores gasPrice.
     */
    private String maxFeePerGas;
    private String maxPriorityFeePerGas;
    private String nonce;
    private String chainId;
    /**
     * Null means an ordinary account. When set, EthTxDialog accepts only a pmId of -1 and builds a
     * user operation from it.
     */
    private Paymaster paymaster;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getValue() {
        return value;
    }

    public String getData() {
        return data;
    }

    public String getGas() {
        return gas;
    }

    public String getGasPrice() {
        return gasPrice;
    }

    public String getMaxFeePerGas() {
        return maxFeePerGas;
    }

    public String getMaxPriorityFeePerGas() {
        return maxPriorityFeePerGas;
    }

    public String getNonce() {
        return nonce;
    }

    public String getChainId() {
        return chainId;
    }

    public Paymaster getPaymaster() {
        return paymaster;
    }

    public void setPaymaster(Paymaster paymaster) {
        this.paymaster = paymaster;
    }
}
