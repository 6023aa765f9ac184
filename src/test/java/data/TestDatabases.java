/*
 * Pairs each test's DbManager with that test's application.
 */
package data;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Opens DbManager on the test's application and closes it afterwards, so that the next test (with
 * a new application and data folder) opens its own databases.
 */
public final class TestDatabases {

    public static DbManager open() {
        DbManager.init(RuntimeEnvironment.getApplication());
        return DbManager.getInstance();
    }

    public static void close() throws Exception {
        DbManager manager = DbManager.getInstance();
        // Both databases are closed before the singleton is dropped, so no open handle outlives
        // the test.
        manager.getDatabase().close();
        manager.getDaoSession().getDatabase().close();
        // Clearing the private static field by reflection makes the next DbManager.init build a
        // new instance instead of reusing this closed one.
        Field instance = DbManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
