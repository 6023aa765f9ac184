package com.fenmenix.activity.dapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * A dApp of the catalogue.
 */
public class DappItem {

    private long hid;
    private String title;
    private String url;
    @SerializedName("logo_url")
    private String logoUrl;

    public long getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
