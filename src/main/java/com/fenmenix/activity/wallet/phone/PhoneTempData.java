/*
 * Read-only view of the phone wallet draft: chain id, account, public key and contact details.
 */
package com.fenmenix.activity.wallet.phone;

import com.google.gson.annotations.SerializedName;

/**
 * The wallet being created with a phone number, held between the steps of that flow.
 */
public class PhoneTempData {

    /**
     * Only blockchain_id and public_key differ from their field names in JSON; account, phone and
     * email match as written.
     */
    @SerializedName("blockchain_id")
    private int blockChainId;
    private String account;
    @SerializedName("public_key")
    private String publicKey;
    private String phone;
    private String email;

    public int getBlockChainId() {
        return blockChainId;
    }

    public String getAccount() {
        return account;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
