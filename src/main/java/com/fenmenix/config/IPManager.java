package com.fenmenix.config;

import app.api.ApiRequests;

/**
 * The country this device is in, as the geo service (the server config's geo URL) answers it:
 * {"country": "SG"}. "unkwn" until the answer has come.
 */
public class IPManager {

    public static final String UNKNOWN = "unkwn";

    private static IPManager instance;

    private volatile String countryCode = UNKNOWN;

    /**
     * The first call asks the geo service.
     */
    public static synchronized IPManager getInstance() {
        if (instance == null) {
            instance = new IPManager();
            instance.load();
        }
        return instance;
    }

    private void load() {
        try {
            ApiRequests.getGeoConfig().subscribe(geo -> countryCode = geo.getStringOrDefault("country", UNKNOWN), Throwable::printStackTrace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCountryCode() {
        return countryCode;
    }
}
