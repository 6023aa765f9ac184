/*
 * Declares Room access to NftSkin rows grouped by place: an insert that replaces on conflict, a
 * delete and a list by place, and a single lookup by wallet id and place.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenmenix.db.room.model.skin.NftSkin;

import java.util.List;

@Dao
public interface NftSkinDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSkin(NftSkin nftSkin);

    @Query("DELETE FROM NftSkin where place=:place")
    void deleteByPlace(String place);

    @Query("SELECT * FROM NftSkin WHERE place=:place")
    List<NftSkin> findByPlace(String place);

    @Query("SELECT * FROM NftSkin WHERE walletId=:walletId AND place=:place")
    NftSkin findByWalletIdAndPlace(long walletId, String place);
}
