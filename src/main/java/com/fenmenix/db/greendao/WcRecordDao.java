/*
 * Maps WcRecord entities to rows of the WcRecord table through greenDAO's AbstractDao. bindValues
 * writes the seven fields into statement parameters 1 to 7, readEntity and readKey rebuild them
 * from cursor columns offset to offset + 6, and updateKeyAfterInsert stores the new row id in the
 * entity. Properties, createTable, the bind indexes and the cursor offsets share one column order,
 * so a column change has to be made in each of them.
 */
package com.fenmenix.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenmenix.db.model.wc.WcRecord;

import dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class WcRecordDao extends AbstractDao<WcRecord, Long> {

    /**
     * Mixed-case table name, also written quoted in the SQL below; the strings must match.
     */
    public static final String TABLENAME = "WcRecord";

    /**
     * Properties of entity WcRecord.
     */
    public static class Properties {
        /**
         * Ordinal n is read at offset + n and bound at index n + 1, e.g. time has ordinal 4, binds
         * at 5 and is read at offset + 4.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property chain = new Property(1, int.class, "chain", false, "CHAIN");
        public final static Property address = new Property(2, String.class, "address", false, "ADDRESS");
        public final static Property url = new Property(3, String.class, "url", false, "URL");
        public final static Property time = new Property(4, long.class, "time", false, "TIME");
        public final static Property method = new Property(5, String.class, "method", false, "METHOD");
        public final static Property data = new Property(6, String.class, "data", false, "DATA");
    }


    public WcRecordDao(DaoConfig config) {
        super(config);
    }

    public WcRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeat call harmless; without it an existing table makes execSQL
        // fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CHAIN and TIME are NOT NULL and come from primitive fields that bindValues always binds;
        // the four TEXT columns accept NULL. _id aliases the rowid, and AUTOINCREMENT keeps
        // deleted ids from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"WcRecord\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"CHAIN\" INTEGER NOT NULL ," + // 1: chain
                "\"ADDRESS\" TEXT," + // 2: address
                "\"URL\" TEXT," + // 3: url
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"METHOD\" TEXT," + // 5: method
                "\"DATA\" TEXT);"); // 6: data
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WcRecord\"";
        db.execSQL(sql);
    }

    /**
     * Clears old bindings first so a null string field binds as NULL instead of a value from an
     * earlier entity; a null id leaves _id for SQLite to assign on insert.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, WcRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getChain());

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(3, address);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        stmt.bindLong(5, entity.getTime());

        String method = entity.getMethod();
        if (method != null) {
            stmt.bindString(6, method);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(7, data);
        }
    }

    /**
     * Must match the SQLiteStatement overload index for index and in its null checks.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, WcRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getChain());

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(3, address);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        stmt.bindLong(5, entity.getTime());

        String method = entity.getMethod();
        if (method != null) {
            stmt.bindString(6, method);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(7, data);
        }
    }

    /**
     * Returns null for a null entity or for one that has no id yet.
     */
    @Override
    public Long getKey(WcRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WcRecord entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Nullable columns go through isNull checks; chain and time are read directly because the
     * table forbids NULL there.
     */
    @Override
    public WcRecord readEntity(Cursor cursor, int offset) {
        WcRecord entity = new WcRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // chain
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // address
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
                cursor.getLong(offset + 4), // time
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // method
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // data
        );
        return entity;
    }

    /**
     * Overwrites every field of the given entity in place, using the same offsets as the
     * constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, WcRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChain(cursor.getInt(offset + 1));
        entity.setAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setMethod(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setData(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * rowId equals the new _id because an INTEGER PRIMARY KEY is the rowid; writing it back gives
     * the entity the key that getKey and hasKey read.
     */
    @Override
    public final Long updateKeyAfterInsert(WcRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
