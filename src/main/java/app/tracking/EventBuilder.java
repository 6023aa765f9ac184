/*
 * Collects an event name and its parameters through chained calls, then builds the JSON body once,
 * in send. The device id and the current time in milliseconds are added at send time, not when the
 * builder is made. The post is subscribed on an io thread, and its reply is ignored.
 */
package app.tracking;

import android.content.Context;

import com.fenmenix.utils.DeviceUtil;

import app.api.ApiRequests;

import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.Map;

import json.JsonHolder;

/**
 * One analytics event: its name and string parameters, sent to the backend's v1/stats endpoint as
 * {"event", "params", "device_id", "time"} (a null parameter value goes as ""). Sending runs on an
 * io thread; a failed send is dropped.
 */
public class EventBuilder {

    private String event;
    /**
     * LinkedHashMap keeps the order in which parameters were added. Putting the same key again
     * replaces the value but keeps the key's first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * The caller's context; an event does not depend on it.
     */
    public EventBuilder(Context context) {
    }

    public EventBuilder event(String event) {
        this.event = event;
        return this;
    }

    public EventBuilder param(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public void send() {
        JsonHolder body = new JsonHolder("{}");
        body.putString("event", event);
        JsonHolder values = new JsonHolder("{}");
        for (Map.Entry<String, String> param : params.entrySet()) {
            values.putString(param.getKey(), param.getValue());
        }
        body.putObject("params", values);
        body.putString("device_id", DeviceUtil.getDeviceId());
        body.putLong("time", System.currentTimeMillis());
        // The send is fire-and-forget: any error is only printed, and the caller is never told of
        // it.
        ApiRequests.postStats(body).subscribeOn(Schedulers.io()).subscribe(response -> {
        }, Throwable::printStackTrace);
    }
}
