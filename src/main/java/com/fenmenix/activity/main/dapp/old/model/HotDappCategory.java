/*
 * Gson model of one category that holds both an article list and a dApp list. The two type codes
 * decide which list is shown, and either list is null when its key is missing.
 */
package com.fenmenix.activity.main.dapp.old.model;

import com.fenmenix.activity.dapp.model.DappItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A category of the hot-dApp page: its articles are shown when display_type and data_type are
 * both 1, its dApps otherwise.
 */
public class HotDappCategory {

    @SerializedName("display_type")
    private int displayType;
    @SerializedName("data_type")
    private int dataType;
    /**
     * The key is spelled infomation_list, and this annotation must match that spelling exactly.
     */
    @SerializedName("infomation_list")
    private List<NewArticle> infomationList;
    @SerializedName("dapp_list")
    private List<DappItem> dappItems;

    public int getDisplayType() {
        return displayType;
    }

    public int getDataType() {
        return dataType;
    }

    public List<NewArticle> getInfomationList() {
        return infomationList;
    }

    public List<DappItem> getDappItems() {
        return dappItems;
    }
}
