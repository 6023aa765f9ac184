/*
 * Builds Retrofit instances that all share one OkHttpClient, so every service passes through the
 * HostOverrides interceptor and uses the same connection pool. create caches one Retrofit per base
 * URL. When no base URL is known yet, create falls back to the single whole-URL Retrofit from
 * getRetrofit. Callers receive a service proxy for their interface.
 */
package app.api;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit.gson.GsonConverterFactory;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds Retrofit services with the project's Gson converter and RxJava2 call adapter, one Retrofit
 * per base URL. Requests pass through HostOverrides.
 */
public class GsonHolder {

    private static final GsonHolder instance = new GsonHolder();
    /**
     * Built lazily by getRetrofit and shared by every whole-URL service. It is kept apart from the
     * per-URL map.
     */
    private static Retrofit retrofit;
    private final Map<String, Retrofit> retrofits = new HashMap<>();
    /**
     * One client for every Retrofit built here, so the host rewriting applies to all of them.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HostOverrides()).build();

    public static GsonHolder getInstance() {
        return instance;
    }

    /**
     * For services whose methods take the whole URL (@Url); the base URL is never used.
     */
    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = instance.build("http://localhost/");
        }
        return retrofit;
    }

    /**
     * A missing base URL (no server config yet) gives a service for whole URLs only, as getRetrofit.
     */
    public synchronized <T> T create(String baseUrl, Class<T> service) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            return getRetrofit().create(service);
        }
        // Adds the trailing slash that Retrofit requires of a base URL. A base given with or
        // without the final slash thus maps to one cached instance.
        String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        Retrofit r = retrofits.get(url);
        // The first use of a base URL builds its Retrofit, and later calls reuse it. Nothing is
        // ever removed from the map.
        if (r == null) {
            r = build(url);
            retrofits.put(url, r);
        }
        return r.create(service);
    }

    private Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.createDefault())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
