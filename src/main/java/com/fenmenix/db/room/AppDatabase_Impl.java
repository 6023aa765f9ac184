/*
 * Builds the Room database by hand at schema version 1. createOpenHelper opens the named SQLite
 * file with a callback that, on a new file, creates every table in CREATE_TABLES and then runs the
 * legacy dApp migration into them. On every open, the callback hands the database to Room's
 * invalidation tracker. TABLES names the same tables for the tracker and for clearAllTables. Each
 * DAO getter creates its implementation once, on first use, passing this database.
 */
package com.fenmenix.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.dao.CustomNftTokenDao;
import app.db.dao.CustomNftTokenDaoImpl;
import app.db.dao.DAppCollectDao;
import app.db.dao.DAppCollectDaoImpl;
import app.db.dao.DAppHistoryDao;
import app.db.dao.DAppHistoryDaoImpl;
import app.db.dao.DAppRecentDao;
import app.db.dao.DAppRecentDaoImpl;
import app.db.dao.LabelDao;
import app.db.dao.LabelDaoImpl;
import app.db.dao.MultiSigTxRecordDao;
import app.db.dao.MultiSigTxRecordDaoImpl;
import app.db.dao.NftSkinDao;
import app.db.dao.NftSkinDaoImpl;
import app.db.dao.PrivacySpaceDao;
import app.db.dao.PrivacySpaceDaoImpl;
import app.db.dao.SwapCustomTokenDao;
import app.db.dao.SwapCustomTokenDaoImpl;
import app.db.dao.SwapLocalRecordDao;
import app.db.dao.SwapLocalRecordDaoImpl;
import app.db.dao.TokenDaoImpl;
import app.db.dao.TokenInDbDao;
import app.db.dao.WalletTokenRefDao;
import app.db.dao.WalletTokenRefDaoImpl;

import java.util.HashMap;

/**
 * Schema version 1 of the Room database, written by hand in place of Room's generated class: the
 * tables hold the columns that the DAO implementations read and write.
 */
public final class AppDatabase_Impl extends AppDatabase {

    /**
     * Every table in CREATE_TABLES must be listed here too: a table left out is neither watched
     * for changes nor emptied by clearAllTables.
     */
    private static final String[] TABLES = {"TokenInDb", "WalletTokenRef", "CustomNftToken", "DAppCollect",
            "DAppRecent", "DAppHistory", "Label", "MultiSigTxRecord", "NftSkin", "PrivacySpace",
            "SwapCustomToken", "SwapLocalRecord"};

    /**
     * Shared first column of every table except Label: an auto-increment integer id. Each insert
     * without an id gets one larger than any id used before in that table.
     */
    private static final String KEY = "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ";

