/*
 * Rewrites the destination of each outgoing OkHttp request from a system property. The property is
 * read afresh on every request, so a change applies without rebuilding the client. intercept asks
 * target for a replacement URL, then sends on either the rewritten request or the untouched one.
 */
package app.api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The setting that points hosts the code names at other servers, as a hosts file would: the system
 * property "fenmenix.hosts" holds "host=baseUrl" pairs separated by commas, for example
 * "hk.vendorcdn.example=http://127.0.0.1:8080/". A request to a listed host goes to that base URL
 * with its path and query kept. Without the property every request goes where it was addressed.
 */
public class HostOverrides implements Interceptor {

    public static final String PROPERTY = "fenmenix.hosts";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl target = target(request.url());
        return chain.proceed(target == null ? request : request.newBuilder().url(target).build());
    }

    private static HttpUrl target(HttpUrl url) {
        String setting = System.getProperty(PROPERTY, "");
        // An empty property splits into one empty piece with no '=', so nothing is rewritten. The
        // first pair whose host matches wins.
        for (String pair : setting.split(",")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with nothing before '='. Hosts are trimmed and compared ignoring
            // case.
            if (eq > 0 && pair.substring(0, eq).trim().equalsIgnoreCase(url.host())) {
                HttpUrl base = HttpUrl.get(pair.substring(eq + 1).trim());
                // Only scheme, host and port come from the configured base; its path is ignored. A
                // request for /v1/x?q=1 keeps /v1/x?q=1 on the new server. A base without a port
                // gets its scheme's default port.
                return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
            }
        }
        return null;
    }
}
