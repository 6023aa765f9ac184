/*
 * Ties greenDAO's generated DAOs into one schema: the constructor registers each DAO class so the
 * base class builds a DaoConfig for it, newSession turns those configs into a DaoSession, and
 * OpenHelper creates all tables when the file is new. The same five DAO classes must be listed in
 * createAllTables, in the constructor and in DaoSession, or DaoSession's config lookup finds no
 * entry.
 */
package dao;

import android.content.Context;

import com.fenmenix.db.greendao.HDWalletDao;
import com.fenmenix.db.greendao.IMAccountDao;
import com.fenmenix.db.greendao.LabelDao;
import com.fenmenix.db.greendao.WalletDataDao;
import com.fenmenix.db.greendao.WcRecordDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The greenDAO master of schema version 1: knows the five DAOs, creates their tables and opens
 * sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed both to the master and to the open helper, which compares it with the version stored
     * in the database file.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        WalletDataDao.createTable(db, ifNotExists);
        HDWalletDao.createTable(db, ifNotExists);
        IMAccountDao.createTable(db, ifNotExists);
        LabelDao.createTable(db, ifNotExists);
        WcRecordDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(WalletDataDao.class);
        registerDaoClass(HDWalletDao.class);
        registerDaoClass(IMAccountDao.class);
        registerDaoClass(LabelDao.class);
        registerDaoClass(WcRecordDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope: within one session the same row loads as the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables of a new database file; there is no later schema version to upgrade to.
     */
    public static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false because on a brand-new file none of the tables can exist yet.
            createAllTables(db, false);
        }
    }
}
