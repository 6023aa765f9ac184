package com.fenmenix.db.model.wallet;

/**
 * A wallet account (greenDAO entity of WalletDataDao). Only the members that WalletConnect uses so far;
 * issue 5 brings the entity.
 */
public class WalletData {

    private String address;
    private String pk;

    public WalletData() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getPrivateKey() {
        return pk;
    }
}
