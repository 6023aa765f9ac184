/*
 * Subclass of DappItem that adds two Gson fields, so a feature reuses every dApp field and can be
 * passed wherever a DappItem is expected.
 */
package com.fenmenix.activity.main.asset.model;

import com.fenmenix.activity.dapp.model.DappItem;

/**
 * A shortcut of the asset page's feature grid. It opens like a dApp but never goes into the recent
 * list. tag is the tag's JSON (see DappItem.TagInfo); special features show their tag always.
 */
public class Feature extends DappItem {

    private String tag;
    private boolean special;

    public String getTag() {
        return tag;
    }

    public boolean isSpecial() {
        return special;
    }
}
