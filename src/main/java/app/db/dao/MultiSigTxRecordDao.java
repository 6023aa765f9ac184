/*
 * Declares the Room operations on the MultiSigTxRecord table, where lookups go by walletInfo and
 * txHash. It offers single and batch inserts that replace conflicting rows, an update by entity,
 * deletes per wallet or per wallet-and-hash pair, and reads of one record, of a wallet's records,
 * or of all records.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.fenmenix.db.room.model.MultiSigTxRecord;

import java.util.List;

@Dao
public interface MultiSigTxRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRecord(MultiSigTxRecord multiSigRecord);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRecords(List<MultiSigTxRecord> recordList);

    @Query("DELETE FROM MultiSigTxRecord WHERE walletInfo=:walletInfo AND txHash=:txHash")
    void deleteByWalletAndHash(String walletInfo, String txHash);

    /**
     * Declared with a single-object return, so at most one matching row is delivered.
     */
    @Query("SELECT * FROM MultiSigTxRecord WHERE walletInfo=:walletInfo AND txHash=:txHash")
    MultiSigTxRecord findByWalletAndHash(String walletInfo, String txHash);

    @Query("SELECT * FROM MultiSigTxRecord WHERE walletInfo=:walletInfo")
    List<MultiSigTxRecord> findByWallet(String walletInfo);

    @Query("SELECT * FROM MultiSigTxRecord")
    List<MultiSigTxRecord> getAllRecords();

    @Update
    void updateRecord(MultiSigTxRecord record);

    @Query("DELETE FROM MultiSigTxRecord WHERE walletInfo=:walletInfo")
    void deleteByWallet(String walletInfo);
}
