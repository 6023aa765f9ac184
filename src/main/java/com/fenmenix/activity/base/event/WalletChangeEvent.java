/*
 * Immutable carrier of a change kind: subscribers compare getType with TYPE_ADDRESS to decide
 * whether to read the receive address again.
 */
package com.fenmenix.activity.base.event;

/**
 * Posted on EventBus when a wallet changed. TYPE_ADDRESS: the current wallet's receive address
 * (or its address type) changed.
 */
public class WalletChangeEvent {

    public static final int TYPE_ADDRESS = 2;

    private final int type;

    public WalletChangeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
