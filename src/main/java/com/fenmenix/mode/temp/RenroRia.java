/*
 * Holds a flow's return screen class, the data its steps pass along and the current-wallet flag;
 * all three are set once in the constructor and only read afterwards.
 */
package com.fenmenix.mode.temp;

import json.JsonHolder;

/**
 * One multi-step flow (as creating or importing a wallet): the screen class it returns to when it
 * ends, the data its steps hand on, and whether the wallet it saves becomes the current wallet.
 */
public class RenroRia {

    private Class clazz;
    private JsonHolder data;
    private boolean current;

    public RenroRia(Class clazz, JsonHolder data, boolean current) {
        this.clazz = clazz;
        this.data = data;
        this.current = current;
    }

    public Class getClazz() {
        return clazz;
    }

    public JsonHolder getData() {
        return data;
    }

    public boolean isCurrent() {
        return current;
    }
}
