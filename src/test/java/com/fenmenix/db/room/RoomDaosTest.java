/*
 * Exercises the Room DAOs of AppDatabase against a real database on each test's application. Each
 * test inserts entities, reads them back through the DAO queries, changes or deletes them, and
 * checks what the next query returns. setUp gets a fresh DbManager from TestDatabases.open.
 * tearDown closes both databases and clears the singleton, so no rows carry over from one test to
 * the next.
 */
package com.fenmenix.db.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.database.sqlite.SQLiteConstraintException;

import com.fenmenix.db.room.model.CustomNftToken;
import com.fenmenix.db.room.model.DAppCollect;
import com.fenmenix.db.room.model.DAppHistory;
import com.fenmenix.db.room.model.DAppRecent;
import com.fenmenix.db.room.model.Label;
import com.fenmenix.db.room.model.MultiSigTxRecord;
import com.fenmenix.db.room.model.PrivacySpace;
import com.fenmenix.db.room.model.TokenInDb;
import com.fenmenix.db.room.model.WalletTokenRef;
import com.fenmenix.db.room.model.skin.NftSkin;
import com.fenmenix.db.room.model.swap.SwapCustomToken;
import com.fenmenix.db.room.model.swap.SwapLocalRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import data.TestDatabases;

@RunWith(RobolectricTestRunner.class)
public class RoomDaosTest {

    private AppDatabase db;

    @Before
    public void setUp() {
        // Opens both databases on this test's application; only the Room database is used here.
        db = TestDatabases.open().getDatabase();
    }

    @After
    public void tearDown() throws Exception {
        // Must run after every test, or the next setUp would get back the singleton still bound to
        // the previous application's files.
        TestDatabases.close();
    }

    /**
     * Builds an unsaved token row for a key and a chain id; symbol and decimals are fixed, so the
     * tests tell rows apart only by key and chain.
     */
    private static TokenInDb token(String tokenKey, int chain) {
        TokenInDb token = new TokenInDb();
        token.tokenKey = tokenKey;
        token.blockChainId = chain;
        token.symbol = "USDT";
        token.decimal = 6;
        return token;
    }

    @Test
    public void tokenCatalogueAndWalletTokens() {
        db.getTokenDao().insert(token("1-usdt", 1), token("56-usdt", 56));
        // Reads back the row as stored, with its id, so that the update below acts on it.
        TokenInDb stored = db.getTokenDao().findByTokenKey("1-usdt");
        assertEquals(6, stored.decimal);
        stored.symbol = "USDT0";
        db.getTokenDao().update(stored);
        // getTokens filters by chain id, so only the chain 1 row can come back, and get(0) is the
        // updated one.
        assertEquals("USDT0", db.getTokenDao().getTokens(1).get(0).symbol);
        // Deleting chain 56 must remove only the second row: one row is left, and its key is no
        // longer found.
        db.getTokenDao().deleteByChainId(56);
        assertEquals(1, db.getTokenDao().findAll().size());
        assertNull(db.getTokenDao().findByTokenKey("56-usdt"));

        WalletTokenRef ref = new WalletTokenRef();
        ref.walletInfo = "w1";
        ref.tokenKey = "1-usdt";
        ref.source = 2;
        ref.setTokenId(7);
        db.getWalletTokenRefDao().insertAll(Collections.singletonList(ref));
        assertEquals(7, db.getWalletTokenRefDao().getByWalletAndToken("w1", "1-usdt").getTokenId());
        // status is never set on ref, so this query with status 0 relies on the field's default
        // being 0.
        assertEquals(1, db.getWalletTokenRefDao().getByWalletSourceStatus("w1", 2, 0).size());
        // Deleting by wallet and source removes the ref inserted with source 2.
        db.getWalletTokenRefDao().deleteByWalletAndSource("w1", 2);
        assertNull(db.getWalletTokenRefDao().getByWalletAndToken("w1", "1-usdt"));

        CustomNftToken nft = new CustomNftToken();
        nft.walletInfo = "w1";
        nft.setTokenKey("1-punk");
        nft.setTokenProtocol(721);
        db.getCustomNftTokenDao().insert(nft);
        // Updates the copy read back from the database rather than nft, so the update acts on the
        // stored row.
        CustomNftToken storedNft = db.getCustomNftTokenDao().queryByWalletAndKey("w1", "1-punk").get(0);
        storedNft.setSpaceId("s1");
        db.getCustomNftTokenDao().update(storedNft);
        assertEquals("s1", db.getCustomNftTokenDao().queryByWalletAndKey("w1", "1-punk").get(0).getSpaceId());
        // deleteByKey takes only the token key, not the wallet.
        db.getCustomNftTokenDao().deleteByKey("1-punk");
        assertEquals(0, db.getCustomNftTokenDao().queryByWalletAndKey("w1", "1-punk").size());
    }

    @Test
    public void abortInsertRefusesAStoredId() {
        db.getTokenDao().insert(token("1-usdt", 1));
        TokenInDb again = token("1-dai", 1);
        // Gives a new row the id of the stored one, so the insert collides on that id.
        again.setId(db.getTokenDao().findByTokenKey("1-usdt").getId());
        // The colliding insert must fail with a constraint error instead of replacing the row, and
        // the failed row must not be stored under its own key.
        assertThrows(SQLiteConstraintException.class, () -> db.getTokenDao().insert(again));
        assertNull(db.getTokenDao().findByTokenKey("1-dai"));
    }

