/*
 * Immutable view model pairing a folder's name with the DAppCollect rows it resolves to. The list
 * is kept as passed, so later changes to it show through.
 */
package com.fenmenix.activity.main.dapp.std.model;

import com.fenmenix.db.room.model.DAppCollect;

import java.util.List;

/**
 * A folder of favourites as the list shows it: its rows and its name.
 */
public class DAppFolder {

    private final List<DAppCollect> collects;
    private final String name;

    public DAppFolder(List<DAppCollect> collects, String name) {
        this.collects = collects;
        this.name = name;
    }

    public List<DAppCollect> getCollects() {
        return collects;
    }

    public String getName() {
        return name;
    }
}
