/*
 * Keeps SwapLocalRecord rows in Room with one upsert plus reads by id and by address together with
 * chain id. The insert adapter is built once in the constructor, and each insert runs inside its
 * own transaction. The reads bind their arguments into a pooled RoomSQLiteQuery and map rows
 * column by column into new SwapLocalRecord objects. They close the cursor and release the query
 * in finally, whether or not mapping succeeds.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenmenix.db.room.model.swap.SwapLocalRecord;

import java.util.ArrayList;
import java.util.List;

public final class SwapLocalRecordDaoImpl implements SwapLocalRecordDao {
  public final RoomDatabase __db;

  /**
   * Built once and reused by every insert; binds five values in the column order of its INSERT
   * text.
   */
  public final EntityInsertionAdapter<SwapLocalRecord> __insertionAdapterOfSwapLocalRecord;

  public SwapLocalRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSwapLocalRecord = new EntityInsertionAdapter<SwapLocalRecord>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is sent as NULL by nullif so an integer primary key receives a new value; an
        // existing id is overwritten as a whole row.
        return "INSERT OR REPLACE INTO `SwapLocalRecord`(`id`,`address`,`blockChainId`,`data`,`spaceId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SwapLocalRecord value) {
        stmt.bindLong(1, value.getId());
        if (value.getAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAddress());
        }
        // blockChainId is a primitive int widened to long for binding, so it is never NULL;
        // address, data and spaceId may be.
        stmt.bindLong(3, value.getBlockChainId());
        if (value.getData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getData());
        }
        if (value.getSpaceId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSpaceId());
        }
      }
    };
  }

  @Override
  public void insert(final SwapLocalRecord record) {
    __db.beginTransaction();
    try {
      // If the adapter throws, the transaction ends without being marked successful and nothing is
      // written.
      __insertionAdapterOfSwapLocalRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SwapLocalRecord> findByAddressAndChainId(final String address, final int blockChainId) {
    // Highest id comes first; a null address matches nothing because address=NULL is never true in
    // SQL.
    final String _sql = "SELECT * FROM SwapLocalRecord WHERE address=? AND blockChainId=? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (address == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, address);
    }
    // Arguments are bound by position: 1 is address, 2 is blockChainId, matching the order of the
    // ? marks.
    _argIndex = 2;
    _statement.bindLong(_argIndex, blockChainId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfBlockChainId = _cursor.getColumnIndexOrThrow("blockChainId");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfSpaceId = _cursor.getColumnIndexOrThrow("spaceId");
      // Pre-sized from the row count; no matching rows yields an empty list rather than null.
      final List<SwapLocalRecord> _result = new ArrayList<SwapLocalRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SwapLocalRecord _item;
        _item = new SwapLocalRecord();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final int _tmpBlockChainId;
        _tmpBlockChainId = _cursor.getInt(_cursorIndexOfBlockChainId);
        _item.setBlockChainId(_tmpBlockChainId);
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

  @Override
  public SwapLocalRecord findById(final long id) {
    final String _sql = "SELECT * FROM SwapLocalRecord WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // id is a primitive long, so no null check is needed before binding.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfBlockChainId = _cursor.getColumnIndexOrThrow("blockChainId");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfSpaceId = _cursor.getColumnIndexOrThrow("spaceId");
      final SwapLocalRecord _result;
      // Only the first row is read; with no match the result is null.
      if(_cursor.moveToFirst()) {
        _result = new SwapLocalRecord();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final int _tmpBlockChainId;
        _tmpBlockChainId = _cursor.getInt(_cursorIndexOfBlockChainId);
        _result.setBlockChainId(_tmpBlockChainId);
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
      // Always runs, so the cursor is closed and the query returned to Room's pool even after an
      // exception.
      _cursor.close();
      _statement.release();
    }
  }
}
