package com.fenmenix.db.room;

import androidx.room.RoomDatabase;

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
