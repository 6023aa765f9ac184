/*
 * Stores and reads server answers as strings in one private preferences file, through a single
 * instance that is made on first use.
 */
package com.fenmenix.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.AppContext;

/**
 * Kept copies of server answers, by key (the request URL, or the hosts key), so the app can use the
 * last answer before the network replies. A key with no copy gives "".
 */
public class CacheManager {

    public static final String FILE_NAME = "response_cache";
    private static final String HOSTS_KEY = "hosts";

    private static CacheManager instance;

    /**
     * Synchronized so that two threads asking at the same time still get the same instance.
     */
    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Looked up on each call rather than held, so the app context is needed only when a value is
     * read or written.
     */
    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs().getString(key, "");
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but a get right after it already sees the new
        // value.
        prefs().edit().putString(key, value).apply();
    }

    public String getHostsCacheKey() {
        return HOSTS_KEY;
    }
}
