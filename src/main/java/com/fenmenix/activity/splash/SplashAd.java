/*
 * Gson model of the start-screen advert: url as named, and the image address under the JSON key
 * img_url.
 */
package com.fenmenix.activity.splash;

import com.google.gson.annotations.SerializedName;

/**
 * The start screen advert.
 */
public class SplashAd {

    private String url;
    @SerializedName("img_url")
    private String imgUrl;

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
