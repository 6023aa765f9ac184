// TEMPORARY stand-in for the first-commit app.tracking.StatTracker (src/main/java, still excluded from the
// build until issue 8 brings it in): logStat, as that file writes it, for app.chain.rpc.TransactionHelper,
// DappHelper, MoacChain and SuiChain; the device id is the one Android gives (that file asks the missing
// DeviceUtil). The event methods DappHelper, MoacChain and SuiChain also call (logDappCollect,
// logDappBrowser, logPullOpenDapp, logActiveDevices), the four logCardDeposit* methods of
// DradeTiaDepositFlow and EthTransferActivity's logTransferPageClick, logContactListShow and
// logTransferMethods record nothing here, as their delivery (EventBuilder)
// is issue 8's. Its folder is off the excluded path so that the compiler takes it. Delete this file when
// the first-commit file compiles.
package app.tracking;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.config.AppConfigManager;
import app.config.AppContext;

import json.PrefUtils;

public class StatTracker {

    public static String deviceId;

    public static void logPullOpenDapp(Context context, String source, String url) {
    }

    public static void logDappBrowser(Context context, String url, String from) {
    }

    public static void logDappCollect(Context context, String url, boolean isCollect) {
    }

    public static void logCardDepositCrossChain(Context context, String status) {
    }

    public static void logCardDepositErc20(Context context, String status) {
    }

    public static void logCardDepositFiat(Context context, String status) {
    }

    public static void logCardDepositNativeToken(Context context, String status) {
    }

    // Appends a "|"-separated line to the locally buffered stat data.
    public static void logStat(String uid, String... item) {
        if (AppConfigManager.getInstance().getGlobalConfig().getLog() == 0) return;
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : item) {
            stringBuilder.append("|" + s);
        }
        String stat = (String) PrefUtils.get(AppContext.getContext(), "stat_data", "") + uid + "|"
                + deviceId + stringBuilder.toString() + "\n";
        PrefUtils.put(AppContext.getContext(), "stat_data", stat);
    }

    public static void logActiveDevices(Context context, String chain) {
    }

    public static void logBtcQrcodeOptions(Context context, String type) {
    }

    public static void logKeypalQrVerify(Context context) {
    }

    public static void logTransferPageClick(Context context, String type) {
    }

    public static void logContactListShow(Context context, String from) {
    }

    public static void logTransferMethods(Context context, String entry) {
    }
}
