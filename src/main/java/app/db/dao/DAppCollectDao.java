/*
 * Declares the Room access contract for DAppCollect rows: read all, find by id, insert that
 * replaces on conflict, delete one, and clear the table.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenmenix.db.room.model.DAppCollect;

import java.util.List;

@Dao
public interface DAppCollectDao {

    @Query("SELECT * FROM DAppCollect ")
    List<DAppCollect> getList();

    @Query("SELECT * FROM DAppCollect WHERE id=:id")
    DAppCollect findById(long id);

    /**
     * Returns the row id the database assigned or kept for the inserted entity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DAppCollect dAppCollect);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<DAppCollect> list);

    @Delete
    void delete(DAppCollect dAppCollect);

    @Query("DELETE FROM DAppCollect")
    void deleteAll();
}
