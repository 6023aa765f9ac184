/*
 * Checks, on a Robolectric test database, that WcRecordHelper logs wallet requests per chain,
 * address and dApp URL with the newest first, that observe, cold and multisig wallets leave no
 * record, and that the greenDAO DAOs for HD wallets, IM accounts and labels store and read back
 * rows. setUp opens a session before each test and tearDown closes it after. The logging tests set
 * the AppSession URL first, because the test then finds the recordWalletRequest row by querying
 * that URL.
 */
package walletconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenmenix.db.greendao.IMAccountDao;
import com.fenmenix.db.greendao.LabelDao;
import com.fenmenix.db.model.IMAccount;
import com.fenmenix.db.model.Label;
import com.fenmenix.db.model.wallet.HDWallet;
import com.fenmenix.db.model.wallet.WalletData;
import com.fenmenix.db.model.wc.WcRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import dao.DaoSession;
import data.TestDatabases;
import session.AppSession;

@RunWith(RobolectricTestRunner.class)
public class GreenDaoStorageTest {

    private DaoSession session;

    @Before
    public void setUp() {
        session = TestDatabases.open().getDaoSession();
    }

    @After
    public void tearDown() throws Exception {
        TestDatabases.close();
    }

    /**
     * Every wallet built here has address 0xabc on chain 1, the key the first test's query filters
     * by; only the type varies.
     */
    private static WalletData wallet(int walletType) {
        WalletData wallet = new WalletData();
        wallet.setAddress("0xabc");
        wallet.setBlockChainId(1);
        wallet.setWalletType(walletType);
        return wallet;
    }

    @Test
    public void walletRequestsAreLoggedNewestFirst() {
        AppSession.getInstance().setUrl("https://dapp.test");
        WcRecordHelper.recordWalletRequest(wallet(WalletData.WALLET_TYPE_NORMAL), "eth_sign", "[\"0x1\"]");
        WcRecord later = WcRecordHelper.createRecord(1, "0xabc", "https://dapp.test", "personal_sign", "[\"0x2\"]");
        // Putting this record 1000 ms past its creation time makes it strictly newer than the one
        // logged just before, so the order asserted below is fixed.
        later.setTime(later.getTime() + 1000);
        WcRecordHelper.saveRecord(later);
        // Same chain and address but another URL, so the query below must leave this row out and
        // return 2 rows, not 3.
        WcRecordHelper.saveRecord(WcRecordHelper.createRecord(1, "0xabc", "https://other.test", "eth_sign", "[]"));

        List<WcRecord> records = WcRecordHelper.queryRecords(1, "0xabc", "https://dapp.test");
        assertEquals(2, records.size());
        assertEquals("personal_sign", records.get(0).getMethod());
        assertEquals("[\"0x1\"]", records.get(1).getData());
    }

    @Test
    public void observeColdAndMultisigRequestsAreNotLogged() {
        AppSession.getInstance().setUrl("https://dapp.test");
        WcRecordHelper.recordWalletRequest(wallet(WalletData.WALLET_TYPE_OBSERVE), "eth_sign", "[]");
        WcRecordHelper.recordWalletRequest(wallet(WalletData.WALLET_TYPE_COLD), "eth_sign", "[]");
        WcRecordHelper.recordWalletRequest(wallet(WalletData.WALLET_TYPE_MULTISIG), "eth_sign", "[]");
        assertEquals(0, session.getWcRecordDao().count());
    }

    @Test
    public void hdWalletsImAccountsAndOldLabels() {
        HDWallet hdWallet = new HDWallet();
        hdWallet.setWalletName("main");
        long hdId = session.getHDWalletDao().insert(hdWallet);
        hdWallet.setBackup(true);
        session.getHDWalletDao().update(hdWallet);
        // detachAll empties greenDAO's identity scope, so load reads the row from the database
        // rather than the cached object, proving the update was stored.
        session.getHDWalletDao().detachAll();
        assertEquals(true, session.getHDWalletDao().load(hdId).getBackup());
        session.getHDWalletDao().deleteByKey(hdId);
        assertNull(session.getHDWalletDao().load(hdId));

        session.getIMAccountDao().insert(new IMAccount(null, "0xabc", 1, "pub", "sig", 5L, null, "acc", null, null));
        session.getIMAccountDao().detachAll();
        assertEquals("acc", session.getIMAccountDao().queryBuilder()
                .where(IMAccountDao.Properties.wallet.eq("0xabc")).unique().getAccId());

        session.getLabelDao().insert(new Label(9L, "0xABC", "0xabc", 1L, "exchange", "Binance", "2024"));
        assertEquals("Binance", session.getLabelDao().queryBuilder()
                .where(LabelDao.Properties.formatItem.eq("0xabc")).unique().getLabel());
    }
}
