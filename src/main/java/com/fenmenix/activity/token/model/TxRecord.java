/*
 * A mutable holder filled in two steps: build fixes the chain id and keeps the raw item text, then
 * setters add the parsed fields. Only the lookup keys (hash, index, logIndex, from, blockNum,
 * actDigest, nonce, internalIndex), the chain id and the raw text have getters; the other fields
 * have setters only.
 */
package com.fenmenix.activity.token.model;

import json.JsonHolder;

/**
 * One transaction of a wallet's history, as a chain handler builds it from its server's item: the
 * amount as display text ("1.5 ETH"), the parties, the block and time, the status and fee, and the
 * keys the backend needs to find the transaction again (hash, index, action digest, nonce, log and
 * internal index, block number).
 */
public class TxRecord {

    /**
     * Set only by build, and no setter exists, so it stays the chain the record was built for.
     */
    private int blockchainId;
    /**
     * The source item as JSON text; it is null, not the text "null", when build got no item.
     */
    private String data;
    /**
     * Display text that includes the symbol, such as "1.5 ETH".
     */
    private String amount;
    private String hash;
    /**
     * Keys are kept as text, so a number of any width, or a hex form, passes through unchanged.
     */
    private String index;
    private String logIndex;
    private String from;
    private String to;
    /**
     * Block number and timestamp are longs, and both start at 0 until they are set.
     */
    private long blockNum;
    private String symbol;
    private long timestamp;
    private String input;
    /**
     * status and inputStatus are plain ints; both start at 0 until a setter runs.
     */
    private int status;
    private String fee;
    private String actDigest;
    private int decimal;
    private String value;
    private String tokenValue;
    private String tokenAddress;
    /**
     * Gas figures stay strings, so values beyond long range keep every digit.
     */
    private String gasUnit;
    private String nonce;
    private String gasLimit;
    private String gasPrice;
    private String internalIndex;
    private int inputStatus;

    /**
     * A record of the chain with the given hid that keeps the item's JSON text; the handler sets the
     * fields it reads from the item.
     */
    public static TxRecord build(JsonHolder item, int blockchainId) {
        // Example: build(item, 60) gives blockchainId 60 and data item.toString(), with every
        // other field null or 0.
        TxRecord record = new TxRecord();
        record.blockchainId = blockchainId;
        record.data = item == null ? null : item.toString();
        return record;
    }

    public int getBlockchainId() {
        return blockchainId;
    }

    public String getData() {
        return data;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getLogIndex() {
        return logIndex;
    }

    public void setLogIndex(String logIndex) {
        this.logIndex = logIndex;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getBlockNum() {
        return blockNum;
    }

    public void setBlockNum(long blockNum) {
        this.blockNum = blockNum;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getActDigest() {
        return actDigest;
    }

    public void setActDigest(String actDigest) {
        this.actDigest = actDigest;
    }

    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }

    public void setTokenAddress(String tokenAddress) {
        this.tokenAddress = tokenAddress;
    }

    public void setGasUnit(String gasUnit) {
        this.gasUnit = gasUnit;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setGasLimit(String gasLimit) {
        this.gasLimit = gasLimit;
    }

    public void setGasPrice(String gasPrice) {
        this.gasPrice = gasPrice;
    }

    public String getInternalIndex() {
        return internalIndex;
    }

    public void setInternalIndex(String internalIndex) {
        this.internalIndex = internalIndex;
    }

    public void setInputStatus(int inputStatus) {
        this.inputStatus = inputStatus;
    }
}
