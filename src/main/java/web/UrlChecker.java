/*
 * Recognizes links in the app's own scheme and opens them in the matching screen. It returns false
 * so that the caller can load any other link itself.
 */
package web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Links that the app handles itself: those in its own "tp" scheme, such as tp://localDappBrowser.
 */
public class UrlChecker {

    public static final String NATIVE_SCHEME = "tp";

    public static boolean isNativeScheme(String url) {
        return !TextUtils.isEmpty(url) && NATIVE_SCHEME.equals(Uri.parse(url.trim()).getScheme());
    }

    /**
     * Opens the link in the screen of this app that declares it, and tells whether there was one;
     * false leaves the link to the caller (the web browser screen).
     */
    public static boolean isOpenInApp(Context context, String url) {
        if (!isNativeScheme(url)) {
            return false;
        }
        // The intent is limited to this package; a null from resolveActivity means no screen here
        // declares the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())).setPackage(context.getPackageName());
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
