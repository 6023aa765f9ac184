/*
 * Declares the Room access contract for DAppHistory rows: read all, insert one or many with
 * replace on conflict, delete a given list, or clear all.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenmenix.db.room.model.DAppHistory;

import java.util.List;

@Dao
public interface DAppHistoryDao {

    @Query("SELECT * FROM DAppHistory ")
    List<DAppHistory> getList();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<DAppHistory> histories);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DAppHistory history);

    /**
     * Each listed history is removed by its id in a single call.
     */
    @Delete
    void delete(List<DAppHistory> histories);

    @Query("DELETE FROM DAppHistory")
    void deleteAll();
}
