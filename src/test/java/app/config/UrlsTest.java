/*
 * Runs the static URL helpers under Robolectric against whatever preferences and config the test
 * sets just before each call, then the file-name helpers and the JSON replies ApiResponse builds.
 * Each language write affects only the calls after it, so the order of writes and asserts matters.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenmenix.mode.Config;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.response.ApiResponse;
import app.response.UrlUtils;
import chain.TestChains;
import com.fenmenix.utils.DeviceUtil;
import json.JsonHolder;
import json.PrefUtils;
import util.SignUtils;

/**
 * The URL builders: pages by language, explorer links, URL normalising and checking, the utm
 * source, file names from URLs and the JS-bridge replies.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlsTest {

    @Test
    public void urlBuilders() throws Exception {
        Context context = AppContext.getContext();
        // Traced: zh_CN gives the cn tutorial path and locale=zh, zh_TW gives locale=zh-tw, and en
        // gives the en path.
        PrefUtils.put(context, "language", "zh_CN");
        assertEquals("https://devicedocs.example/cn/device-tutorial/", Urls.keypalTutorialUrl());
        assertTrue(Urls.verifyUrl().contains("locale=zh#"));
        PrefUtils.put(context, "language", "zh_TW");
        assertTrue(Urls.verifyUrl().contains("locale=zh-tw#"));
        assertTrue(Urls.reportUrl("s", "l").contains("locale=zh-tw#/url?site=s&logo=l"));
        PrefUtils.put(context, "language", "en");
        assertEquals("https://devicedocs.example/en/device-tutorial/", Urls.keypalTutorialUrl());

        TestChains.load();
        AppConfigManager.getInstance();
        AppConfigManager.config = new Gson().fromJson("{\"eos_scan_domain\":\"https://eospark.com/tx/{hash}\"}", Config.class);
        // Hid 1 takes its explorer from the loaded chain data and hid 4 from the eos_scan_domain
        // template, with {hash} replaced by the given hash; an unknown hid such as 99 yields an
        // empty string rather than throwing.
        assertEquals("https://etherscan.io/tx/0xab", Urls.transactionScanUrl(1, "0xab"));
        assertEquals("https://eospark.com/tx/9f", Urls.transactionScanUrl(4, "9f"));
        assertEquals("", Urls.transactionScanUrl(99, "9f"));

        assertEquals("https://app.uniswap.org", Urls.normalizeUrl("  app.uniswap.org "));
        assertEquals("https://ipfs.io/ipfs/QmHash/index.html", Urls.normalizeUrl("ipfs://QmHash/index.html"));
        assertEquals("tp://wallet", Urls.normalizeUrl("tp://wallet"));
        assertTrue(Urls.isValidUrl("app.uniswap.org/#/swap"));
        assertTrue(Urls.isValidUrl("ar://bNbA3TEQVL60xlgCcqdz4ZPHFZ711cZ3hmkpGttDt_U"));
        assertFalse(Urls.isValidUrl("http://localhost:8080"));

        assertEquals("https://a.example/p?x=1&utm_source=appvendor", Urls.withUtmSource("https://a.example/p?x=1"));
        // An existing utm_source is overwritten in place, not duplicated; otherwise it is appended
        // with & after the current query.
        assertEquals("https://a.example/p?utm_source=appvendor", Urls.withUtmSource("https://a.example/p?utm_source=other"));

        assertEquals("b.png", UrlUtils.extractFileName("https://h.example/a/b.png"));
        assertEquals("", UrlUtils.extractFileNameSafe(null));

        JsonHolder reply = ApiResponse.successNested(new JsonHolder("{\"n\":1}"));
        assertTrue(reply.getBoolean("result"));
        assertEquals(1, reply.getObject("data").getInt("n"));
        // The expected signature input is the app key, then the values ordered by their keys (a=1
        // before b=2, whatever the JSON order), then the device id, joined with &.
        JsonHolder signed = new JsonHolder(ApiResponse.generateParams("{\"b\":\"2\",\"a\":\"1\"}"));
        assertEquals(SignUtils.sign("app_key=YOUR_APP_KEY&1&2&" + DeviceUtil.getDeviceId()), signed.getString("data"));
    }
}
