/*
 * Reads device and install facts on demand from the application context, Build and the package
 * manager. Only getDeviceId writes anything, storing its generated id in preferences. The version
 * getters share one package lookup helper and fall back to a default when it fails.
 */
package com.fenmenix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

import app.config.AppContext;
import json.PrefUtils;

/**
 * Facts about this install and device that the backend requests carry: the install's device id,
 * the system's Android id, the app's version and the Android release.
 */
public class DeviceUtil {

    public static final String DEVICE_ID_KEY = "deviceId";

    /**
     * A random id made on first use and kept in preferences, so it lasts as long as the install.
     */
    public static synchronized String getDeviceId() {
        Context context = AppContext.getContext();
        String deviceId = (String) PrefUtils.get(context, DEVICE_ID_KEY, "");
        // An empty stored value means no id was made yet; synchronized stops two first calls from
        // each making and saving a different id.
        if (deviceId.isEmpty()) {
            // A random UUID without its dashes: 36 characters become 32 hex digits.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            PrefUtils.put(context, DEVICE_ID_KEY, deviceId);
        }
        return deviceId;
    }

    /**
     * The system's Android id, which outlives a reinstall.
     */
    public static String getDeviceIdentifier() {
        return Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The app's version code, as text.
     */
    public static String getSoftwareVersion() {
        PackageInfo info = packageInfo();
        // Falls back to "0" when the package lookup fails, where getVersionName falls back to an
        // empty string.
        return info == null ? "0" : String.valueOf(info.getLongVersionCode());
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    private static PackageInfo packageInfo() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException becomes null, so each caller picks its own default.
            return null;
        }
    }
}
