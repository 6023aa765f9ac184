/*
 * Reads the app's manifest meta-data on each call to tell whether this build names a distribution
 * channel.
 */
package channel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import app.config.AppContext;

/**
 * The distribution channel of this build: a build for an app store's channel names it in the
 * manifest's application meta-data CHANNEL; the vendor's own build has none.
 */
public class ChannelUtil {

    public static final String CHANNEL_KEY = "CHANNEL";

    public static boolean isChannelBuild() {
        Context context = AppContext.getContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle, a missing CHANNEL entry or an empty string all count as
            // no channel.
            return metaData != null && !TextUtils.isEmpty(metaData.getString(CHANNEL_KEY));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the build is treated as having no channel.
            return false;
        }
    }
}
