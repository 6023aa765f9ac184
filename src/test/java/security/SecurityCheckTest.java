/*
 * Checks SecurityCheck's risk scan: the app config stored in preferences decides whether the scan
 * runs, and when it does, the risks found are listed in an AppRiskDialog. Rx work is forced onto
 * the calling thread so the scan completes inside scanRisks, and the main looper is then idled so
 * the dialog is shown. A further test covers the files-path check alone for a secondary user.
 */
package security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.dialog.security.app.AppRiskDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import app.config.AppContext;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import json.PrefUtils;
import core.AppStartWork;

/**
 * Under Robolectric the device has no light sensor and its files folder lies outside /data, so the
 * scan finds the emulator and virtual risks.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityCheckTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // App start-up work must finish before the scan reads the config and the context.
        AppStartWork.await();
        // Trampoline schedulers run the scan's background and main-thread steps synchronously, so
        // the tests need no waiting.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        context = AppContext.getContext();
    }

    @After
    public void tearDown() {
        // Resetting the plugin hooks keeps the trampoline schedulers from leaking into other test
        // classes.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void scanShowsTheRisksWhenTheConfigEnablesIt() {
        // Both flags are on, so the scan runs and also shows what it found.
        PrefUtils.put(context, "appConfigJson", "{\"detect_risks\":true,\"show_risks\":true}");

        SecurityCheck.scanRisks(context);
        // Runs the tasks posted to the main looper, which include showing the dialog.
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppRiskDialog);
        String risks = ((TextView) dialog.findViewById(R.id.tv_risks)).getText().toString();
        assertTrue(risks, risks.contains(context.getString(R.string.app_risk_emulator)));
        assertTrue(risks, risks.contains(context.getString(R.string.app_risk_virtual)));
    }

    @Test
    public void aSecondaryUsersFilesFolderIsNoVirtualContainer() {
        // An Android uid is the user id times 100000 plus the app id, so this makes the process
        // look like app 10123 running as user 10.
        ShadowProcess.setUid(10 * 100000 + 10123);
        Context profile = new ContextWrapper(context) {
            @Override
            public File getFilesDir() {
                // A files folder under /data/user/10 matches the user in the uid, so the check
                // must not report it.
                return new File("/data/user/10/" + getPackageName() + "/files");
            }
        };
        assertFalse(SecurityCheck.isDataPathAbnormal(profile));
    }

    @Test
    public void noScanWhenTheConfigDisablesIt() {
        // detect_risks is off, so nothing is scanned and no dialog appears even though show_risks
        // is on.
        PrefUtils.put(context, "appConfigJson", "{\"detect_risks\":false,\"show_risks\":true}");

        SecurityCheck.scanRisks(context);
        ShadowLooper.idleMainLooper();

        assertNull(ShadowDialog.getLatestDialog());
    }
}
