/*
 * Declares the Room queries for SwapCustomToken rows: list all or those of one network, upsert one
 * token, and delete by id.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenmenix.db.room.model.swap.SwapCustomToken;

import java.util.List;

@Dao
public interface SwapCustomTokenDao {
  @Query("SELECT * FROM SwapCustomToken WHERE network=:network")
  List<SwapCustomToken> findByNetwork(String network);
  @Query("SELECT * FROM SwapCustomToken")
  List<SwapCustomToken> findAll();
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(SwapCustomToken obj);
  /**
   * Deleting an id that has no row changes nothing.
   */
  @Query("DELETE FROM SwapCustomToken WHERE id=:id")
  void deleteById(long id);
}
