/*
 * Builds the canonical text of backend request parameters and signs it with SignUtils. It also
 * reads the connectivity state of the active network. The two sign methods differ only in whether
 * keys appear in the signed text; both sort by key.
 */
package json;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;
import java.util.TreeMap;

import util.SignUtils;

/**
 * Network state and the signatures of signed backend requests.
 */
public class NetworkUtil {

    /**
     * Signs the parameters as they stand: "key=value" pairs in key order joined by "&".
     */
    public static String sign(Map<String, Object> params) {
        StringBuilder text = new StringBuilder();
        // The TreeMap copy sorts by String order, which is case-sensitive, so {b=2, a=1} signs
        // "a=1&b=2". A null key makes the copy throw, and a null value is written as "null".
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return SignUtils.sign(text.toString());
    }

    /**
     * The red-packet form: only the values, in key order, joined by "&".
     */
    public static String signPacket(Map<String, Object> params) {
        StringBuilder text = new StringBuilder();
        // {b=2, a=1} signs "1&2": the keys only fix the order.
        for (Object value : new TreeMap<>(params).values()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(value);
        }
        return SignUtils.sign(text.toString());
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager or no active network, the result is false here and -1 below.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The active network's type (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, ...), -1 when there is
     * none.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }
}
