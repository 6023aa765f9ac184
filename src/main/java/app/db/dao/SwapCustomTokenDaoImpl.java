/*
 * Runs the SwapCustomToken queries against one RoomDatabase. The constructor compiles an upsert
 * adapter and a shared DELETE-by-id statement, which insert and deleteById reuse inside their own
 * transactions. findAll and findByNetwork map rows the same way. Each binds any argument into a
 * pooled RoomSQLiteQuery and copies each cursor row into a new SwapCustomToken. Both then close
 * the cursor and release the query in a finally block.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenmenix.db.room.model.swap.SwapCustomToken;

import java.util.ArrayList;
import java.util.List;

public final class SwapCustomTokenDaoImpl implements SwapCustomTokenDao {
  public final RoomDatabase __db;

  /**
   * Its four placeholders are bound in the column order of the INSERT text: id, network, token,
   * spaceId.
   */
  public final EntityInsertionAdapter<SwapCustomToken> __insertionAdapterOfSwapCustomToken;

  /**
   * One compiled DELETE shared across calls; deleteById must release it after each use.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public SwapCustomTokenDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSwapCustomToken = new EntityInsertionAdapter<SwapCustomToken>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL so an integer primary key gets a fresh value; a
        // matching existing id has its row replaced.
        return "INSERT OR REPLACE INTO `SwapCustomToken`(`id`,`network`,`token`,`spaceId`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SwapCustomToken value) {
        // id is a primitive and always bound; the three text fields become SQL NULL when null.
        stmt.bindLong(1, value.getId());
        if (value.getNetwork() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNetwork());
        }
        if (value.getToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getToken());
        }
        if (value.getSpaceId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSpaceId());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SwapCustomToken WHERE id=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SwapCustomToken obj) {
    // Commits only if insert returns; an exception skips setTransactionSuccessful and the write is
    // rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSwapCustomToken.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long id) {
    // Acquired before the transaction and released in finally, so the shared statement is free
    // again even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      // The count of deleted rows is dropped, so an unknown id is not reported.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<SwapCustomToken> findAll() {
    final String _sql = "SELECT * FROM SwapCustomToken";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNetwork = _cursor.getColumnIndexOrThrow("network");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfSpaceId = _cursor.getColumnIndexOrThrow("spaceId");
      // Capacity comes from getCount; with no rows the list stays empty and is still returned.
      final List<SwapCustomToken> _result = new ArrayList<SwapCustomToken>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SwapCustomToken _item;
        _item = new SwapCustomToken();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpNetwork;
        _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
        _item.setNetwork(_tmpNetwork);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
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

  @Override
  public List<SwapCustomToken> findByNetwork(final String network) {
    // A null network binds NULL, and network=NULL matches no rows in SQL, so tokens stored with a
    // null network never come back from this query; findAll does return them.
    final String _sql = "SELECT * FROM SwapCustomToken WHERE network=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (network == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, network);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each index is resolved by name once; a column missing from the result throws rather than
      // mapping the wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNetwork = _cursor.getColumnIndexOrThrow("network");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfSpaceId = _cursor.getColumnIndexOrThrow("spaceId");
      final List<SwapCustomToken> _result = new ArrayList<SwapCustomToken>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SwapCustomToken _item;
        _item = new SwapCustomToken();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpNetwork;
        _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
        _item.setNetwork(_tmpNetwork);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
        final String _tmpSpaceId;
        _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
        _item.setSpaceId(_tmpSpaceId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing in finally keeps the pooled query reusable even when row mapping
      // fails.
      _cursor.close();
      _statement.release();
    }
  }
}
