/*
 * Implements the Label queries over one RoomDatabase by binding each SQL parameter by position.
 * Writes go through a reusable insertion adapter or a pooled delete statement, each wrapped in a
 * transaction that commits only when setTransactionSuccessful is reached. Reads acquire a pooled
 * RoomSQLiteQuery, bind their arguments, walk the cursor into new Label objects, and close the
 * cursor before releasing the query. All three reads use the same column-to-setter mapping, so a
 * schema change must be mirrored in each of them and in the insert binding.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenmenix.db.room.model.Label;

import java.util.ArrayList;
import java.util.List;

public final class LabelDaoImpl implements LabelDao {
    /**
     * Database handle shared by every method; it supplies the transactions and runs the read
     * queries.
     */
    public final RoomDatabase __db;

    /**
     * Built once in the constructor and reused for each insertLabels call; it takes its SQL text
     * from createQuery and calls bind once per entity.
     */
    public final EntityInsertionAdapter __insertionAdapterOfLabel;

    /**
     * Pooled delete statement: acquire hands out the compiled statement and release gives it back,
     * so each use must be paired as deleteLabels does.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteLabels;

    public LabelDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLabel = new EntityInsertionAdapter<Label>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE turns a uniqueness conflict into delete-then-insert, so a second
                // Label with the same key overwrites the first rather than throwing. The column
                // order here fixes the parameter positions 1 to 7 used in bind.
                return "INSERT OR REPLACE INTO `Label`(`hid`,`item`,`formatItem`,`blockchain_id`,`label_type`,`label`,`create_time`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Label value) {
                // Positions follow the column list above: 1 hid, 2 item, 3 formatItem, 4
                // blockchain_id, 5 label_type, 6 label, 7 create_time.
                stmt.bindLong(1, value.getHid());
                // Each string field is null-checked because a SQL NULL has to be bound explicitly
                // with bindNull rather than passed to bindString.
                if (value.getItem() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getItem());
                }
                if (value.getFormatItem() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFormatItem());
                }
                // hid and blockchain_id are bound without a null check and are stored as numbers.
                stmt.bindLong(4, value.getBlockchain_id());
                if (value.getLabel_type() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLabel_type());
                }
                if (value.getLabel() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLabel());
                }
                if (value.getCreate_time() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCreate_time());
                }
            }
        };
        this.__preparedStmtOfDeleteLabels = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The placeholders take the three values bound in deleteLabels, in the order
                // blockchain_id, formatItem, label_type.
                final String _query = "DELETE FROM Label WHERE blockchain_id=? AND formatItem=? AND label_type=?";
                return _query;
            }
        };
    }

    @Override
    public void insertLabels(List<Label> labelList) {
        // Running the batch in one transaction makes it all-or-nothing: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the rows already
        // written.
        __db.beginTransaction();
        try {
            __insertionAdapterOfLabel.insert(labelList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteLabels(int blockchain_id, String formatItem, String label_type) {
        // The statement is acquired before the transaction starts and released in the finally
        // block after endTransaction, so it goes back to the pool even when binding or execution
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLabels.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, blockchain_id);
            _argIndex = 2;
            // A null argument is bound as SQL NULL, and formatItem=NULL is never true in SQL, so a
            // null formatItem or label_type deletes no rows.
            if (formatItem == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, formatItem);
            }
            _argIndex = 3;
            if (label_type == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, label_type);
            }
            // The affected-row count returned here is discarded, so callers cannot tell whether
            // anything was removed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteLabels.release(_stmt);
        }
    }

    @Override
    public List<Label> findByChainAndFormatAndType(int blockchain_id, String formatItem,
                                                   String label_type) {
        final String _sql = "SELECT * FROM Label WHERE blockchain_id=? AND formatItem=? AND label_type=? ORDER BY hid DESC";
        // The second argument is the number of placeholders in _sql, 3 here; the pooled query must
        // be released later, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, blockchain_id);
        _argIndex = 2;
        if (formatItem == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, formatItem);
        }
        _argIndex = 3;
        if (label_type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, label_type);
        }
        // The read runs outside an explicit transaction; the cursor is consumed and closed within
        // this call.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up by name once, before the loop; getColumnIndexOrThrow
            // throws if the result lacks one of these columns.
            final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
            final int _cursorIndexOfItem = _cursor.getColumnIndexOrThrow("item");
            final int _cursorIndexOfFormatItem = _cursor.getColumnIndexOrThrow("formatItem");
            final int _cursorIndexOfBlockchainId = _cursor.getColumnIndexOrThrow("blockchain_id");
            final int _cursorIndexOfLabelType = _cursor.getColumnIndexOrThrow("label_type");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            // Presizing with getCount avoids regrowth; with no matching rows the loop never runs
            // and an empty list, not null, is returned.
            final List<Label> _result = new ArrayList<Label>(_cursor.getCount());
            // moveToNext starts before the first row, so each pass reads exactly one row in ORDER
            // BY hid DESC order.
            while (_cursor.moveToNext()) {
                final Label _item;
                final long _tmpHid;
                _tmpHid = _cursor.getLong(_cursorIndexOfHid);
                final String _tmpItem;
                _tmpItem = _cursor.getString(_cursorIndexOfItem);
                final String _tmpFormatItem;
                _tmpFormatItem = _cursor.getString(_cursorIndexOfFormatItem);
                final int _tmpBlockchainId;
                _tmpBlockchainId = _cursor.getInt(_cursorIndexOfBlockchainId);
                final String _tmpLabel_type;
                _tmpLabel_type = _cursor.getString(_cursorIndexOfLabelType);
                final String _tmpLabel;
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                final String _tmpCreate_time;
                _tmpCreate_time = _cursor.getString(_cursorIndexOfCreateTime);
                _item = new Label();
                _item.setHid(_tmpHid);
                _item.setItem(_tmpItem);
                _item.setFormatItem(_tmpFormatItem);
                _item.setBlockchain_id(_tmpBlockchainId);
                _item.setLabel_type(_tmpLabel_type);
                _item.setLabel(_tmpLabel);
                _item.setCreate_time(_tmpCreate_time);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, and both happen even if
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Label> findByHid(long hid) {
        // hid is the only filter, and the result is a list, so zero or several rows are returned
        // as found, with no ORDER BY.
        final String _sql = "SELECT * FROM Label WHERE hid=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, hid);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
            final int _cursorIndexOfItem = _cursor.getColumnIndexOrThrow("item");
            final int _cursorIndexOfFormatItem = _cursor.getColumnIndexOrThrow("formatItem");
            final int _cursorIndexOfBlockchainId = _cursor.getColumnIndexOrThrow("blockchain_id");
            final int _cursorIndexOfLabelType = _cursor.getColumnIndexOrThrow("label_type");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            // The row mapping below matches findByChainAndFormatAndType field for field.
            final List<Label> _result = new ArrayList<Label>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Label _item;
                final long _tmpHid;
                _tmpHid = _cursor.getLong(_cursorIndexOfHid);
                final String _tmpItem;
                _tmpItem = _cursor.getString(_cursorIndexOfItem);
                final String _tmpFormatItem;
                _tmpFormatItem = _cursor.getString(_cursorIndexOfFormatItem);
                final int _tmpBlockchainId;
                _tmpBlockchainId = _cursor.getInt(_cursorIndexOfBlockchainId);
                final String _tmpLabel_type;
                _tmpLabel_type = _cursor.getString(_cursorIndexOfLabelType);
                final String _tmpLabel;
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                final String _tmpCreate_time;
                _tmpCreate_time = _cursor.getString(_cursorIndexOfCreateTime);
                _item = new Label();
                _item.setHid(_tmpHid);
                _item.setItem(_tmpItem);
                _item.setFormatItem(_tmpFormatItem);
                _item.setBlockchain_id(_tmpBlockchainId);
                _item.setLabel_type(_tmpLabel_type);
                _item.setLabel(_tmpLabel);
                _item.setCreate_time(_tmpCreate_time);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Label> findByFormatAndType(String formatItem, String label_type) {
        // Unlike findByChainAndFormatAndType there is no blockchain_id filter, so rows from every
        // chain with this formatItem and label_type come back together, highest hid first.
        final String _sql = "SELECT * FROM Label WHERE formatItem=? AND label_type=? ORDER BY hid DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // As in the other lookups, a null argument binds NULL and so matches no rows.
        if (formatItem == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, formatItem);
        }
        _argIndex = 2;
        if (label_type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, label_type);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
            final int _cursorIndexOfItem = _cursor.getColumnIndexOrThrow("item");
            final int _cursorIndexOfFormatItem = _cursor.getColumnIndexOrThrow("formatItem");
            final int _cursorIndexOfBlockchainId = _cursor.getColumnIndexOrThrow("blockchain_id");
            final int _cursorIndexOfLabelType = _cursor.getColumnIndexOrThrow("label_type");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final List<Label> _result = new ArrayList<Label>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Label _item;
                final long _tmpHid;
                _tmpHid = _cursor.getLong(_cursorIndexOfHid);
                final String _tmpItem;
                _tmpItem = _cursor.getString(_cursorIndexOfItem);
                final String _tmpFormatItem;
                _tmpFormatItem = _cursor.getString(_cursorIndexOfFormatItem);
                final int _tmpBlockchainId;
                _tmpBlockchainId = _cursor.getInt(_cursorIndexOfBlockchainId);
                final String _tmpLabel_type;
                _tmpLabel_type = _cursor.getString(_cursorIndexOfLabelType);
                final String _tmpLabel;
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                final String _tmpCreate_time;
                _tmpCreate_time = _cursor.getString(_cursorIndexOfCreateTime);
                _item = new Label();
                _item.setHid(_tmpHid);
                _item.setItem(_tmpItem);
                _item.setFormatItem(_tmpFormatItem);
                _item.setBlockchain_id(_tmpBlockchainId);
                _item.setLabel_type(_tmpLabel_type);
                _item.setLabel(_tmpLabel);
                _item.setCreate_time(_tmpCreate_time);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
