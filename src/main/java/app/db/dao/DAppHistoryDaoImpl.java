/*
 * Implements DAppHistoryDao on one RoomDatabase, using adapters and a shared statement built in
 * the constructor. Every write runs inside its own transaction and commits only when the statement
 * returns normally. getList reads with no transaction and maps the id, data and spaceId columns
 * onto new DAppHistory objects.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenmenix.db.room.model.DAppHistory;

import java.util.ArrayList;
import java.util.List;

public final class DAppHistoryDaoImpl implements DAppHistoryDao {
  public final RoomDatabase __database;

  public final EntityInsertionAdapter<DAppHistory> __insertionAdapterOfDAppHistory;

  public final EntityDeletionOrUpdateAdapter<DAppHistory> __deletionAdapterOfDAppHistory;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DAppHistoryDaoImpl(RoomDatabase __db) {
    this.__database = __db;
    this.__insertionAdapterOfDAppHistory = new EntityInsertionAdapter<DAppHistory>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a history whose id already exists overwrites that row, while an id of 0
        // is turned into NULL by nullif and is stored as a new row.
        return "INSERT OR REPLACE INTO `DAppHistory`(`id`,`data`,`spaceId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DAppHistory value) {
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
    this.__deletionAdapterOfDAppHistory = new EntityDeletionOrUpdateAdapter<DAppHistory>(__db) {
      @Override
      public String createQuery() {
        // The delete matches on id alone. Other fields of the passed entity are not compared.
        return "DELETE FROM `DAppHistory` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DAppHistory value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DAppHistory";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<DAppHistory> histories) {
    __database.beginTransaction();
    try {
      __insertionAdapterOfDAppHistory.insert(histories);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void insert(DAppHistory history) {
    __database.beginTransaction();
    try {
      // Unlike DAppCollectDaoImpl.insert, the id assigned to the new row is not returned to the
      // caller.
      __insertionAdapterOfDAppHistory.insert(history);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void delete(List<DAppHistory> histories) {
    __database.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per history, binding each id. All the deletes share
      // one transaction, so they commit or roll back together. An empty list changes nothing.
      __deletionAdapterOfDAppHistory.handleMultiple(histories);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquires the shared statement outside the transaction and releases it in finally, after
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
  public List<DAppHistory> getList() {
    final String _sql = "SELECT * FROM DAppHistory ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfSpaceId = _cursor.getColumnIndexOrThrow("spaceId");
      // The result is never null. An empty table yields an empty list.
      final List<DAppHistory> _result = new ArrayList<DAppHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DAppHistory _item;
        _item = new DAppHistory();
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
