/*
 * Implements the MultiSigTxRecord operations over one RoomDatabase. Inserts and updates go through
 * entity adapters built once in the constructor, and deletes go through two pooled statements.
 * Each write runs inside its own transaction, which rolls back unless setTransactionSuccessful is
 * reached. Reads acquire a pooled RoomSQLiteQuery, map the columns id, walletInfo, txHash, data
 * and spaceId onto a new record per row, and close the cursor before releasing the query. The
 * insert and update bindings list the same five columns, so a column change must be made in both
 * adapters and in all three readers.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenmenix.db.room.model.MultiSigTxRecord;

import java.util.ArrayList;
import java.util.List;

public final class MultiSigTxRecordDaoImpl implements MultiSigTxRecordDao {
    /**
     * Shared database handle, used for the transactions and for running every read query.
     */
    public final RoomDatabase __db;

    /**
     * Reused for insertRecord and insertRecords; its SQL comes from createQuery and its parameters
     * from bind.
     */
    public final EntityInsertionAdapter __insertionAdapterOfMultiSigTxRecord;

    /**
     * Reused for updateRecord; it matches rows by id, as the UPDATE text below shows.
     */
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfMultiSigTxRecord;

    /**
     * Pooled delete statements, one per delete method; each acquire is paired with a release in
     * that method's finally block.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByWalletAndHash;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByWallet;

    public MultiSigTxRecordDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMultiSigTxRecord = new EntityInsertionAdapter<MultiSigTxRecord>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a record whose id was never set is
                // inserted without an explicit id, and the database assigns one if id is its
                // integer primary key. A nonzero id such as 12 is written as 12 and, with OR
                // REPLACE, overwrites an existing row 12.
                return "INSERT OR REPLACE INTO `MultiSigTxRecord`(`id`,`walletInfo`,`txHash`,`data`,`spaceId`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MultiSigTxRecord value) {
                // Position 1 feeds the nullif above; positions 2 to 5 follow the column list.
                stmt.bindLong(1, value.getId());
                if (value.getWalletInfo() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getWalletInfo());
                }
                if (value.getTxHash() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTxHash());
                }
                // data and spaceId may be null on the entity and are then stored as SQL NULL.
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
        this.__updateAdapterOfMultiSigTxRecord = new EntityDeletionOrUpdateAdapter<MultiSigTxRecord>(__db) {
            @Override
            public String createQuery() {
                // id appears twice: position 1 sets it and position 6 selects the row, so an
                // update rewrites the row whose id equals the record's own id. OR ABORT makes a
                // constraint violation throw and undo this statement instead of replacing rows.
                return "UPDATE OR ABORT `MultiSigTxRecord` SET `id` = ?,`walletInfo` = ?,`txHash` = ?,`data` = ?,`spaceId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MultiSigTxRecord value) {
                stmt.bindLong(1, value.getId());
                if (value.getWalletInfo() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getWalletInfo());
                }
                if (value.getTxHash() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTxHash());
                }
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
                // Because position 6 binds the same getId value, a record whose id is not in the
                // table updates no rows and raises no error.
                stmt.bindLong(6, value.getId());
            }
        };
        this.__preparedStmtOfDeleteByWalletAndHash = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM MultiSigTxRecord WHERE walletInfo=? AND txHash=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByWallet = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM MultiSigTxRecord WHERE walletInfo=?";
                return _query;
            }
        };
    }

    @Override
    public void insertRecord(MultiSigTxRecord multiSigRecord) {
        __db.beginTransaction();
        try {
            // Uses the same adapter and conflict rule as insertRecords, for a single record.
            __insertionAdapterOfMultiSigTxRecord.insert(multiSigRecord);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertRecords(List<MultiSigTxRecord> recordList) {
        __db.beginTransaction();
        try {
            // The whole list is written in one transaction, so a failure on any element rolls back
            // the elements written before it.
            __insertionAdapterOfMultiSigTxRecord.insert(recordList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateRecord(MultiSigTxRecord record) {
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed, which is ignored here, so the caller is
            // not told about a missing id.
            __updateAdapterOfMultiSigTxRecord.handle(record);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByWalletAndHash(String walletInfo, String txHash) {
        // Acquired outside the transaction and released after endTransaction in finally, so the
        // pooled statement is returned even if execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWalletAndHash.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null walletInfo or txHash binds NULL, and walletInfo=NULL never matches, so such a
            // call deletes nothing.
            if (walletInfo == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, walletInfo);
            }
            _argIndex = 2;
            if (txHash == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, txHash);
            }
            // The count of deleted rows is not returned.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByWalletAndHash.release(_stmt);
        }
    }

    @Override
    public void deleteByWallet(String walletInfo) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWallet.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null value binds NULL and removes no rows; a non-null value removes every record
            // for that wallet in one statement.
            if (walletInfo == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, walletInfo);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByWallet.release(_stmt);
        }
    }

    @Override
    public MultiSigTxRecord findByWalletAndHash(String walletInfo, String txHash) {
        // Two placeholders, so the query is acquired with a count of 2; the finally block releases
        // this pooled query.
        final String _sql = "SELECT * FROM MultiSigTxRecord WHERE walletInfo=? AND txHash=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (walletInfo == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, walletInfo);
        }
        _argIndex = 2;
        if (txHash == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, txHash);
        }
        // The query runs outside any transaction; its cursor is closed in the finally block below.
        final Cursor _cursor = __db.query(_statement);
        try {
            // getColumnIndexOrThrow throws if any of the five columns is absent from the result.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfWalletInfo = _cursor.getColumnIndexOrThrow("walletInfo");
            final int _cursorIndexOfTxHash = _cursor.getColumnIndexOrThrow("txHash");
            final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
            final int _cursorIndexOfSpaceId = _cursor.getColumnIndexOrThrow("spaceId");
            final MultiSigTxRecord _result;
            // Only the first row is read. If the wallet and hash pair matches several rows the
            // rest are ignored, and since no ORDER BY is given, SQLite decides which row comes
            // first.
            if (_cursor.moveToFirst()) {
                _result = new MultiSigTxRecord();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpWalletInfo;
                _tmpWalletInfo = _cursor.getString(_cursorIndexOfWalletInfo);
                _result.setWalletInfo(_tmpWalletInfo);
                final String _tmpTxHash;
                _tmpTxHash = _cursor.getString(_cursorIndexOfTxHash);
                _result.setTxHash(_tmpTxHash);
                final String _tmpData;
                _tmpData = _cursor.getString(_cursorIndexOfData);
                _result.setData(_tmpData);
                final String _tmpSpaceId;
                _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
                _result.setSpaceId(_tmpSpaceId);
            } else {
                // No matching row yields null, so callers must null-check the result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MultiSigTxRecord> findByWallet(String walletInfo) {
        final String _sql = "SELECT * FROM MultiSigTxRecord WHERE walletInfo=?";
        // One placeholder for walletInfo; a null walletInfo binds NULL and returns an empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (walletInfo == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, walletInfo);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfWalletInfo = _cursor.getColumnIndexOrThrow("walletInfo");
            final int _cursorIndexOfTxHash = _cursor.getColumnIndexOrThrow("txHash");
            final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
            final int _cursorIndexOfSpaceId = _cursor.getColumnIndexOrThrow("spaceId");
            // Sized from getCount; with no rows the loop is skipped and an empty list is returned
            // rather than null.
            final List<MultiSigTxRecord> _result = new ArrayList<MultiSigTxRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MultiSigTxRecord _item;
                _item = new MultiSigTxRecord();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpWalletInfo;
                _tmpWalletInfo = _cursor.getString(_cursorIndexOfWalletInfo);
                _item.setWalletInfo(_tmpWalletInfo);
                final String _tmpTxHash;
                _tmpTxHash = _cursor.getString(_cursorIndexOfTxHash);
                _item.setTxHash(_tmpTxHash);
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
    public List<MultiSigTxRecord> getAllRecords() {
        final String _sql = "SELECT * FROM MultiSigTxRecord";
        // No placeholders, hence the count 0; every row of the table is loaded into memory at
        // once.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfWalletInfo = _cursor.getColumnIndexOrThrow("walletInfo");
            final int _cursorIndexOfTxHash = _cursor.getColumnIndexOrThrow("txHash");
            final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
            final int _cursorIndexOfSpaceId = _cursor.getColumnIndexOrThrow("spaceId");
            // Rows arrive without ORDER BY, so callers should not rely on their order.
            final List<MultiSigTxRecord> _result = new ArrayList<MultiSigTxRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MultiSigTxRecord _item;
                _item = new MultiSigTxRecord();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpWalletInfo;
                _tmpWalletInfo = _cursor.getString(_cursorIndexOfWalletInfo);
                _item.setWalletInfo(_tmpWalletInfo);
                final String _tmpTxHash;
                _tmpTxHash = _cursor.getString(_cursorIndexOfTxHash);
                _item.setTxHash(_tmpTxHash);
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
