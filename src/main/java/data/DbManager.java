/*
 * Keeps one process-wide instance holding the Room database and the greenDAO session, both bound
 * to the application context. init builds it and replaces it only when called with a different
 * application, and getInstance returns null until init has run.
 */
package data;

import android.content.Context;

import androidx.room.Room;

import com.fenmenix.db.room.AppDatabase;

import dao.DaoMaster;
import dao.DaoSession;

/**
 * Holds the app's two databases: the Room database and the greenDAO session of the wallet store.
 * Both are opened once, from the application context, by init at the app's start.
 */
public class DbManager {

    private static final String ROOM_DATABASE_NAME = "fenmenix_room.db";
    private static final String GREEN_DAO_DATABASE_NAME = "fenmenix.db";

    private static DbManager instance;

    private final Context context;
    private final AppDatabase database;
    private final DaoSession daoSession;

    private DbManager(Context context) {
        this.context = context;
        // The DAOs are called synchronously from the screens, so queries on the main thread are allowed.
        database = Room.databaseBuilder(context, AppDatabase.class, ROOM_DATABASE_NAME)
                .allowMainThreadQueries()
                .build();
        // The greenDAO file is opened writable at once; on a new file its OpenHelper creates all
        // tables.
        daoSession = new DaoMaster(new DaoMaster.OpenHelper(context, GREEN_DAO_DATABASE_NAME).getWritableDb()).newSession();
    }

    /**
     * Opens the databases of the given application; a new application (as in each test) opens its own.
     */
    public static synchronized void init(Context context) {
        // Compares by identity with the application context, so calls from any screen of the same
        // app reuse the instance, while a new Application object rebuilds both databases.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DbManager(context.getApplicationContext());
        }
    }

    public static DbManager getInstance() {
        return instance;
    }

    public AppDatabase getDatabase() {
        return database;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
