/*
 * Immutable pair of a type code and an untyped payload. Subscribers switch on getType and cast
 * getData to the payload that type carries.
 */
package com.fenmenix.activity.base.event.wc;

/**
 * EventBus event of WalletConnect v2: type 0 proposal, 1 session settled (topic), 2 session deleted (topic),
 * 3 error (text), 4 connection state (Boolean), 5 session updated (topic).
 */
public class WalletConnectV2Event {

    private final int type;
    private final Object data;

    public WalletConnectV2Event(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
