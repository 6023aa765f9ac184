/*
 * Groups static helpers: environment and user-type flags read from PrefUtils, null-safe text and
 * number parsing, URL host, title and favicon derivation, clipboard and intent launching, and text
 * field and input trimming. Several helpers build on one another: getTitleFromUrl and
 * getLogoFromUrl both go through getHost.
 */
package json;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.chain.BlockchainManager;

import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.Blockchain;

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
        // An unset key reads as "", so when neither this nor isBetaEnv matches, the app is on
        // production.
        return "test".equals(PrefUtils.get(AppContext.getContext(), ENV_KEY, ""));
    }

    public static boolean isBetaEnv() {
        return "beta".equals(PrefUtils.get(AppContext.getContext(), ENV_KEY, ""));
    }

    public static boolean isUsTypeZero(Context context) {
        // The default 1 makes an unset key count as non-zero. The key must have been stored as an
        // Integer for the cast and the read to hold.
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
     * Ends a base URL with "/", so that a relative path can be appended.
     */
    public static String formatBaseUrl(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The number, or 0 when the text is not one.
     */
    public static int parseInt(String text) {
        try {
            // null (whose trim throws), blanks, decimals and values beyond int range such as
            // "3000000000" all land in the catch and give 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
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
        // Integer division drops the milliseconds: 12999 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getAddress(WalletData walletData) {
        return walletData.getAddress();
    }

    /**
     * The number in text, or 0 when text is empty or not a number.
     */
    public static double parseDouble(String text) {
        try {
            // Double.parseDouble also accepts "1e3", "NaN" and "Infinity". null and malformed text
            // give 0.
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * What others send to: the account name on account chains (EOS family, IOST), else the address.
     */
    public static String getWalletAddress(WalletData wallet) {
        // An unknown chain id gives a null blockchain and falls back to the address.
        Blockchain blockchain = BlockchainManager.getInstance().getBlockchain(wallet.getBlockChainId());
        if (blockchain != null && ("eosio".equals(blockchain.getChainName()) || "iost".equals(blockchain.getChainName()))) {
            return wallet.getName();
        }
        return wallet.getAddress();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label "text" is only metadata; the pasted content is the given text.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * null becomes "".
     */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * The URL's host, e.g. "app.uniswap.org"; null for empty text or a URL without one.
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A URL without a scheme, such as "example.com/a", parses as a relative path and has no
        // host, so it gives null.
        return Uri.parse(url.trim()).getHost();
    }

    /**
     * A title for a bare URL: its host without a leading "www.", or the URL itself when it has
     * no host.
     */
    public static String getTitleFromUrl(String url) {
        String host = getHost(url);
        if (TextUtils.isEmpty(host)) {
            return nullToEmpty(url);
        }
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    /**
     * The site's icon, scheme://host/favicon.ico; "" when the URL has no host.
     */
    public static String getLogoFromUrl(String url) {
        String host = getHost(url);
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        Uri uri = Uri.parse(url.trim());
        return uri.getScheme() + "://" + uri.getAuthority() + "/favicon.ico";
    }

    /**
     * Opens the URL in the phone's browser (or whichever app takes it).
     */
    public static void openExternal(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity needs NEW_TASK. If no app
        // handles the URL, startActivity throws ActivityNotFoundException.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The device runs in Android's low-RAM mode, where the app keeps its lists short.
     */
    public static boolean isLimitedMode() {
        ActivityManager manager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return manager.isLowRamDevice();
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(activity.getColor(colorRes));
    }

    /**
     * The view's text without its surrounding blanks.
     */
    public static String getText(TextView view) {
        return view.getText() == null ? "" : view.getText().toString().trim();
    }

    /**
     * Sets the text; an input field keeps its cursor at the end. null clears it.
     */
    public static void setText(TextView view, String text) {
        // setText replaces the text, and the caret is then moved to the new end, which is what the
        // length read afterwards gives.
        view.setText(text == null ? "" : text);
        if (view instanceof EditText) {
            ((EditText) view).setSelection(view.getText().length());
        }
    }

    /**
     * The same EVM-style address, whatever the letter case; two empty ones are not.
     */
    public static boolean isSameAddress(String a, String b) {
        // A null or empty first address always gives false, and a null second address fails
        // equalsIgnoreCase.
        return !TextUtils.isEmpty(a) && a.equalsIgnoreCase(b);
    }

    /**
     * Cuts the typed number to at most decimals digits after the point ("1.23456" with 4 keeps
     * "1.2345"); with 0 decimals the point goes too.
     */
    public static void limitDecimals(Editable editable, int decimals) {
        String text = editable.toString();
        int point = text.indexOf('.');
        if (point < 0) {
            return;
        }
        // "1.23456" with 4: point is 1, end is 6, and the one character past it is deleted. With
        // 0, end is the point itself, so "1.5" becomes "1". A negative count acts like 0.
        int end = decimals <= 0 ? point : point + 1 + decimals;
        if (text.length() > end) {
            // When this runs from afterTextChanged, the delete calls the watcher again; that
            // second pass finds the length equal to end and deletes nothing, so the loop stops.
            editable.delete(end, text.length());
        }
    }
}
