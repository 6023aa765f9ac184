/*
 * Declares the Room queries for PrivacySpace rows: read all, look one up by spaceId, and insert,
 * update or delete by entity.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.fenmenix.db.room.model.PrivacySpace;

import java.util.List;

@Dao
public interface PrivacySpaceDao {
  @Query("SELECT * FROM PrivacySpace")
  List<PrivacySpace> findAll();

  @Query("SELECT * FROM PrivacySpace WHERE spaceId=:spaceId")
  PrivacySpace findBySpaceId(String spaceId);

  /**
   * REPLACE means inserting a row whose key already exists swaps the old row out instead of
   * failing.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(PrivacySpace privacySpace);

  @Update
  void update(PrivacySpace privacySpace);

  @Delete
  void delete(PrivacySpace privacySpace);
}
