/*
 * Declares the Room data-access contract for the Label table. It offers a batch insert that
 * replaces conflicting rows, a delete scoped by chain id, formatItem and label_type, and three
 * reads that return matching rows as lists.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenmenix.db.room.model.Label;

import java.util.List;

@Dao
public interface LabelDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLabels(List<Label> labelList);

    @Query("DELETE FROM Label WHERE blockchain_id=:blockchain_id AND formatItem=:formatItem AND label_type=:label_type")
    void deleteLabels(int blockchain_id, String formatItem, String label_type);

    @Query("SELECT * FROM Label WHERE hid=:hid")
    List<Label> findByHid(long hid);

    /**
     * Rows come back highest hid first, so hids 3, 7 and 5 are returned as 7, 5, 3.
     */
    @Query("SELECT * FROM Label WHERE blockchain_id=:blockchain_id AND formatItem=:formatItem AND label_type=:label_type ORDER BY hid DESC")
    List<Label> findByChainAndFormatAndType(int blockchain_id, String formatItem, String label_type);

    @Query("SELECT * FROM Label WHERE formatItem=:formatItem AND label_type=:label_type ORDER BY hid DESC")
    List<Label> findByFormatAndType(String formatItem, String label_type);
}
