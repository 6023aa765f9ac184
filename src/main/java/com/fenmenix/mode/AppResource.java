/*
 * Holds one chain's display resources as read by Gson. Snake-case fields match the JSON keys
 * directly, so their getters keep the underscore names too. Only the two switches are renamed to
 * camel case. Absent keys leave the strings null and the switches false.
 */
package com.fenmenix.mode;

import com.google.gson.annotations.SerializedName;

/**
 * A chain's art and display switches from the chain list ("app_resource"): icon URLs, colours as
 * "#RRGGBB" strings (empty for the app's own choice) and feature switches.
 */
public class AppResource {

    private String ic_chain_select;
    private String ic_chain_unselect;
    private String ic_chain_unselect_dark;
    private String ic_home_logo;
    private String ic_all_whitelist_logo;
    /**
     * Colours stay text; an empty value means the app's own colour, which a caller tells apart
     * before parsing.
     */
    private String color_chain_text;
    private String color_chain_bg;
    @SerializedName("nft_switch")
    private boolean nftSwitch;
    @SerializedName("fee_param_int")
    private boolean feeParamInt;

    public String getIc_chain_select() {
        return ic_chain_select;
    }

    public String getIc_chain_unselect() {
        return ic_chain_unselect;
    }

    public String getIc_chain_unselect_dark() {
        return ic_chain_unselect_dark;
    }

    public String getIc_home_logo() {
        return ic_home_logo;
    }

    public String getIc_all_whitelist_logo() {
        return ic_all_whitelist_logo;
    }

    public String getColor_chain_text() {
        return color_chain_text;
    }

    public String getColor_chain_bg() {
        return color_chain_bg;
    }

    public boolean isNftSwitch() {
        return nftSwitch;
    }

    /**
     * Whether the chain's nodes take fee parameters as integers.
     */
    public boolean isFeeParamInt() {
        return feeParamInt;
    }
}
