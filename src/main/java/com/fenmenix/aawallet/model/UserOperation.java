package com.fenmenix.aawallet.model;

import java.io.Serializable;

/**
 * An ERC-4337 user operation under construction: the smart wallet (sender) and its fee caps in wei.
 */
public class UserOperation implements Serializable {

    private String sender;
    private String maxFeePerGas;
    private String maxPriorityFeePerGas;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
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
}
