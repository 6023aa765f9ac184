/*
 * Holds the PermitSingle message in two levels: the outer spender and signature deadline, and a
 * DetailsDTO inside them, matching the nesting of the typed data. Fields are only written.
 */
package com.fenmenix.dradetia.model;

import java.math.BigInteger;

/**
 * The message of an EIP-712 Permit2 PermitSingle; the field names are the type's member names.
 */
public class Permit2SignParamEntity {

    private DetailsDTO details;
    private String spender;
    /**
     * sigDeadline sits outside details, beside spender, as in the PermitSingle type.
     */
    private long sigDeadline;

    public void setDetails(DetailsDTO details) {
        this.details = details;
    }

    public void setSigDeadline(long sigDeadline) {
        this.sigDeadline = sigDeadline;
    }

    public void setSpender(String spender) {
        this.spender = spender;
    }

    /**
     * PermitDetails: the token, the amount in its smallest unit, when the allowance expires and
     * the owner's Permit2 nonce for the token and spender.
     */
    public static class DetailsDTO {

        private String token;
        private String amount;
        private long expiration;
        /**
         * The nonce is a BigInteger while expiration is a long, so the nonce is not limited to a
         * long's range.
         */
        private BigInteger nonce;

        public void setToken(String token) {
            this.token = token;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setExpiration(long expiration) {
            this.expiration = expiration;
        }

        public void setNonce(BigInteger nonce) {
            this.nonce = nonce;
        }
    }
}
