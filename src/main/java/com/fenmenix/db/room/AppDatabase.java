/*
 * Declares the app's Room database: one DAO getter per table, each implemented by
 * AppDatabase_Impl, plus the migration that brings older dApp data in. AppDatabase_Impl runs that
 * migration itself when it first creates the database file.
 */
package com.fenmenix.db.room;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.dapp.manager.DappHelper;

import app.db.dao.CustomNftTokenDao;
import app.db.dao.DAppCollectDao;
import app.db.dao.DAppHistoryDao;
import app.db.dao.DAppRecentDao;
import app.db.dao.LabelDao;
import app.db.dao.MultiSigTxRecordDao;
import app.db.dao.NftSkinDao;
import app.db.dao.PrivacySpaceDao;
import app.db.dao.SwapCustomTokenDao;
import app.db.dao.SwapLocalRecordDao;
import app.db.dao.TokenInDbDao;
import app.db.dao.WalletTokenRefDao;

/**
 * The app's Room database; Room.databaseBuilder finds its implementation, AppDatabase_Impl.
 */
public abstract class AppDatabase extends RoomDatabase {

    /**
     * From the app before Room (no database, version 0) to version 1: the dApp lists that the old
     * app kept in preferences go into the new tables. The database runs it when it is first made.
     */
    public static final Migration MIGRATION_LEGACY_DAPP = new Migration(0, 1) {
        // Going from version 0 there are no tables to alter, so this only hands the database to
        // DappHelper.migrateLegacyData, after the tables already exist.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            DappHelper.migrateLegacyData(db);
        }
    };

    /**
     * Each getter returns one DAO instance for the life of the database; AppDatabase_Impl makes it
     * on the first call.
     */
    public abstract TokenInDbDao getTokenDao();

    public abstract WalletTokenRefDao getWalletTokenRefDao();

    public abstract CustomNftTokenDao getCustomNftTokenDao();

    public abstract DAppCollectDao getCollectDao();

    public abstract DAppRecentDao getRecentDao();

    public abstract DAppHistoryDao getHistoryDao();

    public abstract LabelDao getLabelDao();

    public abstract MultiSigTxRecordDao getMultiSigTxRecordDao();

    public abstract NftSkinDao getNftSkinDao();

    public abstract PrivacySpaceDao getPrivacySpaceDao();

    public abstract SwapCustomTokenDao getSwapCustomTokenDao();

    public abstract SwapLocalRecordDao getSwapLocalRecordDao();
}
