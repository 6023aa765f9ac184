/*
 * The two public constructors accept only a NewArticle or a DappItem and pass it to one private
 * constructor, so data holds one of those two types or null.
 */
package com.fenmenix.activity.main.dapp.old.model;

import com.fenmenix.activity.dapp.model.DappItem;

/**
 * One cell of a hot-dApp category: an article or a dApp, with the category's display and data types.
 */
public class DAppWrapper {

    private final Object data;
    private final int displayType;
    private final int dataType;

    public DAppWrapper(NewArticle article, int displayType, int dataType) {
        // The cast selects the private Object constructor instead of calling this constructor
        // again.
        this((Object) article, displayType, dataType);
    }

    public DAppWrapper(DappItem dapp, int displayType, int dataType) {
        this((Object) dapp, displayType, dataType);
    }

    private DAppWrapper(Object data, int displayType, int dataType) {
        this.data = data;
        this.displayType = displayType;
        this.dataType = dataType;
    }
}
