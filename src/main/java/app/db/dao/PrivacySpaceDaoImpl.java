/*
 * Carries out the PrivacySpace queries with three statement adapters, for upsert, delete and
 * update. They are built once in the constructor and bound from a PrivacySpace on each call. Each
 * write wraps its adapter in a transaction that commits only if the adapter call returns. The two
 * reads fill pooled RoomSQLiteQuery objects and map each cursor row into a new PrivacySpace. They
 * close the cursor and release the query in a finally block before returning.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenmenix.db.room.model.PrivacySpace;

import java.util.ArrayList;
import java.util.List;

public final class PrivacySpaceDaoImpl implements PrivacySpaceDao {
  public final RoomDatabase __db;

  /**
   * Upsert used by insert; built once and reused on every call.
   */
  public final EntityInsertionAdapter<PrivacySpace> __insertionAdapterOfPrivacySpace;

  /**
   * Used by delete; only the id of the passed object is bound.
   */
  public final EntityDeletionOrUpdateAdapter<PrivacySpace> __deletionAdapterOfPrivacySpace;

  public final EntityDeletionOrUpdateAdapter<PrivacySpace> __updateAdapterOfPrivacySpace;

  public PrivacySpaceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrivacySpace = new EntityInsertionAdapter<PrivacySpace>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so for an integer primary key SQLite assigns
        // one; an existing id is replaced as a whole row.
        return "INSERT OR REPLACE INTO `PrivacySpace`(`id`,`spaceId`,`extension`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrivacySpace value) {
        stmt.bindLong(1, value.getId());
        if (value.getSpaceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSpaceId());
        }
        if (value.getExtension() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getExtension());
        }
      }
    };
    this.__deletionAdapterOfPrivacySpace = new EntityDeletionOrUpdateAdapter<PrivacySpace>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only, so a PrivacySpace with the right id and stale other fields still
        // deletes the row; an unknown id deletes nothing.
        return "DELETE FROM `PrivacySpace` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrivacySpace value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPrivacySpace = new EntityDeletionOrUpdateAdapter<PrivacySpace>(__db) {
      @Override
      public String createQuery() {
        // The id is bound both as the new value and as the WHERE key, so an update never moves a
        // row to another id; OR ABORT makes a constraint clash throw and undo this statement.
        return "UPDATE OR ABORT `PrivacySpace` SET `id` = ?,`spaceId` = ?,`extension` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrivacySpace value) {
        stmt.bindLong(1, value.getId());
        if (value.getSpaceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSpaceId());
        }
        if (value.getExtension() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getExtension());
        }
        // Parameter 4 must carry the same id as parameter 1 for the WHERE clause to find the row
        // being rewritten.
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public void insert(final PrivacySpace privacySpace) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPrivacySpace.insert(privacySpace);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PrivacySpace privacySpace) {
    __db.beginTransaction();
    try {
      // handle reports how many rows were affected; that count is dropped here, so deleting a
      // missing row succeeds silently.
      __deletionAdapterOfPrivacySpace.handle(privacySpace);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PrivacySpace privacySpace) {
    __db.beginTransaction();
    try {
      // An id with no row updates nothing and raises no error.
      __updateAdapterOfPrivacySpace.handle(privacySpace);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PrivacySpace> findAll() {
    final String _sql = "SELECT * FROM PrivacySpace";
    // No arguments to bind; the query comes from Room's pool and goes back in the finally block
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSpaceId = _cursor.getColumnIndexOrThrow("spaceId");
      final int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
      // An empty table gives an empty list.
      final List<PrivacySpace> _result = new ArrayList<PrivacySpace>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PrivacySpace _item;
        _item = new PrivacySpace();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpSpaceId;
        _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
        _item.setSpaceId(_tmpSpaceId);
        final String _tmpExtension;
        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        _item.setExtension(_tmpExtension);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PrivacySpace findBySpaceId(final String spaceId) {
    final String _sql = "SELECT * FROM PrivacySpace WHERE spaceId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null spaceId is bound as NULL; spaceId=NULL never matches, so the lookup then returns
    // null.
    if (spaceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, spaceId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSpaceId = _cursor.getColumnIndexOrThrow("spaceId");
      final int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
      final PrivacySpace _result;
      // Only the first matching row is returned; with no ORDER BY, which row comes first among
      // duplicates is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new PrivacySpace();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpSpaceId;
        _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
        _result.setSpaceId(_tmpSpaceId);
        final String _tmpExtension;
        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        _result.setExtension(_tmpExtension);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both the return and the exception path, so neither the cursor nor the pooled query
      // is left held.
      _cursor.close();
      _statement.release();
    }
  }
}
