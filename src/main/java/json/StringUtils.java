package json;

import android.app.Activity;
import android.content.Context;

import com.fenmenix.db.model.wallet.WalletData;

import app.config.AppContext;

/**
 * String and navigation helpers, and the build environment setting. Only the members their callers
 * use, for now.
 */
public class StringUtils {

    /**
     * Preference holding the environment the app talks to: "test", "beta" or empty for production.
     */
    public static final String ENV_KEY = "appEnv";
    /**
     * Preference holding the user type sent as us_type (1 unless set).
     */
    public static final String US_TYPE_KEY = "usType";

    public static boolean isTestEnv() {
        return "test".equals(PrefUtils.get(AppContext.getContext(), ENV_KEY, ""));
    }

    public static boolean isBetaEnv() {
        return "beta".equals(PrefUtils.get(AppContext.getContext(), ENV_KEY, ""));
    }

    public static boolean isUsTypeZero(Context context) {
        return (Integer) PrefUtils.get(context, US_TYPE_KEY, 1) == 0;
    }

    /**
     * Equal texts; two nulls are equal.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * null becomes "", other text loses its surrounding blanks.
     */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * Moves the app's task to the back, which shows the app the user came from (a dApp's browser).
     */
    public static void backToPreviousApp(Activity activity) {
        if (activity != null) {
            activity.moveTaskToBack(true);
        }
    }

    /**
     * The URL trimmed and ending with "/", so that paths can be appended to it.
     */
    public static String formatUrl(String url) {
        String trimmed = url == null ? "" : url.trim();
        return trimmed.endsWith("/") ? trimmed : trimmed + "/";
    }

    /**
     * Seconds since the epoch, as text.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getAddress(WalletData walletData) {
        return walletData.getAddress();
    }
}
