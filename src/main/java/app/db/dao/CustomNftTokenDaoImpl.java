/*
 * Implements CustomNftTokenDao on one RoomDatabase handle that is shared by four statement holders
 * built in the constructor. Each write method follows the same pattern: beginTransaction, do the
 * work, setTransactionSuccessful, then endTransaction in finally. If the work throws, the success
 * mark is never set, so the write rolls back. The single read runs outside any transaction.
 * Inserts and updates bind the seven CustomNftToken columns in the same order, and the query maps
 * each cursor row back onto a new entity.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenmenix.db.room.model.CustomNftToken;

import java.util.ArrayList;
import java.util.List;

public final class CustomNftTokenDaoImpl implements CustomNftTokenDao {
  public final RoomDatabase __database;

  public final EntityInsertionAdapter<CustomNftToken> __insertionAdapterOfCustomNftToken;

  public final EntityDeletionOrUpdateAdapter<CustomNftToken> __updateAdapterOfCustomNftToken;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByWalletAndKey;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

  public CustomNftTokenDaoImpl(RoomDatabase __db) {
    this.__database = __db;
    // The insert uses OR ABORT, so a constraint clash such as a duplicate id throws instead of
    // overwriting the existing row.
    this.__insertionAdapterOfCustomNftToken = new EntityInsertionAdapter<CustomNftToken>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity that has not been saved yet is stored
        // with a NULL id rather than the literal key 0.
        return "INSERT OR ABORT INTO `CustomNftToken`(`id`,`tokenKey`,`walletInfo`,`tokenProtocol`,`blockChainId`,`extension`,`spaceId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomNftToken value) {
        stmt.bindLong(1, value.getId());
        if (value.getTokenKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTokenKey());
        }
        // walletInfo is read as a field, not through a getter, and queryByWalletAndKey writes it
        // back the same way.
        if (value.walletInfo == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.walletInfo);
        }
        stmt.bindLong(4, value.getTokenProtocol());
        stmt.bindLong(5, value.getBlockChainId());
        if (value.getExtension() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExtension());
        }
        if (value.getSpaceId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSpaceId());
        }
      }
    };
    this.__updateAdapterOfCustomNftToken = new EntityDeletionOrUpdateAdapter<CustomNftToken>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including id, and the row is matched by its current id.
        // Positions 1 and 8 both bind getId, so the key itself never changes.
        return "UPDATE OR ABORT `CustomNftToken` SET `id` = ?,`tokenKey` = ?,`walletInfo` = ?,`tokenProtocol` = ?,`blockChainId` = ?,`extension` = ?,`spaceId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomNftToken value) {
        stmt.bindLong(1, value.getId());
        if (value.getTokenKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTokenKey());
        }
        if (value.walletInfo == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.walletInfo);
        }
        stmt.bindLong(4, value.getTokenProtocol());
        stmt.bindLong(5, value.getBlockChainId());
        if (value.getExtension() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExtension());
        }
        if (value.getSpaceId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSpaceId());
        }
        // The eighth placeholder feeds the WHERE clause. If no row has this id, nothing changes
        // and no error is raised.
        stmt.bindLong(8, value.getId());
      }
    };
    // A SharedSQLiteStatement compiles its SQL once and hands the same statement out again through
    // acquire and release.
    this.__preparedStmtOfDeleteByWalletAndKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CustomNftToken WHERE walletInfo=? AND tokenKey=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CustomNftToken WHERE tokenKey=?";
        return _query;
      }
    };
  }

  @Override
  public void deleteByWalletAndKey(String walletInfo, String key) {
    // The statement is acquired before the transaction opens. It is released in finally after
    // endTransaction, so it goes back to the holder even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWalletAndKey.acquire();
    __database.beginTransaction();
    try {
      int _argIndex = 1;
      // A null argument binds SQL NULL, and walletInfo=NULL is never true, so a null wallet or key
      // deletes nothing.
      if (walletInfo == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, walletInfo);
      }
      _argIndex = 2;
      if (key == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, key);
      }
      _stmt.executeUpdateDelete();
      // This line is reached only if executeUpdateDelete returns normally. Otherwise
      // endTransaction rolls the delete back.
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
      __preparedStmtOfDeleteByWalletAndKey.release(_stmt);
    }
  }

  @Override
  public void insert(CustomNftToken... tokens) {
    __database.beginTransaction();
    try {
      // All varargs are written inside one transaction. For example, insert(a, b) where b's id
      // already exists aborts on b, the exception escapes, and a is rolled back too. An empty call
      // writes nothing and commits.
      __insertionAdapterOfCustomNftToken.insert(tokens);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public List<CustomNftToken> queryByWalletAndKey(String walletInfo, String key) {
    final String _sql = "SELECT * FROM CustomNftToken WHERE walletInfo=? AND tokenKey=?";
    // Takes a pooled query with two argument slots. It must be released after use, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (walletInfo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, walletInfo);
    }
    _argIndex = 2;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = __database.query(_statement);
    try {
      // Column indices are resolved once, before the loop. getColumnIndexOrThrow throws if the
      // result lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTokenKey = _cursor.getColumnIndexOrThrow("tokenKey");
      final int _cursorIndexOfWalletInfo = _cursor.getColumnIndexOrThrow("walletInfo");
      final int _cursorIndexOfTokenProtocol = _cursor.getColumnIndexOrThrow("tokenProtocol");
      final int _cursorIndexOfBlockChainId = _cursor.getColumnIndexOrThrow("blockChainId");
      final int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
      final int _cursorIndexOfSpaceId = _cursor.getColumnIndexOrThrow("spaceId");
      // Zero matching rows give an empty list, never null. A null wallet or key always ends up
      // here because of the NULL comparison.
      final List<CustomNftToken> _result = new ArrayList<CustomNftToken>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CustomNftToken _item;
        _item = new CustomNftToken();
        final int _tmpId;
        // id is read with getInt, so the value comes back as an int.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTokenKey;
        _tmpTokenKey = _cursor.getString(_cursorIndexOfTokenKey);
        _item.setTokenKey(_tmpTokenKey);
        final String _tmpWalletInfo;
        _tmpWalletInfo = _cursor.getString(_cursorIndexOfWalletInfo);
        _item.walletInfo = _tmpWalletInfo;
        final int _tmpTokenProtocol;
        _tmpTokenProtocol = _cursor.getInt(_cursorIndexOfTokenProtocol);
        _item.setTokenProtocol(_tmpTokenProtocol);
        final int _tmpBlockChainId;
        _tmpBlockChainId = _cursor.getInt(_cursorIndexOfBlockChainId);
        _item.setBlockChainId(_tmpBlockChainId);
        final String _tmpExtension;
        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        _item.setExtension(_tmpExtension);
        final String _tmpSpaceId;
        _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
        _item.setSpaceId(_tmpSpaceId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both the return path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByKey(String key) {
    // This uses the same acquire, transaction and release order as deleteByWalletAndKey, with only
    // one argument to bind.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
    __database.beginTransaction();
    try {
      int _argIndex = 1;
      if (key == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, key);
      }
      _stmt.executeUpdateDelete();
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
      __preparedStmtOfDeleteByKey.release(_stmt);
    }
  }

  @Override
  public void update(CustomNftToken token) {
    __database.beginTransaction();
    try {
      // handle binds this one token and runs the UPDATE once within the surrounding transaction.
      __updateAdapterOfCustomNftToken.handle(token);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }
}
