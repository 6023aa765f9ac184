/*
 * Persists and reads WalletTokenRef rows in a Room database, with each row linking a walletInfo
 * string to a tokenKey and carrying status, autoAdd, source, tokenId and extension values. The
 * constructor builds reusable insert and update adapters and four delete statements, all bound to
 * the one RoomDatabase that every method also uses for transactions and queries. Writes run inside
 * beginTransaction, setTransactionSuccessful and endTransaction, so a failing statement is rolled
 * back. Reads bind their filters, walk the cursor and copy all eight columns into new
 * WalletTokenRef objects, closing the cursor and releasing the query in finally.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenmenix.db.room.model.WalletTokenRef;

import java.util.ArrayList;
import java.util.List;

public final class WalletTokenRefDaoImpl implements WalletTokenRefDao {
  /**
   * Shared by every adapter, statement and method here; all transactions and queries go through
   * it.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by insert and insertAll, so batch inserts all go
   * through the same statement.
   */
  public final EntityInsertionAdapter<WalletTokenRef> __insertionAdapterOfWalletTokenRef;

  /**
   * Built once and reused by update; it matches rows by id only.
   */
  public final EntityDeletionOrUpdateAdapter<WalletTokenRef> __updateAdapterOfWalletTokenRef;

  /**
   * Each SharedSQLiteStatement holds one compiled DELETE that is handed out by acquire and must be
   * given back with release after use.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByWalletInfo;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByTokenKey;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByWalletInfoAndTokenKey;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByWalletInfoAndSource;

  public WalletTokenRefDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWalletTokenRef = new EntityInsertionAdapter<WalletTokenRef>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so id 0 reaches the id column as NULL while id 7
        // stays 7. OR ABORT makes a constraint conflict throw and abort the statement instead of
        // replacing the existing row.
        return "INSERT OR ABORT INTO `WalletTokenRef`(`id`,`tokenKey`,`walletInfo`,`status`,`autoAdd`,`source`,`tokenId`,`extension`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WalletTokenRef value) {
        // Placeholder positions follow the column list in the query above: 1 id, 2 tokenKey, 3
        // walletInfo, 4 to 7 the numeric fields, 8 extension. Reordering either one silently
        // stores values in the wrong columns.
        stmt.bindLong(1, value.getId());
        // Null strings need bindNull; the other columns are primitives and are always bound as
        // longs.
        if (value.tokenKey == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.tokenKey);
        }
        if (value.walletInfo == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.walletInfo);
        }
        stmt.bindLong(4, value.status);
        stmt.bindLong(5, value.autoAdd);
        stmt.bindLong(6, value.source);
        stmt.bindLong(7, value.getTokenId());
        if (value.getExtension() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getExtension());
        }
      }
    };
    this.__updateAdapterOfWalletTokenRef = new EntityDeletionOrUpdateAdapter<WalletTokenRef>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is rewritten, so callers must pass a fully populated object;
        // unset fields overwrite stored values.
        return "UPDATE OR ABORT `WalletTokenRef` SET `id` = ?,`tokenKey` = ?,`walletInfo` = ?,`status` = ?,`autoAdd` = ?,`source` = ?,`tokenId` = ?,`extension` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WalletTokenRef value) {
        // Positions 1 to 8 mirror the insert binding; position 9 feeds the WHERE clause.
        stmt.bindLong(1, value.getId());
        if (value.tokenKey == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.tokenKey);
        }
        if (value.walletInfo == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.walletInfo);
        }
        stmt.bindLong(4, value.status);
        stmt.bindLong(5, value.autoAdd);
        stmt.bindLong(6, value.source);
        stmt.bindLong(7, value.getTokenId());
        if (value.getExtension() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getExtension());
        }
        // WHERE `id` = ?
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByWalletInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With a NULL argument, walletInfo=? is never true in SQL, so passing null deletes no
        // rows.
        final String _query = "DELETE FROM WalletTokenRef WHERE walletInfo=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTokenKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WalletTokenRef WHERE tokenKey=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByWalletInfoAndTokenKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WalletTokenRef WHERE walletInfo=? AND tokenKey=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByWalletInfoAndSource = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // source is compared as an integer; the extra spaces in the text do not change the query.
        final String _query = "DELETE FROM WalletTokenRef WHERE walletInfo=? AND  source=? ";
        return _query;
      }
    };
  }

  @Override
  public void insert(final WalletTokenRef... walletTokenRefs) {
    // If any element fails, for example on an OR ABORT conflict, the exception skips
    // setTransactionSuccessful and endTransaction rolls back every element inserted so far in this
    // call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWalletTokenRef.insert(walletTokenRefs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<WalletTokenRef> tokenList) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfWalletTokenRef.insert(tokenList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final WalletTokenRef ref) {
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for one object; the transaction only matters if it throws, in which
      // case nothing is committed.
      __updateAdapterOfWalletTokenRef.handle(ref);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByWallet(final String walletInfo) {
    // The statement is acquired before the transaction starts and released only after
    // endTransaction, both in this method, so no other caller reuses it while it is still
    // executing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWalletInfo.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null walletInfo is bound as NULL, which matches no row, so the call deletes nothing.
      if (walletInfo == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, walletInfo);
      }
      // The affected-row count is discarded; callers cannot tell whether anything was deleted.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByWalletInfo.release(_stmt);
    }
  }

  @Override
  public void deleteByTokenKey(final String tokenKey) {
    // Same acquire, bind, execute and release order as deleteByWallet, filtering on tokenKey
    // alone, so matching rows go for every wallet.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTokenKey.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (tokenKey == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, tokenKey);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTokenKey.release(_stmt);
    }
  }

  @Override
  public void deleteByWalletAndToken(final String walletInfo, final String tokenKey) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWalletInfoAndTokenKey.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (walletInfo == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, walletInfo);
      }
      // The position is reset by hand to 2 to line up with the second ? in the shared query.
      _argIndex = 2;
      if (tokenKey == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, tokenKey);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByWalletInfoAndTokenKey.release(_stmt);
    }
  }

  @Override
  public void deleteByWalletAndSource(final String walletInfo, final int source) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWalletInfoAndSource.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (walletInfo == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, walletInfo);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, source);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByWalletInfoAndSource.release(_stmt);
    }
  }

  @Override
  public List<WalletTokenRef> getByWallet(final String walletInfo) {
    final String _sql = "SELECT * FROM WalletTokenRef WHERE walletInfo=?";
    // The 1 is the number of ? placeholders in _sql; it must grow if a condition is added to the
    // query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (walletInfo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, walletInfo);
    }
    // __db.query runs outside any transaction here; the try only guards the cursor and query
    // release.
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if a column is absent from the result, so a schema missing
      // any of these eight names fails here instead of reading wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTokenKey = _cursor.getColumnIndexOrThrow("tokenKey");
      final int _cursorIndexOfWalletInfo = _cursor.getColumnIndexOrThrow("walletInfo");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfAutoAdd = _cursor.getColumnIndexOrThrow("autoAdd");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfTokenId = _cursor.getColumnIndexOrThrow("tokenId");
      final int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
      // Sizing the list from getCount avoids regrowth. No matches, including a null walletInfo,
      // yield an empty list, never null.
      final List<WalletTokenRef> _result = new ArrayList<WalletTokenRef>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WalletTokenRef _item;
        _item = new WalletTokenRef();
        final int _tmpId;
        // id is read as an int while tokenId below is read as a long; the column reads must match
        // the types the setters accept.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.tokenKey = _cursor.getString(_cursorIndexOfTokenKey);
        _item.walletInfo = _cursor.getString(_cursorIndexOfWalletInfo);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.autoAdd = _cursor.getInt(_cursorIndexOfAutoAdd);
        _item.source = _cursor.getInt(_cursorIndexOfSource);
        final long _tmpTokenId;
        _tmpTokenId = _cursor.getLong(_cursorIndexOfTokenId);
        _item.setTokenId(_tmpTokenId);
        final String _tmpExtension;
        // getString returns null for a NULL column, so extension, tokenKey and walletInfo can come
        // back null.
        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        _item.setExtension(_tmpExtension);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the query returns both resources even when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WalletTokenRef> getByTokenKey(final String tokenKey) {
    final String _sql = "SELECT * FROM WalletTokenRef WHERE tokenKey=?";
    // Same read path as getByWallet with tokenKey as the filter, so the list may hold rows from
    // several wallets.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tokenKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tokenKey);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTokenKey = _cursor.getColumnIndexOrThrow("tokenKey");
      final int _cursorIndexOfWalletInfo = _cursor.getColumnIndexOrThrow("walletInfo");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfAutoAdd = _cursor.getColumnIndexOrThrow("autoAdd");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfTokenId = _cursor.getColumnIndexOrThrow("tokenId");
      final int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
      final List<WalletTokenRef> _result = new ArrayList<WalletTokenRef>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WalletTokenRef _item;
        _item = new WalletTokenRef();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.tokenKey = _cursor.getString(_cursorIndexOfTokenKey);
        _item.walletInfo = _cursor.getString(_cursorIndexOfWalletInfo);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.autoAdd = _cursor.getInt(_cursorIndexOfAutoAdd);
        _item.source = _cursor.getInt(_cursorIndexOfSource);
        final long _tmpTokenId;
        _tmpTokenId = _cursor.getLong(_cursorIndexOfTokenId);
        _item.setTokenId(_tmpTokenId);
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
  public WalletTokenRef getByWalletAndToken(final String walletInfo, final String tokenKey) {
    final String _sql = "SELECT * FROM WalletTokenRef WHERE walletInfo=? AND tokenKey=?";
    // Two placeholders, bound in query order: walletInfo first, then tokenKey.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (walletInfo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, walletInfo);
    }
    _argIndex = 2;
    if (tokenKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tokenKey);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTokenKey = _cursor.getColumnIndexOrThrow("tokenKey");
      final int _cursorIndexOfWalletInfo = _cursor.getColumnIndexOrThrow("walletInfo");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfAutoAdd = _cursor.getColumnIndexOrThrow("autoAdd");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfTokenId = _cursor.getColumnIndexOrThrow("tokenId");
      final int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
      final WalletTokenRef _result;
      // Only the first row is read; if several rows share this walletInfo and tokenKey, the rest
      // are ignored and their order is up to SQLite. No row gives null, so callers must check for
      // it.
      if (_cursor.moveToFirst()) {
        _result = new WalletTokenRef();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        _result.tokenKey = _cursor.getString(_cursorIndexOfTokenKey);
        _result.walletInfo = _cursor.getString(_cursorIndexOfWalletInfo);
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        _result.autoAdd = _cursor.getInt(_cursorIndexOfAutoAdd);
        _result.source = _cursor.getInt(_cursorIndexOfSource);
        final long _tmpTokenId;
        _tmpTokenId = _cursor.getLong(_cursorIndexOfTokenId);
        _result.setTokenId(_tmpTokenId);
        final String _tmpExtension;
        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        _result.setExtension(_tmpExtension);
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
  public List<WalletTokenRef> getByWalletAndSource(final String walletInfo, final int source) {
    final String _sql = "SELECT * FROM WalletTokenRef WHERE walletInfo=? AND  source=? ";
    // walletInfo is bound as a string or NULL and source as a long, matching the two ? in query
    // order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (walletInfo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, walletInfo);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, source);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTokenKey = _cursor.getColumnIndexOrThrow("tokenKey");
      final int _cursorIndexOfWalletInfo = _cursor.getColumnIndexOrThrow("walletInfo");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfAutoAdd = _cursor.getColumnIndexOrThrow("autoAdd");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfTokenId = _cursor.getColumnIndexOrThrow("tokenId");
      final int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
      // Like the other list queries, an empty result gives an empty list.
      final List<WalletTokenRef> _result = new ArrayList<WalletTokenRef>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WalletTokenRef _item;
        _item = new WalletTokenRef();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.tokenKey = _cursor.getString(_cursorIndexOfTokenKey);
        _item.walletInfo = _cursor.getString(_cursorIndexOfWalletInfo);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.autoAdd = _cursor.getInt(_cursorIndexOfAutoAdd);
        _item.source = _cursor.getInt(_cursorIndexOfSource);
        final long _tmpTokenId;
        _tmpTokenId = _cursor.getLong(_cursorIndexOfTokenId);
        _item.setTokenId(_tmpTokenId);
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
  public List<WalletTokenRef> getByWalletSourceStatus(final String walletInfo, final int source,
      final int status) {
    final String _sql = "SELECT * FROM WalletTokenRef WHERE walletInfo=? AND  source=? AND status=? ";
    // Three placeholders: walletInfo at 1, source at 2 and status at 3. A null walletInfo still
    // returns an empty list whatever the other two values are.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (walletInfo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, walletInfo);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, source);
    _argIndex = 3;
    _statement.bindLong(_argIndex, status);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTokenKey = _cursor.getColumnIndexOrThrow("tokenKey");
      final int _cursorIndexOfWalletInfo = _cursor.getColumnIndexOrThrow("walletInfo");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfAutoAdd = _cursor.getColumnIndexOrThrow("autoAdd");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfTokenId = _cursor.getColumnIndexOrThrow("tokenId");
      final int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
      // Each matching row becomes a new WalletTokenRef with all eight columns copied, same as the
      // other list reads.
      final List<WalletTokenRef> _result = new ArrayList<WalletTokenRef>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WalletTokenRef _item;
        _item = new WalletTokenRef();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.tokenKey = _cursor.getString(_cursorIndexOfTokenKey);
        _item.walletInfo = _cursor.getString(_cursorIndexOfWalletInfo);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.autoAdd = _cursor.getInt(_cursorIndexOfAutoAdd);
        _item.source = _cursor.getInt(_cursorIndexOfSource);
        final long _tmpTokenId;
        _tmpTokenId = _cursor.getLong(_cursorIndexOfTokenId);
        _item.setTokenId(_tmpTokenId);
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
}
