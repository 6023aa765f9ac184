/*
 * Checks that a second DbManager.init keeps the first instance and that both databases are opened
 * in the application's database folder.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.fenmenix.db.room.model.PrivacySpace;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    @After
    public void tearDown() throws Exception {
        TestDatabases.close();
    }

    @Test
    public void opensBothDatabasesOnceInTheApplicationFolder() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The first init gets an Activity; the path checks below still expect the files under the
        // application's folder.
        DbManager.init(activity);
        DbManager first = DbManager.getInstance();
        DbManager.init(app);
        // The second init, given the Application, must keep the instance from the first call.
        assertSame(first, DbManager.getInstance());

        PrivacySpace space = new PrivacySpace();
        space.setSpaceId("s1");
        first.getDatabase().getPrivacySpaceDao().insert(space);
        assertEquals(1, first.getDatabase().getPrivacySpaceDao().findAll().size());
        // Counting wallets reads the second database, which starts empty.
        assertEquals(0, first.getDaoSession().getWalletDataDao().count());
        assertTrue(app.getDatabasePath("fenmenix_room.db").exists());
        assertTrue(app.getDatabasePath("fenmenix.db").exists());
    }
}