    @Test
    public void dappFavouritesRecentAndHistory() {
        DAppCollect collect = new DAppCollect();
        collect.setData("{\"url\":\"a\"}");
        db.getCollectDao().insert(collect);
        // The list holds the one inserted row, with the id the database assigned.
        DAppCollect stored = db.getCollectDao().getList().get(0);
        stored.setData("{\"url\":\"b\"}");
        // insertAll with a row whose id already exists is expected to overwrite that row, unlike
        // TokenDao.insert in the test above.
        db.getCollectDao().insertAll(Collections.singletonList(stored));
        assertEquals("{\"url\":\"b\"}", db.getCollectDao().findById(stored.getId()).getData());
        db.getCollectDao().delete(stored);
        assertNull(db.getCollectDao().findById(stored.getId()));

        db.getRecentDao().insertAll(Arrays.asList(new DAppRecent(), new DAppRecent()));
        // Two empty rows are inserted; deleting whichever comes first must leave exactly one.
        db.getRecentDao().delete(db.getRecentDao().getList().get(0));
        assertEquals(1, db.getRecentDao().getList().size());
        db.getRecentDao().deleteAll();
        assertEquals(0, db.getRecentDao().getList().size());

        db.getHistoryDao().insert(new DAppHistory());
        // delete also accepts the whole list that getList returns.
        db.getHistoryDao().delete(db.getHistoryDao().getList());
        assertEquals(0, db.getHistoryDao().getList().size());
    }

    @Test
    public void labelsRecordsSkinsSpacesAndSwaps() {
        // The two labels share chain, item and type and differ in hid; only the hid 2 row has
        // label text.
        Label older = new Label();
        older.setHid(1);
        older.setFormatItem("0xabc");
        older.setBlockchain_id(1);
        older.setLabel_type("exchange");
        Label newer = new Label();
        newer.setHid(2);
        newer.setFormatItem("0xabc");
        newer.setBlockchain_id(1);
        newer.setLabel_type("exchange");
        newer.setLabel("Binance");
        db.getLabelDao().insertLabels(Arrays.asList(older, newer));
        // The first result is expected to be the hid 2 row even though it was inserted second, so
        // the query's order decides which label is seen.
        assertEquals("Binance", db.getLabelDao().findByChainAndFormatAndType(1, "0xabc", "exchange").get(0).getLabel());
        db.getLabelDao().deleteLabels(1, "0xabc", "exchange");
        // Both rows were on chain 1, so deleting with chain 1 must also empty the lookup that
        // ignores the chain.
        assertEquals(0, db.getLabelDao().findByFormatAndType("0xabc", "exchange").size());

        MultiSigTxRecord record = new MultiSigTxRecord();
        record.setWalletInfo("w1");
        record.setTxHash("0x01");
        db.getMultiSigTxRecordDao().insertRecord(record);
        // Reads the record back by wallet and hash so that the update below acts on the stored
        // row.
        MultiSigTxRecord storedRecord = db.getMultiSigTxRecordDao().findByWalletAndHash("w1", "0x01");
        storedRecord.setData("{}");
        db.getMultiSigTxRecordDao().updateRecord(storedRecord);
        assertEquals("{}", db.getMultiSigTxRecordDao().findByWallet("w1").get(0).getData());
        // deleteByWallet removes every record of the wallet, including this one.
        db.getMultiSigTxRecordDao().deleteByWallet("w1");
        assertNull(db.getMultiSigTxRecordDao().findByWalletAndHash("w1", "0x01"));

        NftSkin skin = new NftSkin();
        skin.setWalletId(3);
        skin.setPlace("receive");
        db.getNftSkinDao().insertSkin(skin);
        assertEquals("receive", db.getNftSkinDao().findByWalletIdAndPlace(3, "receive").getPlace());
        // deleteByPlace removes the skins of all wallets at that place.
        db.getNftSkinDao().deleteByPlace("receive");
        assertEquals(0, db.getNftSkinDao().findByPlace("receive").size());

        PrivacySpace space = new PrivacySpace();
        space.setSpaceId("s1");
        db.getPrivacySpaceDao().insert(space);
        PrivacySpace storedSpace = db.getPrivacySpaceDao().findBySpaceId("s1");
        storedSpace.setExtension("{}");
        db.getPrivacySpaceDao().update(storedSpace);
        assertEquals("{}", db.getPrivacySpaceDao().findAll().get(0).getExtension());
        db.getPrivacySpaceDao().delete(storedSpace);
        assertNull(db.getPrivacySpaceDao().findBySpaceId("s1"));

        SwapCustomToken swapToken = new SwapCustomToken();
        swapToken.setNetwork("bsc");
        db.getSwapCustomTokenDao().insert(swapToken);
        // Deletes by the id read back through findByNetwork, because swapToken itself is not read
        // again.
        db.getSwapCustomTokenDao().deleteById(db.getSwapCustomTokenDao().findByNetwork("bsc").get(0).getId());
        assertEquals(0, db.getSwapCustomTokenDao().findAll().size());

        // Two records with the same address and chain, inserted as swap0 and then swap1.
        for (int i = 0; i < 2; i++) {
            SwapLocalRecord swap = new SwapLocalRecord();
            swap.setAddress("0xabc");
            swap.setBlockChainId(56);
            swap.setData("swap" + i);
            db.getSwapLocalRecordDao().insert(swap);
        }
        // get(0) is expected to be the later insert, swap1, so this query returns the newest
        // record first.
        SwapLocalRecord latest = db.getSwapLocalRecordDao().findByAddressAndChainId("0xabc", 56).get(0);
        assertEquals("swap1", latest.getData());
        assertEquals("swap1", db.getSwapLocalRecordDao().findById(latest.getId()).getData());
    }
}
