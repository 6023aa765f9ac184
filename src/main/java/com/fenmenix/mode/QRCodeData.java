/*
 * Holds the fields of a receive request in a mutable bean, set one by one by whoever builds or
 * reads the code.
 */
package com.fenmenix.mode;

/**
 * What a receive QR code asks for: pay amount (0: any) of token (its chain-side symbol, its
 * contract and precision) to walletAddress.
 */
public class QRCodeData {

    private String walletAddress;
    /**
     * contract stays separate from token, which holds the symbol.
     */
    private String contract;
    private int precision;
    /**
     * amount is a double, so it holds no exact decimal digits; precision is kept beside it as a
     * separate int.
     */
    private double amount;
    private String token;

    public String getWalletAddress() {
        return walletAddress;
    }

    public void setWalletAddress(String walletAddress) {
        this.walletAddress = walletAddress;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
