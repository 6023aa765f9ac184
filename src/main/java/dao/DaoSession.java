/*
 * Builds the per-session DAOs from the master's config map: for each DAO class it clones the
 * master's DaoConfig, gives the clone the identity scope the caller asked for, builds the DAO with
 * it and registers it under its entity class. The base session's generic entity calls find their
 * DAO through that registration, and the getters hand out the same instances for the session's
 * lifetime.
 */
package dao;

import com.fenmenix.db.greendao.HDWalletDao;
import com.fenmenix.db.greendao.IMAccountDao;
import com.fenmenix.db.greendao.LabelDao;
import com.fenmenix.db.greendao.WalletDataDao;
import com.fenmenix.db.greendao.WcRecordDao;
import com.fenmenix.db.model.IMAccount;
import com.fenmenix.db.model.Label;
import com.fenmenix.db.model.wallet.HDWallet;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.model.wc.WcRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The greenDAO session: holds one DAO per entity, each with its own copy of the master's DaoConfig.
 */
public class DaoSession extends AbstractDaoSession {

    private final WalletDataDao walletDataDao;
    private final HDWalletDao hdWalletDao;
    private final IMAccountDao imAccountDao;
    private final LabelDao labelDao;
    private final WcRecordDao wcRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        walletDataDao = new WalletDataDao(config(daoConfigMap, WalletDataDao.class, type), this);
        hdWalletDao = new HDWalletDao(config(daoConfigMap, HDWalletDao.class, type), this);
        imAccountDao = new IMAccountDao(config(daoConfigMap, IMAccountDao.class, type), this);
        labelDao = new LabelDao(config(daoConfigMap, LabelDao.class, type), this);
        wcRecordDao = new WcRecordDao(config(daoConfigMap, WcRecordDao.class, type), this);
        // Registering by entity class lets AbstractDaoSession route the insert, load and delete of
        // an entity object to the DAO of its class.
        registerDao(WalletData.class, walletDataDao);
        registerDao(HDWallet.class, hdWalletDao);
        registerDao(IMAccount.class, imAccountDao);
        registerDao(Label.class, labelDao);
        registerDao(WcRecord.class, wcRecordDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap, Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning leaves the master's config untouched; the DAO class must have been registered in
        // DaoMaster, since get returns null otherwise.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // Sets up the identity cache on this clone only, so sessions do not share cached entities.
        config.initIdentityScope(type);
        return config;
    }

    public WalletDataDao getWalletDataDao() {
        return walletDataDao;
    }

    public HDWalletDao getHDWalletDao() {
        return hdWalletDao;
    }

    public IMAccountDao getIMAccountDao() {
        return imAccountDao;
    }

    public LabelDao getLabelDao() {
        return labelDao;
    }

    public WcRecordDao getWcRecordDao() {
        return wcRecordDao;
    }
}
