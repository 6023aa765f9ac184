/*
 * Caches the wallet rows of the greenDAO WalletDataDao in one lazily created instance and derives
 * the current wallet from them. Every read uses the in-memory list. saveWallet and update write to
 * the database and then call load() to rebuild the list and the current wallet, so the cache
 * follows each write made through this class. Methods that read or replace the list are
 * synchronized on the instance.
 */
package store;

import com.fenmenix.db.greendao.WalletDataDao;
import com.fenmenix.db.model.wallet.WalletData;

import java.util.ArrayList;
import java.util.List;

import data.DbManager;

/**
 * The wallet store: the wallets of WalletDataDao, kept in memory in sortIndex order, and the current
 * wallet, which is the one whose defaultFlag is 1 (or the first wallet when none is marked).
 */
public class AddressStore {

    private static AddressStore instance;

    private List<WalletData> wallets = new ArrayList<>();
    private WalletData currentWallet;

    /**
     * The first call creates and loads the instance under the class lock, so later callers always
     * see a loaded store.
     */
    public static synchronized AddressStore getInstance() {
        if (instance == null) {
            instance = new AddressStore();
            instance.load();
        }
        return instance;
    }

    /**
     * Reads the stored wallets again.
     */
    public static void loadAddresses() {
        getInstance().load();
    }

    private static WalletDataDao dao() {
        return DbManager.getInstance().getDaoSession().getWalletDataDao();
    }

    private synchronized void load() {
        // Wallets with the same sortIndex are ordered by id, which keeps the order stable across
        // loads.
        wallets = dao().queryBuilder().orderAsc(WalletDataDao.Properties.sortIndex, WalletDataDao.Properties.id).list();
        // The first wallet is the fallback. The loop then picks the first wallet flagged 1, so
        // when several carry the flag the one earliest in sort order wins.
        currentWallet = wallets.isEmpty() ? null : wallets.get(0);
        for (WalletData wallet : wallets) {
            if (wallet.getDefaultFlag() == 1) {
                currentWallet = wallet;
                break;
            }
        }
    }

    public synchronized List<WalletData> getWallets() {
        // Returns a copy, so callers can add or remove entries without touching the cache; the
        // WalletData objects themselves are shared.
        return new ArrayList<>(wallets);
    }

    public synchronized WalletData getCurrentWallet() {
        return currentWallet;
    }

    /**
     * Returns null when no stored wallet has this id.
     */
    public synchronized WalletData getWalletById(long id) {
        for (WalletData wallet : wallets) {
            if (wallet.getId() == id) {
                return wallet;
            }
        }
        return null;
    }

    /**
     * The wallets on the blockchain with this hid.
     */
    public synchronized List<WalletData> getByHid(int hid) {
        List<WalletData> result = new ArrayList<>();
        for (WalletData wallet : wallets) {
            if (wallet.getBlockChainId() == hid) {
                result.add(wallet);
            }
        }
        return result;
    }

    /**
     * The current wallet's address; null when there is no wallet.
     */
    public synchronized String getAddress() {
        return currentWallet == null ? null : currentWallet.getAddress();
    }

    /**
     * The current wallet's account name (on account chains such as EOS the wallet's name); "" when
     * there is no wallet, as the requests that send it as account_name expect.
     */
    public synchronized String getAccountName() {
        return currentWallet == null ? "" : currentWallet.getName();
    }

    /**
     * The current wallet's blockchain id; 0 when there is no wallet.
     */
    public synchronized int getBlockchainId() {
        return currentWallet == null ? 0 : currentWallet.getBlockChainId();
    }

    /**
     * Stores a new wallet, or the changes of a stored one; as current, it takes the mark from the
     * wallet that had it. A new wallet without a wid gets the one after the highest stored wid; a
     * second wallet with a stored wid fails (the column is UNIQUE).
     */
    public void saveWallet(WalletData wallet, boolean isCurrent) {
        DbManager.getInstance().getDaoSession().runInTx(() -> {
            // Only a new row (no id) with no wid gets one: if the highest stored wid is 7 it gets
            // 8, and an empty table gives 1.
            if (wallet.getId() == null && wallet.getWid() == 0) {
                List<WalletData> last = dao().queryBuilder().orderDesc(WalletDataDao.Properties.wid).limit(1).list();
                wallet.setWid(last.isEmpty() ? 1 : last.get(0).getWid() + 1);
            }
            if (isCurrent) {
                // Clearing the old flags runs in the same transaction as the save, so a failed
                // save leaves the previous current wallet flagged.
                for (WalletData stored : dao().queryBuilder().where(WalletDataDao.Properties.defaultFlag.eq(1)).list()) {
                    stored.setDefaultFlag(0);
                    dao().update(stored);
                }
                wallet.setDefaultFlag(1);
            }
            // save inserts the row when its id is null and updates it otherwise.
            dao().save(wallet);
        });
        // Reloads after the transaction so the list and the current wallet reflect the new flags
        // and order.
        load();
    }

    public void update(WalletData wallet) {
        // Writes the row without clearing other wallets' defaultFlag, then reloads; to change
        // which wallet is current, use saveWallet.
        dao().update(wallet);
        load();
    }
}
