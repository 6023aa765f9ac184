/*
 * Checks that StatTracker sends the active-device event to the backend's stats endpoint at most
 * once a day per chain. It also checks that log lines are buffered only when the stored app config
 * turns logging on. setUp runs Rx IO work on the calling thread, clears the cached device id and
 * stores the backend's server config with the API host pointed at it. tearDown restores the host
 * property and the Rx hooks.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.ApiRequests;
import app.api.HostOverrides;
import app.config.AppConfigManager;
import app.config.AppContext;
import app.config.Urls;
import com.fenmenix.utils.DeviceUtil;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import json.DateUtil;
import json.PrefUtils;
import standin.BackendServer;
import core.AppStartWork;

@RunWith(RobolectricTestRunner.class)
public class StatTrackerTest {

    private BackendServer backend;
    private String hosts;
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppStartWork.await();
        // Trampoline runs IO-scheduled work synchronously, so the backend holds the event by the
        // time the test reads it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        backend = new BackendServer(0).start();
        hosts = System.getProperty(HostOverrides.PROPERTY, "");
        System.setProperty(HostOverrides.PROPERTY, "hk.vendorcdn.example=" + backend.baseUrl());
        context = AppContext.getContext();
        // Cleared so the tracker takes the device id afresh, which the params check compares with
        // DeviceUtil.
        StatTracker.deviceId = "";
        AppConfigManager.serverConfig = null;
        ApiRequests.service = null;
        PrefUtils.put(context, "appServerJson", ApiRequests.getTimeSigned(Urls.serverConfigUrl(true)).blockingFirst().toString());
        ApiRequests.service = null;
    }

    @After
    public void tearDown() {
        backend.stop();
        System.setProperty(HostOverrides.PROPERTY, hosts);
        RxJavaPlugins.reset();
    }

    /**
     * Collects the backend's stored stats records whose event field equals name.
     */
    private JsonArray events(String name) {
        JsonArray found = new JsonArray();
        for (Object record : backend.collection("stats")) {
            JsonObject stat = (JsonObject) record;
            if (stat.get("event").getAsString().equals(name)) {
                found.add(stat);
            }
        }
        return found;
    }

    @Test
    public void activeDeviceEventReachesTheStatsEndpointOnceADay() {
        StatTracker.logActiveDevices(context, "ETH");
        // A second call on the same day sends nothing more.
        StatTracker.logActiveDevices(context, "ETH");

        JsonArray sent = events("tp_active_devices");
        assertEquals(1, sent.size());
        // params arrives as a JSON string, so it is parsed again before its fields are read.
        JsonObject params = JsonParser.parseString(sent.get(0).getAsJsonObject().get("params").getAsString()).getAsJsonObject();
        assertEquals("ETH", params.get("blockchain").getAsString());
        assertEquals(DeviceUtil.getDeviceId(), params.get("deviceId").getAsString());

        // Moving the stored day for ETH back by 86400000 ms, one day, lets the next call send
        // again.
        PrefUtils.put(context, "statActive_ETH", DateUtil.format(System.currentTimeMillis() - 86400000L, "yyyy-MM-dd"));
        StatTracker.logActiveDevices(context, "ETH");
        assertEquals(2, events("tp_active_devices").size());
    }

    @Test
    public void logStatBuffersLinesOnlyWhenTheConfigTurnsLoggingOn() {
        // With log 0, nothing is written to stat_data.
        PrefUtils.put(context, "appConfigJson", "{\"log\":0}");
        StatTracker.logStat("wallet_action", "1", "0xabc", "1");
        assertEquals("", PrefUtils.get(context, "stat_data", ""));

        PrefUtils.put(context, "appConfigJson", "{\"log\":1}");
        StatTracker.logStat("wallet_action", "1", "0xabc", "1");
        StatTracker.logStat("dapp_click");
        String device = DeviceUtil.getDeviceId();
        // Each line joins the event, device id and arguments with | and ends with a newline; lines
        // are appended in call order.
        assertEquals("wallet_action|" + device + "|1|0xabc|1\ndapp_click|" + device + "\n", PrefUtils.get(context, "stat_data", ""));
    }
}
