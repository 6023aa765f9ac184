/*
 * Carries five values, set one at a time through setters; nothing in the class reads them back or
 * checks them.
 */
package com.fenmenix.dradetia.model;

/**
 * What the backend is told after a bridge route's deposit transaction was sent: the quote's
 * namespace, chain id and request id, the order id and the sent transaction's hash.
 */
public class DepositCallbackRequestData {

    private String ns;
    private String chainId;
    private String orderId;
    /**
     * requestId is a long, unlike the other ids, which are kept as text.
     */
    private long requestId;
    private String sendHash;

    public void setNs(String ns) {
        this.ns = ns;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public void setSendHash(String sendHash) {
        this.sendHash = sendHash;
    }
}
