/*
 * Declares the Room access contract for CustomNftToken rows: a batch insert, an update keyed by
 * id, and a lookup and delete scoped to one wallet plus token key.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.fenmenix.db.room.model.CustomNftToken;

import java.util.List;

@Dao
public interface CustomNftTokenDao {

    @Insert
    void insert(CustomNftToken... tokens);

    @Update
    void update(CustomNftToken token);

    @Query("SELECT * FROM CustomNftToken WHERE walletInfo=:walletInfo AND tokenKey=:tokenKey")
    List<CustomNftToken> queryByWalletAndKey(String walletInfo, String tokenKey);

    @Query("DELETE FROM CustomNftToken WHERE walletInfo=:walletInfo AND tokenKey=:tokenKey")
    void deleteByWalletAndKey(String walletInfo, String tokenKey);

    /**
     * Unlike deleteByWalletAndKey, this matches on tokenKey alone and so removes that key's rows
     * for every wallet.
     */
    @Query("DELETE FROM CustomNftToken WHERE tokenKey=:tokenKey")
    void deleteByKey(String tokenKey);

}
