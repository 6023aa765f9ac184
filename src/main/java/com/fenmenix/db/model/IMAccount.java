/*
 * Holds one chat registration for a wallet on a chain as plain fields with a getter and setter
 * each, and no logic. wallet and blockChainId identify it, and publicKey, signature and timestamp
 * record what was registered. The remaining fields are stored and returned exactly as given.
 */
package com.fenmenix.db.model;

/**
 * The chat (IM) account of a wallet on a chain: the key and signature it registered with and the token the chat service gave.
 */
public class IMAccount {

    /**
     * id is a boxed Long and may be null, while blockChainId and timestamp are primitives that
     * can't be.
     */
    private Long id;
    private String wallet;
    private int blockChainId;
    private String publicKey;
    private String signature;
    private long timestamp;
    private String jtPublicKey;
    private String accId;
    private String token;
    private String content;

    /**
     * The empty constructor leaves id and every string null and the numbers at 0; a caller fills
     * them through the setters.
     */
    public IMAccount() {
    }

    /**
     * Takes the values in field order and copies each one unchanged, with no checks, so null
     * strings stay null.
     */
    public IMAccount(Long id, String wallet, int blockChainId, String publicKey, String signature, long timestamp, String jtPublicKey, String accId, String token, String content) {
        this.id = id;
        this.wallet = wallet;
        this.blockChainId = blockChainId;
        this.publicKey = publicKey;
        this.signature = signature;
        this.timestamp = timestamp;
        this.jtPublicKey = jtPublicKey;
        this.accId = accId;
        this.token = token;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public int getBlockChainId() {
        return blockChainId;
    }

    public void setBlockChainId(int blockChainId) {
        this.blockChainId = blockChainId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getJtPublicKey() {
        return jtPublicKey;
    }

    public void setJtPublicKey(String jtPublicKey) {
        this.jtPublicKey = jtPublicKey;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
