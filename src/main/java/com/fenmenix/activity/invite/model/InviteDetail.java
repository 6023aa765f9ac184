/*
 * Read-only Gson model: a phone number, its invite code and its points total.
 */
package com.fenmenix.activity.invite.model;

/**
 * The invite points of a phone number.
 */
public class InviteDetail {

    private String phone;
    private String code;
    private int points;

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }

    public int getPoints() {
        return points;
    }
}
