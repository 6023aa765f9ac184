/*
 * Declares the Room queries for SwapLocalRecord rows: list by address and chain, look up by id,
 * and upsert.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenmenix.db.room.model.swap.SwapLocalRecord;

import java.util.List;

@Dao
public interface SwapLocalRecordDao {
  /**
   * Rows come back highest id first; an empty match gives an empty list.
   */
  @Query("SELECT * FROM SwapLocalRecord WHERE address=:address AND blockChainId=:blockChainId ORDER BY id DESC")
  List<SwapLocalRecord> findByAddressAndChainId(String address, int blockChainId);

  @Query("SELECT * FROM SwapLocalRecord WHERE id=:id")
  SwapLocalRecord findById(long id);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(SwapLocalRecord record);
}
