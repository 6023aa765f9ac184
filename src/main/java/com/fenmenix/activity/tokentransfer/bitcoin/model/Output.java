/*
 * One batch receiver, serialized along with its parent and exposed through getters only; value is
 * text, so no digits are lost.
 */
package com.fenmenix.activity.tokentransfer.bitcoin.model;

import java.io.Serializable;

/**
 * One receiver of a batch transfer: its address and the amount it gets, in display units.
 */
public class Output implements Serializable {

    private String address;
    private String value;

    public String getAddress() {
        return address;
    }

    public String getValue() {
        return value;
    }
}
