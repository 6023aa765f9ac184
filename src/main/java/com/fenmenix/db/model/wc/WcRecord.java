/*
 * Stores one answered WalletConnect request as a plain bean: id, chain, address, url, time, method
 * and data, each with a getter and setter and no checks.
 */
package com.fenmenix.db.model.wc;

/**
 * A WalletConnect request that a wallet answered: chain, wallet address, dApp url, time in ms, method and its params (data).
 */
public class WcRecord {

    /**
     * id is a boxed Long and null after the empty constructor, while chain and time are primitives
     * that start at 0.
     */
    private Long id;
    private int chain;
    private String address;
    private String url;
    private long time;
    private String method;
    /**
     * data is kept as one string; nothing here parses the method's params, so it holds whatever
     * form the caller stored.
     */
    private String data;

    public WcRecord() {
    }

    public WcRecord(Long id, int chain, String address, String url, long time, String method, String data) {
        this.id = id;
        this.chain = chain;
        this.address = address;
        this.url = url;
        this.time = time;
        this.method = method;
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getChain() {
        return chain;
    }

    public void setChain(int chain) {
        this.chain = chain;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
