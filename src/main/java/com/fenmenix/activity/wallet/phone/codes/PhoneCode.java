/*
 * Pairs a country's display name with its calling code, both as text, with getters only.
 */
package com.fenmenix.activity.wallet.phone.codes;

/**
 * A country calling code.
 */
public class PhoneCode {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
