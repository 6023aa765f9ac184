/*
 * Carries one paymaster offer read by Gson from the backend's snake_case JSON; loadPaymaster sets
 * the sender of its user operation before handing it on.
 */
package com.fenmenix.aawallet.model;

import com.fenmenix.activity.main.asset.model.Token;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The paymaster chosen for an ERC-4337 (smart wallet) transfer, as the backend lists them. pmId -1
 * means the smart wallet pays its own fee in the chain's coin, -2 that its owner address pays it,
 * any other id a paymaster contract that takes the fee in its token. type 2 with a non-zero
 * approveType is a token paymaster that must first be approved to spend the fee token. userOp is
 * the user operation being built for the transfer.
 */
public class Paymaster implements Serializable {

    @SerializedName("pm_id")
    private int pmId;
    private int type;
    @SerializedName("approve_type")
    private int approveType;
    private Token token;
    @SerializedName("user_op")
    private UserOperation userOp = new UserOperation();

    public int getPmId() {
        return pmId;
    }

    public int getType() {
        return type;
    }

    public int getApproveType() {
        return approveType;
    }

    public Token getToken() {
        return token;
    }

    public UserOperation getUserOp() {
        // Replaces a null userOp, such as an explicit JSON null leaves, and keeps the new one, so
        // getUserOp never returns null.
        if (userOp == null) {
            userOp = new UserOperation();
        }
        return userOp;
    }
}
