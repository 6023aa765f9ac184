/*
 * Carries a single int type to EventBus subscribers of the dApp lists; the value is fixed when the
 * event is built.
 */
package com.fenmenix.activity.base.event;

/**
 * EventBus event of the dApp lists: type 2 means the recent list changed.
 */
public class DAppEvent {

    private final int type;

    public DAppEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