    /**
     * IF NOT EXISTS lets a statement run on a file that already has the table without failing.
     * Nothing here checks that the column names match what the DAO implementations read and write,
     * so both sides have to be kept in step by hand.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS `TokenInDb` (" + KEY + "`hid` INTEGER NOT NULL, `symbol` TEXT, `blSymbol` TEXT, `address` TEXT, `decimal` INTEGER NOT NULL, `precision` INTEGER NOT NULL, `extension` TEXT, `blockChainId` INTEGER NOT NULL, `tokenKey` TEXT)",
            "CREATE TABLE IF NOT EXISTS `WalletTokenRef` (" + KEY + "`tokenKey` TEXT, `walletInfo` TEXT, `status` INTEGER NOT NULL, `autoAdd` INTEGER NOT NULL, `source` INTEGER NOT NULL, `tokenId` INTEGER NOT NULL, `extension` TEXT)",
            "CREATE TABLE IF NOT EXISTS `CustomNftToken` (" + KEY + "`tokenKey` TEXT, `walletInfo` TEXT, `tokenProtocol` INTEGER NOT NULL, `blockChainId` INTEGER NOT NULL, `extension` TEXT, `spaceId` TEXT)",
            "CREATE TABLE IF NOT EXISTS `DAppCollect` (" + KEY + "`data` TEXT, `spaceId` TEXT)",
            "CREATE TABLE IF NOT EXISTS `DAppRecent` (" + KEY + "`data` TEXT, `spaceId` TEXT)",
            "CREATE TABLE IF NOT EXISTS `DAppHistory` (" + KEY + "`data` TEXT, `spaceId` TEXT)",
            "CREATE TABLE IF NOT EXISTS `Label` (`hid` INTEGER PRIMARY KEY NOT NULL, `item` TEXT, `formatItem` TEXT, `blockchain_id` INTEGER NOT NULL, `label_type` TEXT, `label` TEXT, `create_time` TEXT)",
            "CREATE TABLE IF NOT EXISTS `MultiSigTxRecord` (" + KEY + "`walletInfo` TEXT, `txHash` TEXT, `data` TEXT, `spaceId` TEXT)",
            "CREATE TABLE IF NOT EXISTS `NftSkin` (" + KEY + "`walletId` INTEGER NOT NULL, `place` TEXT, `type` INTEGER NOT NULL, `data` TEXT, `spaceId` TEXT)",
            "CREATE TABLE IF NOT EXISTS `PrivacySpace` (" + KEY + "`spaceId` TEXT, `extension` TEXT)",
            "CREATE TABLE IF NOT EXISTS `SwapCustomToken` (" + KEY + "`network` TEXT, `token` TEXT, `spaceId` TEXT)",
            "CREATE TABLE IF NOT EXISTS `SwapLocalRecord` (" + KEY + "`address` TEXT, `blockChainId` INTEGER NOT NULL, `data` TEXT, `spaceId` TEXT)"};

    private TokenInDbDao tokenDao;
    private WalletTokenRefDao walletTokenRefDao;
    private CustomNftTokenDao customNftTokenDao;
    private DAppCollectDao collectDao;
    private DAppRecentDao recentDao;
    private DAppHistoryDao historyDao;
    private LabelDao labelDao;
    private MultiSigTxRecordDao multiSigTxRecordDao;
    private NftSkinDao nftSkinDao;
    private PrivacySpaceDao privacySpaceDao;
    private SwapCustomTokenDao swapCustomTokenDao;
    private SwapLocalRecordDao swapLocalRecordDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 1 goes to SQLite's open helper: a new file runs onCreate, and a file stored at
        // an older version calls onUpgrade instead.
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(1) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Tables are created before the migration because the migration writes into them.
                for (String sql : CREATE_TABLES) {
                    db.execSQL(sql);
                }
                MIGRATION_LEGACY_DAPP.migrate(db);
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Stores the open database in RoomDatabase's mDatabase and then sets up the
                // invalidation tracker on it, so observers of TABLES can be told about changes.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        };
        // The helper comes from the factory in Room's configuration, under the configured file
        // name, and this callback decides what happens on creation and open.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean no shadow tables and no views, so only the names in TABLES are
        // tracked.
        return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), TABLES);
    }

    @Override
    public void clearAllTables() {
        // All the deletes run in one transaction, so a failure leaves every table as it was rather
        // than only some emptied.
        runInTransaction(() -> {
            for (String table : TABLES) {
                // DELETE removes rows but keeps the tables and, for AUTOINCREMENT tables, their
                // stored id counter, so new ids after a clear continue above the old highest
                // value.
                getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `" + table + "`");
            }
        });
    }

    @Override
    public synchronized TokenInDbDao getTokenDao() {
        if (tokenDao == null) {
            // TokenInDbDao is implemented by TokenDaoImpl, whose name doesn't follow the DAO's.
            tokenDao = new TokenDaoImpl(this);
        }
        return tokenDao;
    }

    @Override
    public synchronized WalletTokenRefDao getWalletTokenRefDao() {
        if (walletTokenRefDao == null) {
            walletTokenRefDao = new WalletTokenRefDaoImpl(this);
        }
        return walletTokenRefDao;
    }

    @Override
    public synchronized CustomNftTokenDao getCustomNftTokenDao() {
        if (customNftTokenDao == null) {
            customNftTokenDao = new CustomNftTokenDaoImpl(this);
        }
        return customNftTokenDao;
    }

    @Override
    public synchronized DAppCollectDao getCollectDao() {
        if (collectDao == null) {
            collectDao = new DAppCollectDaoImpl(this);
        }
        return collectDao;
    }

    @Override
    public synchronized DAppRecentDao getRecentDao() {
        if (recentDao == null) {
            recentDao = new DAppRecentDaoImpl(this);
        }
        return recentDao;
    }

    @Override
    public synchronized DAppHistoryDao getHistoryDao() {
        if (historyDao == null) {
            historyDao = new DAppHistoryDaoImpl(this);
        }
        return historyDao;
    }

    @Override
    public synchronized LabelDao getLabelDao() {
        if (labelDao == null) {
            // This DAO works on the Label table, whose key is hid rather than id.
            labelDao = new LabelDaoImpl(this);
        }
        return labelDao;
    }

    @Override
    public synchronized MultiSigTxRecordDao getMultiSigTxRecordDao() {
        if (multiSigTxRecordDao == null) {
            multiSigTxRecordDao = new MultiSigTxRecordDaoImpl(this);
        }
        return multiSigTxRecordDao;
    }

    @Override
    public synchronized NftSkinDao getNftSkinDao() {
        if (nftSkinDao == null) {
            nftSkinDao = new NftSkinDaoImpl(this);
        }
        return nftSkinDao;
    }

    @Override
    public synchronized PrivacySpaceDao getPrivacySpaceDao() {
        if (privacySpaceDao == null) {
            privacySpaceDao = new PrivacySpaceDaoImpl(this);
        }
        return privacySpaceDao;
    }

    @Override
    public synchronized SwapCustomTokenDao getSwapCustomTokenDao() {
        if (swapCustomTokenDao == null) {
            swapCustomTokenDao = new SwapCustomTokenDaoImpl(this);
        }
        return swapCustomTokenDao;
    }

    @Override
    public synchronized SwapLocalRecordDao getSwapLocalRecordDao() {
        if (swapLocalRecordDao == null) {
            swapLocalRecordDao = new SwapLocalRecordDaoImpl(this);
        }
        return swapLocalRecordDao;
    }
}
