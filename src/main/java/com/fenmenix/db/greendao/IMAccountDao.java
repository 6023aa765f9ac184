/*
 * Maps IMAccount entities to a 10-column SQLite table through greenDAO's AbstractDao, using one
 * column order across createTable, both bindValues overloads, both readEntity methods and
 * Properties. Four non-key columns are NOT NULL: BLOCK_CHAIN_ID, PUBLIC_KEY, SIGNATURE and
 * TIMESTAMP. These are bound without null checks and read without isNull tests, so an entity must
 * carry publicKey and signature before insert. _id stays null until updateKeyAfterInsert fills in
 * the row id.
 */
package com.fenmenix.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenmenix.db.model.IMAccount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import dao.DaoSession;

/**
 * 数据访问管理
 *
 */
public class IMAccountDao extends AbstractDao<IMAccount, Long> {

    /**
     * Must match the quoted table name hardcoded in createTable and dropTable.
     */
    public static final String TABLENAME = "IMAccount";

    public IMAccountDao(DaoConfig dao) {
        super(dao);
    }

    public IMAccountDao(DaoConfig dao, DaoSession session) {
        super(dao, session);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Position n maps to bind index n+1 and cursor offset+n; for example, SIGNATURE is
        // position 4 and bind index 5.
        db.execSQL("CREATE TABLE " + constraint + "\"IMAccount\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"WALLET\" TEXT," + // 1: wallet
                "\"BLOCK_CHAIN_ID\" INTEGER NOT NULL ," + // 2: blockChainId
                "\"PUBLIC_KEY\" TEXT NOT NULL ," + // 3: publicKey
                "\"SIGNATURE\" TEXT NOT NULL ," + // 4: signature
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 5: timestamp
                "\"JT_PUBLIC_KEY\" TEXT," + // 6: jtPublicKey
                "\"ACC_ID\" TEXT," + // 7: accId
                "\"TOKEN\" TEXT," + // 8: token
                "\"CONTENT\" TEXT);"); // 9: content
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAccount\"";
        db.execSQL(sql);
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, IMAccount entity) {
        // Cleared first so that nullable fields left unbound become NULL instead of keeping the
        // previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the AUTOINCREMENT key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String wallet = entity.getWallet();
        if (wallet != null) {
            stmt.bindString(2, wallet);
        }
        // blockChainId and timestamp are bound straight from their getters with no null branch,
        // which matches their NOT NULL INTEGER columns.
        stmt.bindLong(3, entity.getBlockChainId());
        // publicKey and signature are bound without a null check. Both columns are NOT NULL, so a
        // null value cannot be stored, and callers must set both before insert.
        stmt.bindString(4, entity.getPublicKey());
        stmt.bindString(5, entity.getSignature());
        stmt.bindLong(6, entity.getTimestamp());

        String jtPublicKey = entity.getJtPublicKey();
        if (jtPublicKey != null) {
            stmt.bindString(7, jtPublicKey);
        }
 
        String accId = entity.getAccId();
        if (accId != null) {
            stmt.bindString(8, accId);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(9, token);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, IMAccount entity) {
        // Mirrors the SQLiteStatement overload through DatabaseStatement; the bind indices must
        // stay identical in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String wallet = entity.getWallet();
        if (wallet != null) {
            stmt.bindString(2, wallet);
        }
        stmt.bindLong(3, entity.getBlockChainId());
        // Binds the NOT NULL text columns unconditionally, the same as the other overload.
        stmt.bindString(4, entity.getPublicKey());
        stmt.bindString(5, entity.getSignature());
        stmt.bindLong(6, entity.getTimestamp());

        String jtPublicKey = entity.getJtPublicKey();
        if (jtPublicKey != null) {
            stmt.bindString(7, jtPublicKey);
        }

        String accId = entity.getAccId();
        if (accId != null) {
            stmt.bindString(8, accId);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(9, token);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public IMAccount readEntity(Cursor cursor, int offset) {
        // Reads from offset onward. blockChainId, publicKey, signature and timestamp skip the
        // isNull test because their columns are NOT NULL, while the other columns map SQL NULL to
        // Java null.
        IMAccount entity = new IMAccount(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // wallet
                cursor.getInt(offset + 2), // blockChainId
                cursor.getString(offset + 3), // publicKey
                cursor.getString(offset + 4), // signature
                cursor.getLong(offset + 5), // timestamp
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // jtPublicKey
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // accId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // token
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // content
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IMAccount entity, int offset) {
        // Refreshes an existing entity in place from the same layout. The id is replaced as well,
        // even when it is null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWallet(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBlockChainId(cursor.getInt(offset + 2));
        entity.setPublicKey(cursor.getString(offset + 3));
        entity.setSignature(cursor.getString(offset + 4));
        entity.setTimestamp(cursor.getLong(offset + 5));
        entity.setJtPublicKey(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAccId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setToken(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    @Override
    public final Long updateKeyAfterInsert(IMAccount entity, long rowId) {
        // Stores the row id assigned on insert into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IMAccount entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMAccount entity) {
        // Unlike getKey, this needs a non-null entity, and it returns true only when an id is set.
        return entity.getId() != null;
    }

    /**
     * Descriptors whose ordinals follow the createTable positions, with only id flagged as the
     * primary key. blockChainId is a primitive int and timestamp a primitive long, matching their
     * NOT NULL columns.
     */
    public static class Properties {
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property wallet = new Property(1, String.class, "wallet", false, "WALLET");
        public static final Property blockChainId = new Property(2, int.class, "blockChainId", false, "BLOCK_CHAIN_ID");
        public static final Property publicKey = new Property(3, String.class, "publicKey", false, "PUBLIC_KEY");
        public static final Property signature = new Property(4, String.class, "signature", false, "SIGNATURE");
        public static final Property timestamp = new Property(5, long.class, "timestamp", false, "TIMESTAMP");
        public static final Property jtPublicKey = new Property(6, String.class, "jtPublicKey", false, "JT_PUBLIC_KEY");
        public static final Property accId = new Property(7, String.class, "accId", false, "ACC_ID");
        public static final Property token = new Property(8, String.class, "token", false, "TOKEN");
        public static final Property content = new Property(9, String.class, "content", false, "CONTENT");
    }

}
