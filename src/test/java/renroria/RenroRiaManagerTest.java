/*
 * Checks RenroRiaManager, which holds a flow's data, saves wallets and ends the flow. Each test
 * starts on fresh test databases with the address store reloaded from them, so wallet state does
 * not leak between tests. The first test stacks a step screen on the launcher, runs a flow that
 * saves a wallet, then resets and checks that only the step screen finishes and that the launcher
 * shows the new wallet; the second checks that wallets saved back to back get distinct wids.
 */
package renroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fenmenix.R;
import com.fenmenix.activity.base.BaseActivity;
import com.fenmenix.activity.main.MainActivity;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.mode.temp.RenroRia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import data.TestDatabases;
import json.JsonHolder;
import json.WalletRouter;
import store.AddressStore;

@RunWith(RobolectricTestRunner.class)
public class RenroRiaManagerTest {

    /**
     * An empty BaseActivity subclass standing for a screen opened during the flow; reset is
     * expected to finish it.
     */
    public static class StepActivity extends BaseActivity {
    }

    @Before
    public void setUp() {
        TestDatabases.open();
        // Loading after the databases are open makes the store start from the empty test data.
        AddressStore.loadAddresses();
    }

    @After
    public void tearDown() throws Exception {
        // Closing after each test gives the next one fresh databases.
        TestDatabases.close();
    }

    @Test
    public void flowSavesTheWalletAndGoesBackToItsScreen() {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = launcher.get();
        StepActivity step = Robolectric.buildActivity(StepActivity.class).setup().get();
        // Stopping the launcher leaves the step screen in front, which WalletRouter must report as
        // the current activity.
        launcher.pause().stop();
        assertSame(step, WalletRouter.getInstance().getCurrentActivity());

        RenroRiaManager manager = RenroRiaManager.getInstance();
        // The flow names MainActivity as the screen to return to and carries the wallet name in
        // its data.
        manager.setProcess(new RenroRia(MainActivity.class, new JsonHolder("{\"name\":\"imported\"}"), true));
        WalletData wallet = new WalletData();
        wallet.setName(manager.getData().getString("name"));
        wallet.setAddress("0x52908400098527886E0F7030069857D2E4169EE7");
        manager.saveWallet(wallet);
        // saveWallet also makes the saved wallet current in AddressStore.
        assertEquals("imported", AddressStore.getInstance().getCurrentWallet().getName());

        manager.reset();
        // reset finishes the screen stacked above the return target but leaves MainActivity open,
        // and drops the singleton, so the next getInstance builds a new manager.
        assertTrue(step.isFinishing());
        assertFalse(main.isFinishing());
        assertNotSame(manager, RenroRiaManager.getInstance());
        // Back at the front, the launcher shows the wallet the flow saved.
        launcher.restart().resume();
        assertEquals("Current wallet: imported", ((TextView) main.findViewById(R.id.tv_wallet)).getText().toString());
    }

    @Test
    public void twoNewWalletsSavedInARowGetTheirOwnWid() {
        WalletData first = new WalletData();
        first.setName("first");
        first.setAddress("0x52908400098527886E0F7030069857D2E4169EE7");
        WalletData second = new WalletData();
        second.setName("second");
        second.setAddress("0x8617E340B3D01FA5F11F306F4090FD50E238070D");
        // Neither wallet has a wid set, so saveWallet has to assign one to each.
        RenroRiaManager.getInstance().saveWallet(first);
        RenroRiaManager.getInstance().saveWallet(second);

        assertEquals(2, AddressStore.getInstance().getWallets().size());
        assertNotEquals(first.getWid(), second.getWid());
        // The wallet saved last becomes the current one.
        assertEquals("second", AddressStore.getInstance().getCurrentWallet().getName());
    }
}
