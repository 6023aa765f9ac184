/*
 * Holds the backend base URL and the other host bases as strings, each already ending with a
 * slash, so a path is appended without adding one. Only keypal_url and dradetia_referral are
 * renamed to camel-case fields; the rest match by name.
 */
package com.fenmenix.mode;

import com.google.gson.annotations.SerializedName;

/**
 * The server config file (app-server.json): the backend base URL and the other hosts the app uses. Every URL ends with "/".
 */
public class ServerConfig {

    private String url;
    /**
     * resource is the host that serves app/appconfig.json, as GlobalConfig describes.
     */
    private String resource;
    @SerializedName("keypal_url")
    private String keyPalUrl;
    private String geo;
    private String multisig;
    private String aa;
    private String dradetia;
    @SerializedName("dradetia_referral")
    private String dradetiaReferral;
    private String fiat24;
    private String forward;
    private String transit;

    public String getUrl() {
        return url;
    }

    public String getResource() {
        return resource;
    }

    public String getKeyPalUrl() {
        return keyPalUrl;
    }

    public String getGeo() {
        return geo;
    }

    public String getMultisig() {
        return multisig;
    }

    public String getAa() {
        return aa;
    }

    public String getDradetia() {
        return dradetia;
    }

    public String getDradetiaReferral() {
        return dradetiaReferral;
    }

    public String getFiat24() {
        return fiat24;
    }

    public String getForward() {
        return forward;
    }

    public String getTransit() {
        return transit;
    }
}
