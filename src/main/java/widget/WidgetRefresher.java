/*
 * Walks every installed widget provider and keeps this app's ones that have widgets placed. Each
 * of those gets an explicit update broadcast listing its widget ids.
 */
package widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

/**
 * Asks the app's home-screen widgets to draw themselves again.
 */
public class WidgetRefresher {

    /**
     * Sends each of the app's widget providers that has widgets placed an update for them.
     */
    public static void refresh(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            if (!info.provider.getPackageName().equals(context.getPackageName())) {
                continue;
            }
            int[] ids = manager.getAppWidgetIds(info.provider);
            // Providers with no placed widgets get no broadcast.
            if (ids.length == 0) {
                continue;
            }
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // The explicit component sends the update only to that provider, with all its ids in
            // one intent.
            intent.setComponent(info.provider);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        }
    }
}
