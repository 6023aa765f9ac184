/*
 * Checks AddressStore against fresh test databases: saving wallets with or without the current
 * flag, lookups by id and by chain id after a reload from the database, updates that survive a
 * reload, and refusal of a duplicate wid. Every test reloads the store after opening the
 * databases, so it starts with no wallets and no current one.
 */
package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.database.sqlite.SQLiteConstraintException;

import com.fenmenix.db.model.wallet.WalletData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import data.DbManager;
import data.TestDatabases;

@RunWith(RobolectricTestRunner.class)
public class AddressStoreTest {

    @Before
    public void setUp() {
        TestDatabases.open();
        AddressStore.loadAddresses();
    }

    @After
    public void tearDown() throws Exception {
        TestDatabases.close();
    }

    /**
     * Builds a wallet with an explicit wid, name, address and blockchain id; the wid is what the
     * database keeps unique.
     */
    private static WalletData wallet(long wid, String name, String address, int chain) {
        WalletData wallet = new WalletData();
        wallet.setWid(wid);
        wallet.setName(name);
        wallet.setAddress(address);
        wallet.setBlockChainId(chain);
        return wallet;
    }

    @Test
    public void savesWalletsAndKeepsTheCurrentOne() {
        AddressStore store = AddressStore.getInstance();
        assertNull(store.getCurrentWallet());
        WalletData eth = wallet(1, "eth", "0xabc", 1);
        store.saveWallet(eth, true);
        store.saveWallet(wallet(2, "eos", "eosaccount11", 4), false);
        WalletData tron = wallet(3, "tron", "TXyz", 10);
        // Saving another wallet as current clears the first one's default flag, as the check on
        // eth below shows.
        store.saveWallet(tron, true);

        // Reloading reads everything back from the database, so the checks below cover what was
        // stored, not just what is held in memory.
        AddressStore.loadAddresses();
        assertEquals(3, store.getWallets().size());
        assertEquals("TXyz", store.getAddress());
        assertEquals(10, store.getBlockchainId());
        assertEquals(0, store.getWalletById(eth.getId()).getDefaultFlag());
        // getByHid matches the blockchain id the wallet was saved with, here 4; a chain with no
        // wallets gives an empty list and an unknown id gives null.
        assertEquals("eosaccount11", store.getByHid(4).get(0).getAddress());
        assertEquals(0, store.getByHid(56).size());
        assertNull(store.getWalletById(99));

        eth.setName("main");
        store.update(eth);
        // Detaching all cached entities forces the next load to read rows from the database
        // instead of reusing the same objects, so the update is shown to be persisted.
        DbManager.getInstance().getDaoSession().getWalletDataDao().detachAll();
        AddressStore.loadAddresses();
        assertEquals("main", store.getWalletById(eth.getId()).getName());
        // The account name follows the current wallet, which is still tron.
        assertEquals("tron", store.getAccountName());
    }

    @Test
    public void aSecondWalletWithAStoredWidIsRefused() {
        AddressStore.getInstance().saveWallet(wallet(1, "eth", "0xabc", 1), true);
        // The duplicate wid fails with the database constraint error, and the store keeps only the
        // first wallet.
        assertThrows(SQLiteConstraintException.class,
                () -> AddressStore.getInstance().saveWallet(wallet(1, "copy", "0xdef", 1), false));
        assertEquals(1, AddressStore.getInstance().getWallets().size());
    }
}
