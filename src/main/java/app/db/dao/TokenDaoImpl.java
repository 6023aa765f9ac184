/*
 * Stores and reads token rows in the TokenInDb table through a Room database. The constructor
 * builds one insert adapter, one update adapter and three reusable delete statements from the same
 * database object. Each write method opens a transaction, runs its statement, marks success, and
 * then ends the transaction, so a thrown error rolls the write back. The three read methods each
 * run a one-off query and copy every column of each row into a new TokenInDb. The column order in
 * each SQL string must match the bind indices and cursor reads that follow it.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenmenix.db.room.model.TokenInDb;

import java.util.ArrayList;
import java.util.List;

public final class TokenDaoImpl implements TokenInDbDao {
    /**
     * Database that every adapter, statement, transaction and query in this class runs against.
     */
    public final RoomDatabase __db;

    /**
     * Insert adapter for TokenInDb. It is used only by insert, which wraps it in a transaction.
     */
    public final EntityInsertionAdapter<TokenInDb> __insertionAdapterOfTokenInDb;

    /**
     * Update adapter that matches the row by id. It is used only by update.
     */
    public final EntityDeletionOrUpdateAdapter<TokenInDb> __updateAdapterOfTokenInDb;

    /**
     * Compiled DELETE by tokenKey. It is taken with acquire and must be handed back with release
     * after each use.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByTokenKey;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Compiled DELETE by blockChainId, with the same acquire and release rule as the other shared
     * statements.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByChainId;

    public TokenDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTokenInDb = new EntityInsertionAdapter<TokenInDb>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity that has no id yet does
                // not insert the literal 0. With OR ABORT, a constraint violation makes the
                // statement throw.
                return "INSERT OR ABORT INTO `TokenInDb`(`id`,`hid`,`symbol`,`blSymbol`,`address`,`decimal`,`precision`,`extension`,`blockChainId`,`tokenKey`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, final TokenInDb entity) {
                // Indices 1 to 10 follow the column list in createQuery. A new column must be
                // added to both places in the same position.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.hid);
                // Each nullable string field gets bindNull when it is null, because bindString
                // does not accept null.
                if (entity.symbol == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.symbol);
                }
                if (entity.blSymbol == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.blSymbol);
                }
                if (entity.address == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.address);
                }
                statement.bindLong(6, entity.decimal);
                statement.bindLong(7, entity.precision);
                if (entity.extension == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.extension);
                }
                statement.bindLong(9, entity.blockChainId);
                if (entity.tokenKey == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.tokenKey);
                }
            }
        };
        this.__updateAdapterOfTokenInDb = new EntityDeletionOrUpdateAdapter<TokenInDb>(__db) {
            @Override
            public String createQuery() {
                // The WHERE id and the SET id both take the entity's own id, so the id itself
                // never changes. If no row has that id, nothing is updated.
                return "UPDATE OR ABORT `TokenInDb` SET `id` = ?,`hid` = ?,`symbol` = ?,`blSymbol` = ?,`address` = ?,`decimal` = ?,`precision` = ?,`extension` = ?,`blockChainId` = ?,`tokenKey` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, final TokenInDb entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.hid);
                if (entity.symbol == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.symbol);
                }
                if (entity.blSymbol == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.blSymbol);
                }
                if (entity.address == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.address);
                }
                statement.bindLong(6, entity.decimal);
                statement.bindLong(7, entity.precision);
                if (entity.extension == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.extension);
                }
                statement.bindLong(9, entity.blockChainId);
                if (entity.tokenKey == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.tokenKey);
                }
                // Index 11 is the WHERE placeholder. It binds the same id as index 1.
                statement.bindLong(11, entity.getId());
            }
        };
        // Each SharedSQLiteStatement compiles its SQL from createQuery and reuses it across calls.
        this.__preparedStmtOfDeleteByTokenKey = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no parameters other than tokenKey. A null key binds NULL, and
                // "tokenKey=NULL" matches no row.
                final String _query = "DELETE FROM TokenInDb WHERE tokenKey=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so it removes every token row.
                final String _query = "DELETE FROM TokenInDb";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByChainId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM TokenInDb WHERE blockChainId=?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final TokenInDb... entities) {
        // All the given entities are inserted inside one transaction. If any of them aborts, for
        // example on a constraint conflict, setTransactionSuccessful is skipped and endTransaction
        // rolls back the rows that were already inserted.
        __db.beginTransaction();
        try {
            __insertionAdapterOfTokenInDb.insert(entities);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final TokenInDb token) {
        __db.beginTransaction();
        try {
            // handle runs the UPDATE for this single entity. The returned count of changed rows is
            // ignored, so updating a missing id fails silently.
            __updateAdapterOfTokenInDb.handle(token);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByTokenKey(String tokenKey) {
        // The statement is acquired before the transaction begins. The finally block releases it
        // after endTransaction, so it returns to its owner even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTokenKey.acquire();
        __db.beginTransaction();
        try {
            // A null key is bound as NULL. In SQL, "= NULL" is never true, so this deletes
            // nothing.
            if (tokenKey == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, tokenKey);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByTokenKey.release(_stmt);
        }
    }

    @Override
    public void deleteByChainId(int blockChainId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByChainId.acquire();
        __db.beginTransaction();
        try {
            // The int chain id is bound as a long. For example, 56 deletes every row with
            // blockChainId 56.
            _stmt.bindLong(1, blockChainId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByChainId.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Takes no bind step, because the query has no placeholders.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<TokenInDb> findAll() {
        final String _sql = "SELECT * FROM TokenInDb";
        // The 0 is the number of bind arguments. The statement is released in finally so it can be
        // reused.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The query runs outside any transaction. It sees whatever has been committed at that
        // moment.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indices are looked up once by name, before the loop. A missing column throws
            // instead of reading the wrong position.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
            final int _cursorIndexOfSymbol = _cursor.getColumnIndexOrThrow("symbol");
            final int _cursorIndexOfBlSymbol = _cursor.getColumnIndexOrThrow("blSymbol");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final int _cursorIndexOfDecimal = _cursor.getColumnIndexOrThrow("decimal");
            final int _cursorIndexOfPrecision = _cursor.getColumnIndexOrThrow("precision");
            final int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
            final int _cursorIndexOfBlockChainId = _cursor.getColumnIndexOrThrow("blockChainId");
            final int _cursorIndexOfTokenKey = _cursor.getColumnIndexOrThrow("tokenKey");
            // The list is presized to the row count. An empty table gives an empty list, never
            // null.
            final List<TokenInDb> _result = new ArrayList<TokenInDb>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TokenInDb _item;
                _item = new TokenInDb();
                // The id is read with getInt and stored through setId, while hid is read as a
                // long.
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.hid = _cursor.getLong(_cursorIndexOfHid);
                _item.symbol = _cursor.getString(_cursorIndexOfSymbol);
                _item.blSymbol = _cursor.getString(_cursorIndexOfBlSymbol);
                _item.address = _cursor.getString(_cursorIndexOfAddress);
                _item.decimal = _cursor.getInt(_cursorIndexOfDecimal);
                _item.precision = _cursor.getInt(_cursorIndexOfPrecision);
                _item.extension = _cursor.getString(_cursorIndexOfExtension);
                _item.blockChainId = _cursor.getInt(_cursorIndexOfBlockChainId);
                _item.tokenKey = _cursor.getString(_cursorIndexOfTokenKey);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public TokenInDb findByTokenKey(String tokenKey) {
        // A null tokenKey binds NULL, so "tokenKey=?" matches nothing and the method returns null.
        final String _sql = "SELECT * FROM TokenInDb WHERE tokenKey=?";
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
            final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
            final int _cursorIndexOfSymbol = _cursor.getColumnIndexOrThrow("symbol");
            final int _cursorIndexOfBlSymbol = _cursor.getColumnIndexOrThrow("blSymbol");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final int _cursorIndexOfDecimal = _cursor.getColumnIndexOrThrow("decimal");
            final int _cursorIndexOfPrecision = _cursor.getColumnIndexOrThrow("precision");
            final int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
            final int _cursorIndexOfBlockChainId = _cursor.getColumnIndexOrThrow("blockChainId");
            final int _cursorIndexOfTokenKey = _cursor.getColumnIndexOrThrow("tokenKey");
            final TokenInDb _result;
            // Only the first row is read. If several rows share the key, which one comes back is
            // unspecified, because the query has no ORDER BY. No rows gives null.
            if (_cursor.moveToFirst()) {
                _result = new TokenInDb();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.hid = _cursor.getLong(_cursorIndexOfHid);
                _result.symbol = _cursor.getString(_cursorIndexOfSymbol);
                _result.blSymbol = _cursor.getString(_cursorIndexOfBlSymbol);
                _result.address = _cursor.getString(_cursorIndexOfAddress);
                _result.decimal = _cursor.getInt(_cursorIndexOfDecimal);
                _result.precision = _cursor.getInt(_cursorIndexOfPrecision);
                _result.extension = _cursor.getString(_cursorIndexOfExtension);
                _result.blockChainId = _cursor.getInt(_cursorIndexOfBlockChainId);
                _result.tokenKey = _cursor.getString(_cursorIndexOfTokenKey);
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
    public List<TokenInDb> getTokens(int chainId) {
        // Returns every token whose blockChainId equals chainId. It gives an empty list when none
        // match.
        final String _sql = "SELECT * FROM TokenInDb WHERE blockChainId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, chainId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfHid = _cursor.getColumnIndexOrThrow("hid");
            final int _cursorIndexOfSymbol = _cursor.getColumnIndexOrThrow("symbol");
            final int _cursorIndexOfBlSymbol = _cursor.getColumnIndexOrThrow("blSymbol");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final int _cursorIndexOfDecimal = _cursor.getColumnIndexOrThrow("decimal");
            final int _cursorIndexOfPrecision = _cursor.getColumnIndexOrThrow("precision");
            final int _cursorIndexOfExtension = _cursor.getColumnIndexOrThrow("extension");
            final int _cursorIndexOfBlockChainId = _cursor.getColumnIndexOrThrow("blockChainId");
            final int _cursorIndexOfTokenKey = _cursor.getColumnIndexOrThrow("tokenKey");
            final List<TokenInDb> _result = new ArrayList<TokenInDb>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TokenInDb _item;
                _item = new TokenInDb();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.hid = _cursor.getLong(_cursorIndexOfHid);
                _item.symbol = _cursor.getString(_cursorIndexOfSymbol);
                _item.blSymbol = _cursor.getString(_cursorIndexOfBlSymbol);
                _item.address = _cursor.getString(_cursorIndexOfAddress);
                _item.decimal = _cursor.getInt(_cursorIndexOfDecimal);
                _item.precision = _cursor.getInt(_cursorIndexOfPrecision);
                _item.extension = _cursor.getString(_cursorIndexOfExtension);
                _item.blockChainId = _cursor.getInt(_cursorIndexOfBlockChainId);
                _item.tokenKey = _cursor.getString(_cursorIndexOfTokenKey);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
