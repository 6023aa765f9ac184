/*
 * Implements DAppCollectDao on one RoomDatabase, with an insertion adapter, a deletion adapter and
 * a shared clear-table statement built once in the constructor. Every write opens a transaction
 * and marks it successful only after the statement returns, so a failure rolls back. The two reads
 * run outside a transaction and map the id, data and spaceId columns onto new DAppCollect objects.
 * findById yields null when nothing matches, while getList yields an empty list.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenmenix.db.room.model.DAppCollect;

import java.util.ArrayList;
import java.util.List;

public final class DAppCollectDaoImpl implements DAppCollectDao {
  public final RoomDatabase __database;

  public final EntityInsertionAdapter<DAppCollect> __insertionAdapterOfDAppCollect;

  public final EntityDeletionOrUpdateAdapter<DAppCollect> __deletionAdapterOfDAppCollect;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DAppCollectDaoImpl(RoomDatabase __db) {
    this.__database = __db;
    this.__insertionAdapterOfDAppCollect = new EntityInsertionAdapter<DAppCollect>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an existing row with the same id is removed and the new values are
        // written in its place. An id of 0 becomes NULL through nullif, so that row is added
        // rather than replacing anything.
        return "INSERT OR REPLACE INTO `DAppCollect`(`id`,`data`,`spaceId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DAppCollect value) {
        stmt.bindLong(1, value.getId());
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
        if (value.getSpaceId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSpaceId());
        }
      }
    };
    this.__deletionAdapterOfDAppCollect = new EntityDeletionOrUpdateAdapter<DAppCollect>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so deletion matches by key and ignores the entity's data and
        // spaceId. An unknown id deletes nothing.
        return "DELETE FROM `DAppCollect` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DAppCollect value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DAppCollect";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<DAppCollect> list) {
    __database.beginTransaction();
    try {
      // The whole list is inserted within one transaction, so one failing row undoes the rows
      // before it. An empty list writes nothing.
      __insertionAdapterOfDAppCollect.insert(list);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public DAppCollect findById(long id) {
    final String _sql = "SELECT * FROM DAppCollect WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as a long, matching the getLong read below.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfSpaceId = _cursor.getColumnIndexOrThrow("spaceId");
      final DAppCollect _result;
      // Only the first row is mapped. If the cursor is empty, the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        _result = new DAppCollect();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _result.setData(_tmpData);
        final String _tmpSpaceId;
        _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
        _result.setSpaceId(_tmpSpaceId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(DAppCollect dAppCollect) {
    __database.beginTransaction();
    try {
      __deletionAdapterOfDAppCollect.handle(dAppCollect);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public long insert(DAppCollect dAppCollect) {
    __database.beginTransaction();
    try {
      // insertAndReturnId gives the id of the written row. Returning from inside try is still
      // committed, because setTransactionSuccessful runs first and endTransaction runs in finally.
      long id = __insertionAdapterOfDAppCollect.insertAndReturnId(dAppCollect);
      __database.setTransactionSuccessful();
      return id;
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement takes no arguments, so it is acquired and executed as is, then released
    // after the transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<DAppCollect> getList() {
    final String _sql = "SELECT * FROM DAppCollect ";
    // The query has no placeholders, so it is acquired with zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfSpaceId = _cursor.getColumnIndexOrThrow("spaceId");
      // The list is sized from the row count. An empty table gives an empty list.
      final List<DAppCollect> _result = new ArrayList<DAppCollect>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DAppCollect _item;
        _item = new DAppCollect();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _item.setData(_tmpData);
        final String _tmpSpaceId;
        _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
        _item.setSpaceId(_tmpSpaceId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
