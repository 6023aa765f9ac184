/*
 * Stores and looks up WalletConnect request records through the greenDAO session. createRecord
 * fills a record with a timestamp, saveRecord writes it, and queryRecords reads records matching a
 * chain, address and URL. recordWalletRequest ties these together using the current session URL.
 */
package walletconnect;

import com.fenmenix.db.greendao.WcRecordDao;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.model.wc.WcRecord;

import data.DbManager;

import session.AppSession;

import java.util.List;

/**
 * Helper for creating, saving, and querying WalletConnect request records.
 */
public class WcRecordHelper {

    public static WcRecord createRecord(int chainId, String currentAddress, String requestUrl, String method, String params) {
        WcRecord newRecord = new WcRecord();
        newRecord.setChain(chainId);
        newRecord.setAddress(currentAddress);
        newRecord.setUrl(requestUrl);
        newRecord.setData(params);
        newRecord.setMethod(method);
        // Time is in milliseconds since the epoch and is the sort key used by queryRecords.
        newRecord.setTime(System.currentTimeMillis());
        return newRecord;
    }

    /**
     * All three conditions must match; results come newest first.
     */
    public static List<WcRecord> queryRecords(int chainId, String currentAddress, String requestUrl) {
        return DbManager.getInstance().getDaoSession().getWcRecordDao()
                .queryBuilder()
                .where(WcRecordDao.Properties.chain.eq(chainId),
                        WcRecordDao.Properties.address.eq(currentAddress),
                        WcRecordDao.Properties.url.eq(requestUrl))
                .orderDesc(WcRecordDao.Properties.time)
                .build()
                .list();
    }

    public static void saveRecord(WcRecord record) {
        // insertOrReplace overwrites an existing row with the same key instead of failing.
        DbManager.getInstance().getDaoSession().getWcRecordDao().insertOrReplace(record);
    }

    public static void recordWalletRequest(WalletData walletData, String method, String params) {
        // Observe, cold and multi-sig wallets are skipped, so nothing is recorded for them.
        if (!walletData.isObserve() && !walletData.isCold() && !walletData.isMultiSig()) {
            WcRecord record = createRecord(walletData.getBlockChainId(), walletData.getAddress(), AppSession.getInstance().getUrl(), method, params);
            saveRecord(record);
        }
    }
}
