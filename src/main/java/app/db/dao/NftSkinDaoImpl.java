/*
 * Stores and reads NftSkin rows in a Room database. The writes are an upsert and a delete keyed by
 * place; the reads are two SELECTs filtered by place, one of them also by walletId. The
 * constructor builds the insert adapter and the shared delete statement once, and each write then
 * reuses them inside its own transaction. Reads bind their arguments into a pooled
 * RoomSQLiteQuery, copy each cursor row into a new NftSkin column by column, and give back the
 * cursor and query in a finally block.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenmenix.db.room.model.skin.NftSkin;

import java.util.ArrayList;
import java.util.List;

public final class NftSkinDaoImpl implements NftSkinDao {
  /**
   * Handed to both statement holders in the constructor and used by every method, so all work here
   * runs against this one database.
   */
  public final RoomDatabase __db;

  /**
   * Builds the upsert once; its six placeholders are filled from an NftSkin in the column order of
   * the INSERT text.
   */
  public final EntityInsertionAdapter<NftSkin> __insertionAdapterOfNftSkin;

  /**
   * Holds one compiled DELETE that deleteByPlace borrows with acquire and must hand back with
   * release.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByPlace;

  public NftSkinDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNftSkin = new EntityInsertionAdapter<NftSkin>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which for an integer primary key makes SQLite
        // choose a new rowid; an id that already exists has its whole row replaced, not merged.
        return "INSERT OR REPLACE INTO `NftSkin`(`id`,`walletId`,`place`,`type`,`data`,`spaceId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NftSkin value) {
        // Indexes 1 to 6 must match the column list in createQuery; walletId and type are
        // primitives and so are never bound as NULL.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getWalletId());
        // Nullable text fields go through bindNull when null, so the column stores SQL NULL rather
        // than text.
        if (value.getPlace() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPlace());
        }
        stmt.bindLong(4, value.getType());
        if (value.getData() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getData());
        }
        if (value.getSpaceId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSpaceId());
        }
      }
    };
    this.__preparedStmtOfDeleteByPlace = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With a NULL place the test place=NULL is never true in SQL, so nothing is deleted; for a
        // real place, rows of every walletId are removed.
        final String _query = "DELETE FROM NftSkin where place=?";
        return _query;
      }
    };
  }

  @Override
  public void insertSkin(final NftSkin skin) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNftSkin.insert(skin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByPlace(final String place) {
    // The statement is acquired before the transaction starts and released in the finally block
    // whatever happens, so the next caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPlace.acquire();
    __db.beginTransaction();
    try {
      if (place == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, place);
      }
      // The affected row count is dropped; deleting zero rows is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPlace.release(_stmt);
    }
  }

  @Override
  public NftSkin findByWalletIdAndPlace(final long walletId, final String place) {
    // A null place is bound as NULL and matches no row, so the method then returns null.
    final String _sql = "SELECT * FROM NftSkin WHERE walletId=? AND place=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, walletId);
    _argIndex = 2;
    if (place == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, place);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name before reading; a missing column throws instead
      // of reading the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWalletId = _cursor.getColumnIndexOrThrow("walletId");
      final int _cursorIndexOfPlace = _cursor.getColumnIndexOrThrow("place");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfSpaceId = _cursor.getColumnIndexOrThrow("spaceId");
      final NftSkin _result;
      // Only the first row is read; if several rows share walletId and place, which one comes back
      // is not fixed because the query has no ORDER BY. No row gives null.
      if(_cursor.moveToFirst()) {
        _result = new NftSkin();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpWalletId;
        _tmpWalletId = _cursor.getLong(_cursorIndexOfWalletId);
        _result.setWalletId(_tmpWalletId);
        final String _tmpPlace;
        _tmpPlace = _cursor.getString(_cursorIndexOfPlace);
        _result.setPlace(_tmpPlace);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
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
      // Closing the cursor and releasing the query back to Room's pool happen even when mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NftSkin> findByPlace(final String place) {
    final String _sql = "SELECT * FROM NftSkin WHERE place=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (place == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, place);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWalletId = _cursor.getColumnIndexOrThrow("walletId");
      final int _cursorIndexOfPlace = _cursor.getColumnIndexOrThrow("place");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfSpaceId = _cursor.getColumnIndexOrThrow("spaceId");
      // Sized from the cursor's row count so the list need not grow while filling; no match
      // returns an empty list, not null.
      final List<NftSkin> _result = new ArrayList<NftSkin>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NftSkin _item;
        _item = new NftSkin();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpWalletId;
        _tmpWalletId = _cursor.getLong(_cursorIndexOfWalletId);
        _item.setWalletId(_tmpWalletId);
        final String _tmpPlace;
        _tmpPlace = _cursor.getString(_cursorIndexOfPlace);
        _item.setPlace(_tmpPlace);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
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
