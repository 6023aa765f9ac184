/*
 * Fetches the channel list each time load is called and saves its raw text under one preference
 * key; no other state is kept.
 */
package com.fenmenix.utils.payresource;

import app.api.ApiRequests;
import app.config.AppConfigManager;
import app.config.AppContext;

import io.reactivex.schedulers.Schedulers;

import json.PrefUtils;

import net.ResponseMapper;

/**
 * The payment channels the app offers for purchases (app/pay_resources.json on the resource host:
 * each channel's type, name and icon), kept in the preference payResources for the pay screens.
 */
public class PayResources {

    public static final String FILE = "app/pay_resources.json";
    public static final String PREF_KEY = "payResources";

    public static void load() {
        String url = AppConfigManager.getServerConfig().getResource() + FILE;
        // The current time goes with the URL, so no two requests are the same. With no observeOn,
        // saving runs on the io thread. A failed request only prints its error and leaves the
        // previously saved list in place.
        ApiRequests.getApiService().getUrlWithTimestamp(url, System.currentTimeMillis()).subscribeOn(Schedulers.io()).map(new ResponseMapper())
                .subscribe(resources -> PrefUtils.put(AppContext.getContext(), PREF_KEY, resources.toString()), Throwable::printStackTrace);
    }
}
