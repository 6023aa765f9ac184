/*
 * A lazily created singleton whose creation also fires the first geo request. Readers never wait;
 * they read the preference, so an answer shows up only after the request completes.
 */
package com.fenmenix.config;

import android.text.TextUtils;

import app.api.ApiRequests;
import app.config.AppContext;
import json.PrefUtils;
import rx.ErrorConsumer;

/**
 * The region of the device's IP address, as the geo service of the server config tells it (a
 * country code such as "SG"). It is asked once per start and kept in the preference ipCountry, so
 * the last answer holds while the next is on its way; "unkwn" until one arrived.
 */
public class IPManager {

    public static final String COUNTRY_KEY = "ipCountry";
    public static final String UNKNOWN = "unkwn";
    /**
     * The app's home region, where no regional limits apply.
     */
    public static final String LOCAL_REGION = "CN";

    private static IPManager instance;

    /**
     * Synchronized, so two first calls can't both create an instance and send two requests.
     */
    public static synchronized IPManager getInstance() {
        if (instance == null) {
            instance = new IPManager();
            instance.update();
        }
        return instance;
    }

    /**
     * Asks the geo service again; the answer's "country" replaces the kept one.
     */
    public void update() {
        ApiRequests.getGeoConfig().subscribe(jsonHolder -> {
            String country = jsonHolder.getString("country");
            // An empty country keeps the previously stored answer.
            if (!TextUtils.isEmpty(country)) {
                PrefUtils.put(AppContext.getContext(), COUNTRY_KEY, country);
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                // A failed request is only logged, and the stored value stays.
                throwable.printStackTrace();
            }
        });
    }

    /**
     * The region code the regional lists (GlobalConfig's discode lists) are matched against.
     */
    public String getChannel() {
        // The stored preference value must be a string.
        return (String) PrefUtils.get(AppContext.getContext(), COUNTRY_KEY, UNKNOWN);
    }

    public boolean isLocalRegion() {
        // Example: a stored "CN" gives true; "SG" or "unkwn" gives false.
        return LOCAL_REGION.equals(getChannel());
    }
}
