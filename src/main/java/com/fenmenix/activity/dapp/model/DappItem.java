/*
 * Gson model of a catalogue dApp that is read from the backend and written back into local rows,
 * so each field's serialised name is also its storage key. The no-argument constructor serves Gson
 * and the two-argument one builds an item from a title and a URL. The chain-list getters never
 * return null.
 */
package com.fenmenix.activity.dapp.model;

import com.fenmenix.mode.Blockchain;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A dApp of the catalogue. The same JSON is what the favourite, recent and history rows keep in
 * their data column, so the field names must stay. favor and recentlyTime are set by the app
 * (favourite flag and last visit in ms); source 1 marks an item built from a bare URL, which the
 * security prompt asks about.
 */
public class DappItem {

    private long hid;
    private String title;
    private String url;
    @SerializedName("logo_url")
    private String logoUrl;
    private boolean favor;
    @SerializedName("recently_time")
    private long recentlyTime;
    /**
     * The two-argument constructor does not set source, so it stays 0 until setSource is called.
     */
    private int source;
    /**
     * There is no setter, so only the JSON sets this flag.
     */
    @SerializedName("outside_browser")
    private boolean outsideBrowser;
    /**
     * Serialised as blockchains. The key may be missing, hence the null check in the getter.
     */
    @SerializedName("blockchains")
    private List<Blockchain> blockChainList;
    @SerializedName("tag_id")
    private long tagId;

    public DappItem() {
    }

    /**
     * Leaves every other field at its default: hid 0, source 0, no chains and not outside browser.
     */
    public DappItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public long getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public boolean isFavor() {
        return favor;
    }

    public void setFavor(boolean favor) {
        this.favor = favor;
    }

    public long getRecentlyTime() {
        return recentlyTime;
    }

    public void setRecentlyTime(long recentlyTime) {
        this.recentlyTime = recentlyTime;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * The dApp asks to be opened in the phone's browser rather than in the app.
     */
    public boolean isOutsideBrowser() {
        return outsideBrowser;
    }

    public List<Blockchain> getBlockChainList() {
        // A missing list yields a fresh empty list, so adding to the result does not change the
        // item; use setBlockChainList for that.
        return blockChainList == null ? new ArrayList<>() : blockChainList;
    }

    public void setBlockChainList(List<Blockchain> blockChainList) {
        this.blockChainList = blockChainList;
    }

    /**
     * The hids of the chains the dApp runs on.
     */
    public List<Integer> getBlockchainIdList() {
        // Keeps the order of getBlockChainList; an item with no chains gives an empty list.
        List<Integer> ids = new ArrayList<>();
        for (Blockchain blockchain : getBlockChainList()) {
            ids.add(blockchain.getHid());
        }
        return ids;
    }

    public long getTagId() {
        return tagId;
    }

    /**
     * A tag shown on a dApp or feature, as JSON: {"title": "NEW", "font_color": "#FFFFFF",
     * "bc_color": "#2980FE", "bd_color": "#1A6BE0"}; the border colour may be missing.
     */
    public static class TagInfo {

        private String title;
        @SerializedName("font_color")
        private String fontColor;
        @SerializedName("bc_color")
        private String bcColor;
        /**
         * May be null when the JSON lacks bd_color, so readers must handle a missing border.
         */
        @SerializedName("bd_color")
        private String bdColor;

        public String getTitle() {
            return title;
        }

        public String getFontColor() {
            return fontColor;
        }

        public String getBcColor() {
            return bcColor;
        }

        public String getBdColor() {
            return bdColor;
        }
    }
}
