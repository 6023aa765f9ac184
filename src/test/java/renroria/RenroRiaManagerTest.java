package renroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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

import data.TestDatabases;
import json.JsonHolder;
import json.WalletRouter;
import store.AddressStore;

@RunWith(RobolectricTestRunner.class)
public class RenroRiaManagerTest {

    public static class StepActivity extends BaseActivity {
    }

    @Before
    public void setUp() {
        TestDatabases.open();
        AddressStore.loadAddresses();
    }

    @After
    public void tearDown() throws Exception {
        TestDatabases.close();
    }

    @Test
    public void flowSavesTheWalletAndGoesBackToItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StepActivity step = Robolectric.buildActivity(StepActivity.class).setup().get();
        assertSame(step, WalletRouter.getInstance().getCurrentActivity());

        RenroRiaManager manager = RenroRiaManager.getInstance();
        manager.setProcess(new RenroRia(MainActivity.class, new JsonHolder("{\"name\":\"imported\"}"), true));
        WalletData wallet = new WalletData();
        wallet.setName(manager.getData().getString("name"));
        wallet.setAddress("0x52908400098527886E0F7030069857D2E4169EE7");
        manager.saveWallet(wallet);
        assertEquals("imported", AddressStore.getInstance().getCurrentWallet().getName());

        manager.reset();
        assertTrue(step.isFinishing());
        assertFalse(main.isFinishing());
        assertNotSame(manager, RenroRiaManager.getInstance());
    }
}
