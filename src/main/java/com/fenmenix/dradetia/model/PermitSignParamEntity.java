/*
 * Holds the five Permit members, set one by one and only written here.
 */
package com.fenmenix.dradetia.model;

import java.math.BigInteger;

/**
 * The message of an EIP-712 (EIP-2612) Permit; the field names are the type's member names.
 */
public class PermitSignParamEntity {

    private String owner;
    private String spender;
    private String value;
    /**
     * nonce is a BigInteger and value is text, so neither is bounded by a Java numeric type;
     * deadline is a long.
     */
    private BigInteger nonce;
    private long deadline;

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setSpender(String spender) {
        this.spender = spender;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setNonce(BigInteger nonce) {
        this.nonce = nonce;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }
}
