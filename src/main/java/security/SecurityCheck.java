/*
 * Detects risky runtime environments, such as root, emulators, app-cloning containers and hooking
 * tools, by probing Build fields, files, /proc, installed packages and system services. scanRisks
 * is the entry point: when global config and a stored no-remind preference allow it, it runs
 * collectRiskTypes on an io thread and shows AppRiskDialog on the main thread with the resulting
 * tags. Each of the three category checks tries its probes in a fixed order, stops at the first
 * hit and logs one StatTracker event keyed as category_reason_fingerprint. collectRiskTypes calls
 * neither isHookedEnv nor isRooted.
 */
package security;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.fenmenix.dialog.security.app.AppRiskDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.ErrorConsumer;

import json.PrefUtils;

import app.tracking.StatTracker;

import app.config.AppConfigManager;
import app.config.AppContext;

import io.reactivex.Observable;

public class SecurityCheck {

    /**
     * True only when the active network runs over a VPN transport and also has internet
     * capability; with no active network the capabilities are null and the result is false.
     */
    public static boolean isVpnActive(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities == null) {
            return false;
        }
        boolean isVpn = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        boolean isInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        return isVpn && isInternet;
    }

    /**
     * Tries the data-path, cloned-package and maps probes in that order, and the first hit names
     * the reason. Example: a files dir outside both expected paths gives "path", logs
     * virtual_path_<fingerprint> and skips the other two probes.
     */
    public static boolean detectVirtual(Context context) {
        String type = null;
        if (isDataPathAbnormal(context)) {
            type = "path";
        } else if (isCloned(context)) {
            type = "package";
        } else if (hasVirtualAppMaps()) {
            type = "maps";
        }
        if (type != null) {
            reportRisk(context, RiskType.VIRTUAL, type);
            return true;
        }
        return false;
    }

    /**
     * The device argument is ignored; this only forwards to collectRiskTypes, so it fits the map
     * step in scanRisks, which passes its seed value here.
     */
    public static List collectRisks(Context context, String device) throws Exception {
        return collectRiskTypes(context);
    }

    /**
     * Does nothing when global config turns risk display off or when the list is null or empty;
     * otherwise it builds and shows the dialog with the tags, and scanRisks calls it on the main
     * thread.
     */
    public static void showRiskDialog(Context context, List types) throws Exception {
        if (!AppConfigManager.getInstance().getGlobalConfig().isShowRisks()) {
            return;
        }
        if (types == null || types.isEmpty()) {
            return;
        }
        new AppRiskDialog(context, types).show();
    }

    /**
     * True when the SensorManager has no default light sensor; isEmulator uses this as one of its
     * signals.
     */
    public static boolean lacksLightSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        boolean lacksLightSensor = lightSensor == null;
        if (lacksLightSensor) {
            return true;
        }
        return false;
    }

    /**
     * Skips all work when detection is off in global config or when the user has set the
     * "appSecurityNoRemind" preference. The cast assumes a Boolean is stored under that key.
     */
    public static void scanRisks(Context applicationContext) {
        boolean detectRisks = AppConfigManager.getInstance().getGlobalConfig().isDetectRisks();
        if (!detectRisks) {
            return;
        }

        boolean noRemind = (Boolean) PrefUtils.get(applicationContext, "appSecurityNoRemind", false);
        if (noRemind) {
            return;
        }

        // The just() item only starts the chain. Collection runs on the io scheduler because it
        // spawns a process and reads files, and the dialog is shown on the main thread; errors are
        // only printed.
        Observable.just("")
                .map(input -> collectRisks(applicationContext, input))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(types -> showRiskDialog(applicationContext, types), new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Logs one tracker event whose key is type_reason_fingerprint, for example root_su_ followed
     * by manufacturer, brand, model and release joined with underscores.
     */
    public static void reportRisk(Context context, String type, String reason) {
        StatTracker.logAppRisk(context, buildReportKey(type, reason));
    }

    /**
     * Lowercases Build.BOARD and tests it for the substring "android" or "goldfish"; a null board
     * gives false.
     */
    public static boolean isAndroidBoard() {
        String board = Build.BOARD;
        if (board == null) {
            return false;
        }
        board = board.toLowerCase();
        boolean android = board.contains("android");
        boolean goldfish = board.contains("goldfish");
        return android || goldfish;
    }

    /**
     * Runs cat on /proc/cpuinfo, joins all lines with no separator, then searches the lowercased
     * text for "intel" or "amd". On IOException the text stays empty and the result is false.
     */
    public static boolean isIntelOrAmdCpu() {
        String cpuInfo = "";
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            StringBuffer builder = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            try {
                String str;
                while ((str = reader.readLine()) != null) {
                    builder.append(str);
                }
            } finally {
                // Closing the reader and destroying the process in finally releases both even when
                // reading throws.
                reader.close();
                process.destroy();
            }
            cpuInfo = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        cpuInfo = cpuInfo.toLowerCase();
        boolean intel = cpuInfo.contains("intel");
        boolean amd = cpuInfo.contains("amd");
        return intel || amd;
    }

    public static boolean isEmulatorBuild() {
        // Any one Build marker is enough. The FINGERPRINT prefix, MODEL, MANUFACTURER, BRAND and
        // DEVICE checks are case-sensitive, while the "vbox" and "test-keys" checks lowercase the
        // fingerprint first.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * Exact match of the lowercased Build.HARDWARE against a fixed list, so a value that only
     * contains a listed name, such as "vbox86p", does not match.
     */
    public static boolean isEmulatorHardware() {
        String hardware = Build.HARDWARE;
        if (hardware == null) {
            return false;
        }
        hardware = hardware.toLowerCase();
        switch (hardware) {
            case "android_x86":
            case "intel":
            case "ttvm":
            case "cancro":
            case "nox":
            case "vbox":
            case "vbox86":
                return true;
            default:
                return false;
        }
    }

    /**
     * Substring match of the lowercased Build.MANUFACTURER against the two listed names; a null
     * manufacturer gives false.
     */
    public static boolean isEmulatorManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            return false;
        }
        manufacturer = manufacturer.toLowerCase();
        boolean genymotion = manufacturer.contains("genymotion");
        boolean netEase = manufacturer.contains("netease");
        return genymotion || netEase;
    }

    /**
     * Short-circuits in order: the package scan, the mapped libraries, the stack frames, then the
     * running services.
     */
    public static boolean isHookedEnv(Context context) {
        return hasHookAppInstalled(context) || hasHookLibraryMapped() || hasHookStackTrace() || isFridaRunning(context);
    }

    // Looks for Substrate or Xposed libraries mapped into this process
    public static boolean hasHookLibraryMapped() {
        // Reads this process's maps file and keeps the last space-separated field of each line
        // ending in .so or .jar, which is the mapped file path. The set removes duplicates before
        // the names are checked, and any read error is printed and gives false.
        try {
            Set<String> libs = new HashSet<>();
            int pid = android.os.Process.myPid();
            String path = "/proc/" + pid + "/maps";
            BufferedReader reader = new BufferedReader(new FileReader(path));
            String str;
            while ((str = reader.readLine()) != null) {
                if (str.endsWith(".so") || str.endsWith(".jar")) {
                    // lastIndexOf returns -1 when a line has no space, so n becomes 0 and the
                    // whole line is kept.
                    int n = str.lastIndexOf(" ") + 1;
                    String el = str.substring(n);
                    libs.add(el);
                }
            }
            reader.close();

            for (String el : libs) {
                if (el.contains("com.saurik.substrate")) {
                    return true;
                }
                if (el.contains("XposedBridge.jar")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true on the first exact match of an installed package name against the three fixed
     * ids; all other names are ignored.
     */
    public static boolean hasHookAppInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            String packageName = packageInfo.packageName;
            if (packageName.equals("de.robv.android.xposed.installer")) {
                return true;
            }
            if (packageName.equals("com.saurik.substrate")) {
                return true;
            }
            if (packageName.equals("org.meowcat.edxposed.manager")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks up to 300 running services for a process name containing "fridaserver". The loop does
     * not stop early, so found only records whether any service matched.
     */
    public static boolean isFridaRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        boolean found = false;
        List<ActivityManager.RunningServiceInfo> service = activityManager.getRunningServices(300);
        if (service != null) {
            for (int i = 0; i < service.size(); i++) {
                String process = service.get(i).process;
                if (process.contains("fridaserver")) {
                    found = true;
                }
            }
        }
        return found;
    }

    // Inspects the current call stack for frames injected by hooking frameworks
    public static boolean hasHookStackTrace() {
        // Throws and catches an exception only to capture the current call stack, then walks its
        // frames from the innermost outward.
        try {
            throw new Exception("find hook");
        } catch (Exception e) {
            StackTraceElement[] elements = e.getStackTrace();
            int count = 0;
            for (StackTraceElement element : elements) {
                if (element.getClassName().equals("com.android.internal.os.ZygoteInit")) {
                    // The counter runs across the whole trace, so a second ZygoteInit frame
                    // anywhere in the stack returns true.
                    if (++count == 2) {
                        return true;
                    }
                }
                if (element.getClassName().equals("com.saurik.substrate.MS$2") &&
                        element.getMethodName().equals("invoked")) {
                    return true;
                }
                if (element.getClassName().equals("de.robv.android.xposed.XposedBridge") &&
                        element.getMethodName().equals("main")) {
                    return true;
                }
                if (element.getClassName().equals("de.robv.android.xposed.XposedBridge") &&
                        element.getMethodName().equals("handleHookedMethod")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks only for the package named in hasMagiskPackage, by installed package or by known data
     * paths; it is separate from isRootDevice, which collectRiskTypes uses.
     */
    public static boolean isRooted(Context context) {
        return hasMagiskPackage(context) || hasMagiskFiles();
    }

    public static boolean hasMagiskPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            String packageName = packageInfo.packageName;
            if (packageName.equals("com.topjohnwu.magisk")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as one listed app-data or storage path for that package exists; existence alone
     * counts, and no contents are read.
     */
    @SuppressLint("SdCardPath")
    public static boolean hasMagiskFiles() {
        String[] paths = new String[]{
                "/data/app/com.topjohnwu.magisk",
                "/data/user_de/0/com.topjohnwu.magisk",
                "/config/sdcardfs/com.topjohnwu.magisk",
                "/data/data/com.topjohnwu.magisk",
                "/data/media/0/Android/data/com.topjohnwu.magisk",
                "/mnt/runtime/default/emulated/0/Android/data/com.topjohnwu.magisk",
                "/config/sdcardfs/com.topjohnwu.magisk",
        };
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the root, emulator and virtual checks in that order, and each may log its own tracker
     * event. Example: a rooted emulator gives [root, emulator]. An empty list means nothing
     * matched, and showRiskDialog then does nothing.
     */
    public static List<String> collectRiskTypes(Context context) {
        List<String> result = new ArrayList<>();
        if (isRootDevice()) {
            result.add(RiskType.ROOT);
        }
        if (isEmulator(context)) {
            result.add(RiskType.EMULATOR);
        }
        if (detectVirtual(context)) {
            result.add(RiskType.VIRTUAL);
        }
        return result;
    }

    /**
     * Six probes in a fixed order, and the first hit wins: build markers give "feature", cpuinfo
     * gives "cpu", a missing light sensor gives "notLightSensor", then hardware, manufacturer and
     * board. Example: with no build markers and no "intel" or "amd" in cpuinfo, a device without a
     * light sensor logs only emulator_notLightSensor.
     */
    public static boolean isEmulator(Context context) {
        String type = null;
        if (isEmulatorBuild()) {
            type = "feature";
        } else if (isIntelOrAmdCpu()) {
            type = "cpu";
        } else if (lacksLightSensor(context)) {
            type = "notLightSensor";
        } else if (isEmulatorHardware()) {
            type = "hardware";
        } else if (isEmulatorManufacturer()) {
            type = "manufacturer";
        } else if (isAndroidBoard()) {
            type = "board";
        }
        if (type != null) {
            reportRisk(context, RiskType.EMULATOR, type);
            return true;
        }
        return false;
    }

    public static boolean isRootDevice() {
        // This method takes no Context, so one is fetched from AppContext only when a probe hits;
        // on the no-risk path it stays null and reportRisk is not called.
        Context context = null;
        String type = null;
        // Probe order is test-keys tags ("testSystem"), then listed su files ("file"), then an
        // executable su in common bin directories ("su").
        if (hasTestKeys()) {
            context = AppContext.getContext();
            type = "testSystem";
        } else if (hasSuFile()) {
            context = AppContext.getContext();
            type = "file";
        } else if (hasSuBinary()) {
            context = AppContext.getContext();
            type = "su";
        }
        if (type != null) {
            reportRisk(context, RiskType.ROOT, type);
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when Build.TAGS contains "test-keys"; null tags give false.
     */
    public static boolean hasTestKeys() {
        String tag = Build.TAGS;
        return tag != null && tag.contains("test-keys");
    }

    /**
     * True when any listed path exists; unlike hasSuBinary, it does not check whether the file is
     * executable.
     */
    public static boolean hasSuFile() {
        String[] paths = new String[]{
                "/su", "/su/bin/su", "/sbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/data/local/su", "/system/xbin/su",
                "/system/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
                "/system/bin/cufsdosck", "/system/xbin/cufsdosck",
                "/system/bin/cufsmgr", "/system/xbin/cufsmgr",
                "/system/bin/cufaevdd", "/system/xbin/cufaevdd",
                "/system/bin/conbb", "/system/xbin/conbb",
        };
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends "su" to each directory and requires the file to both exist and be executable.
     */
    public static boolean hasSuBinary() {
        String[] paths = {"/system/bin/",
                "/system/xbin/",
                "/system/sbin/",
                "/sbin/",
                "/vendor/bin/",
                "/su/bin/"};
        for (String path : paths) {
            try {
                File file = new File(path + "su");
                if (file.exists() && file.canExecute()) {
                    return true;
                }
            } catch (Exception e) {
                // An exception from the file checks ends the scan and returns false, even if later
                // directories were not tried.
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    // Looks for known app-cloning containers mapped into this process
    public static boolean hasVirtualAppMaps() {
        // Scans each line of /proc/self/maps for any listed package name and returns true on the
        // first match; a read error returns false. The finally block closes the reader on every
        // path, including the early return.
        String[] packages = {
                "com.bly.dkplat",
                "com.by.chaos",
                "com.lbe.parallel",
                "com.excelliance.dualaid",
                "com.lody.virtual",
                "com.qihoo.magic",
                "com.dual.dualgenius",
                "com.jiubang.commerce.gomultiple"
        };
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            String str;
            while ((str = reader.readLine()) != null) {
                for (String packageName : packages) {
                    if (str.contains(packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ignore) {
            }
        }
        return false;
    }

    // More than one installed package with this app's name means the app was cloned
    public static boolean isCloned(Context context) {
        // Counts only on SDK versions below R; from R on the count stays 0 and the result is
        // false. Any exception is swallowed, and the result uses the count reached so far.
        int count = 0;
        try {
            String packageName = context.getPackageName();
            PackageManager manager = context.getPackageManager();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                List<PackageInfo> packages = manager.getInstalledPackages(0);
                for (PackageInfo info : packages) {
                    if (packageName.equals(info.packageName)) {
                        count++;
                    }
                }
            }
        } catch (Exception ignore) {}
        return count > 1;
    }

    // The files dir lies outside the usual app data paths
    @SuppressLint("SdCardPath")
    public static boolean isDataPathAbnormal(Context context) {
        // The path counts as abnormal only when it equals neither /data/data/<pkg>/files nor
        // /data/user/<userId>/<pkg>/files. Example: uid 1010123 divided by 100000 gives user 10,
        // so /data/user/10/<pkg>/files is accepted.
        String abnormalPath = null;
        String path = context.getFilesDir().getAbsolutePath();
        String packageName = context.getPackageName();
        String data = "/data/data/" + packageName + "/files";
        // The app's own user (0 for the owner, another id for a secondary user or work profile).
        String data2 = "/data/user/" + (android.os.Process.myUid() / 100000) + "/" + packageName + "/files";
        if (!data.equals(path) && !data2.equals(path)) {
            abnormalPath = path;
        }
        return abnormalPath != null;
    }

    /**
     * Joins manufacturer, brand, model and release version with underscores; if building the
     * string throws, the result is an empty string.
     */
    public static String getDeviceFingerprint() {
        try {
            return Build.MANUFACTURER + "_" +
                    Build.BRAND + "_" +
                    Build.MODEL + "_" +
                    Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Example: type "emulator" and reason "cpu" give emulator_cpu_ followed by the device
     * fingerprint.
     */
    public static String buildReportKey(String type, String reason) {
        return type + "_" + reason + "_" + getDeviceFingerprint();
    }
}
