/*
 * Implements DAppRecentDao on one RoomDatabase with an insertion adapter, a deletion adapter and a
 * shared clear-table statement made in the constructor. Each write method runs inside its own
 * transaction and commits only if the statement returns without throwing. getList runs without a
 * transaction and maps the id, data and spaceId columns onto new DAppRecent objects.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenmenix.db.room.model.DAppRecent;

import java.util.ArrayList;
import java.util.List;

public final class DAppRecentDaoImpl implements DAppRecentDao {
  public final RoomDatabase __database;

  public final EntityInsertionAdapter<DAppRecent> __insertionAdapterOfDAppRecent;

  public final EntityDeletionOrUpdateAdapter<DAppRecent> __deletionAdapterOfDAppRecent;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DAppRecentDaoImpl(RoomDatabase __db) {
    this.__database = __db;
    this.__insertionAdapterOfDAppRecent = new EntityInsertionAdapter<DAppRecent>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites any row that has the same id. nullif turns an id of 0 into NULL,
        // so that entity is stored as a new row.
        return "INSERT OR REPLACE INTO `DAppRecent`(`id`,`data`,`spaceId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DAppRecent value) {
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
    this.__deletionAdapterOfDAppRecent = new EntityDeletionOrUpdateAdapter<DAppRecent>(__db) {
      @Override
      public String createQuery() {
        // The delete binds only the id, so deleting an entity whose id is not stored is a silent
        // no-op.
        return "DELETE FROM `DAppRecent` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DAppRecent value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DAppRecent";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<DAppRecent> list) {
    __database.beginTransaction();
    try {
      // The list goes in within one transaction. If any row fails, the rows already written in
      // that call are rolled back.
      __insertionAdapterOfDAppRecent.insert(list);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void delete(DAppRecent dAppRecent) {
    __database.beginTransaction();
    try {
      __deletionAdapterOfDAppRecent.handle(dAppRecent);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void insert(DAppRecent dAppRecent) {
    __database.beginTransaction();
    try {
      // This single insert discards the assigned row id, so a caller holding an entity with id 0
      // does not learn the stored key.
      __insertionAdapterOfDAppRecent.insert(dAppRecent);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally, after
    // endTransaction.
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
  public List<DAppRecent> getList() {
    final String _sql = "SELECT * FROM DAppRecent ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfSpaceId = _cursor.getColumnIndexOrThrow("spaceId");
      // The capacity comes from the row count. A table with no rows returns an empty list, not
      // null.
      final List<DAppRecent> _result = new ArrayList<DAppRecent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DAppRecent _item;
        _item = new DAppRecent();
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
