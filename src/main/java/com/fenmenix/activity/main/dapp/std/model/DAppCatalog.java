/*
 * An entry is a folder when ids is set and a single favourite otherwise. The single form leaves
 * name and ids null; the folder form leaves id at 0.
 */
package com.fenmenix.activity.main.dapp.std.model;

import java.util.List;

/**
 * One entry of the favourites' display order (stored as JSON in the preference dappCatalogList):
 * a single favourite, by its DAppCollect row id, or a named folder of row ids (ids not null).
 */
public class DAppCatalog {

    private long id;
    private String name;
    private List<Long> ids;

    public DAppCatalog(long id) {
        this.id = id;
    }

    public DAppCatalog(String name, List<Long> ids) {
        this.name = name;
        this.ids = ids;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Long> getIds() {
        return ids;
    }
}
