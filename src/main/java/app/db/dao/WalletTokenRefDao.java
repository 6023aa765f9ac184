/*
 * Declares the Room DAO for WalletTokenRef rows, which link a walletInfo value to a tokenKey along
 * with an int source and an int status. Room supplies the implementation. Inserts and updates go
 * through Room's annotations, and the query methods delete or select rows by combinations of those
 * four columns.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.fenmenix.db.room.model.WalletTokenRef;

import java.util.List;

@Dao
public interface WalletTokenRefDao {

    /**
     * Uses Room's default conflict strategy, ABORT, so one conflicting row makes the whole call
     * throw.
     */
    @Insert
    void insert(WalletTokenRef... refs);

    @Insert
    void insertAll(List<WalletTokenRef> refs);

    /**
     * Room matches the row by the entity's primary key.
     */
    @Update
    void update(WalletTokenRef ref);

    /**
     * A null argument compares with "= NULL", which matches no row, so nothing is deleted.
     */
    @Query("DELETE FROM WalletTokenRef WHERE walletInfo=:walletInfo AND tokenKey=:tokenKey")
    void deleteByWalletAndToken(String walletInfo, String tokenKey);

    @Query("DELETE FROM WalletTokenRef WHERE walletInfo=:walletInfo")
    void deleteByWallet(String walletInfo);

    @Query("DELETE FROM WalletTokenRef WHERE walletInfo=:walletInfo AND  source=:source ")
    void deleteByWalletAndSource(String walletInfo, int source);

    @Query("DELETE FROM WalletTokenRef WHERE tokenKey=:tokenKey")
    void deleteByTokenKey(String tokenKey);

    @Query("SELECT * FROM WalletTokenRef WHERE walletInfo=:walletInfo")
    List<WalletTokenRef> getByWallet(String walletInfo);

    @Query("SELECT * FROM WalletTokenRef WHERE walletInfo=:walletInfo AND  source=:source ")
    List<WalletTokenRef> getByWalletAndSource(String walletInfo, int source);

    @Query("SELECT * FROM WalletTokenRef WHERE walletInfo=:walletInfo AND  source=:source AND status=:status ")
    List<WalletTokenRef> getByWalletSourceStatus(String walletInfo, int source, int status);

    @Query("SELECT * FROM WalletTokenRef WHERE tokenKey=:tokenKey")
    List<WalletTokenRef> getByTokenKey(String tokenKey);

    /**
     * Room returns the first matching row, or null when there is none.
     */
    @Query("SELECT * FROM WalletTokenRef WHERE walletInfo=:walletInfo AND tokenKey=:tokenKey")
    WalletTokenRef getByWalletAndToken(String walletInfo, String tokenKey);

}
