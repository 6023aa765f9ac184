/*
 * Declares the Room access contract for DAppRecent rows: read all, insert one or many with replace
 * on conflict, delete one, or clear the table.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenmenix.db.room.model.DAppRecent;

import java.util.List;

@Dao
public interface DAppRecentDao {

    @Query("SELECT * FROM DAppRecent ")
    List<DAppRecent> getList();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<DAppRecent> list);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DAppRecent dAppRecent);

    @Delete
    void delete(DAppRecent dAppRecent);

    @Query("DELETE FROM DAppRecent")
    void deleteAll();
}
