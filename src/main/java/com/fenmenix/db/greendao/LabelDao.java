/*
 * Maps Label rows to a 7-column SQLite table that has no primary key, which is why the key type is
 * Void. The same column order links createTable, both bindValues overloads, both readEntity
 * methods and Properties. Every key hook returns null or false, and updateKeyAfterInsert discards
 * the row id, so this DAO never identifies a Label by key and reads and writes rows only through
 * their column values. createTable also adds an ascending index on FORMAT_ITEM.
 */
package com.fenmenix.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenmenix.db.model.Label;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import dao.DaoSession;

/**
 * Label entities have no primary key.
 */
public class LabelDao extends AbstractDao<Label, Void> {

    /**
     * Must match the quoted name in createTable, in dropTable and in the index's ON clause.
     */
    public static final String TABLENAME = "Label";

    public LabelDao(DaoConfig dao) {
        super(dao);
    }

    public LabelDao(DaoConfig dao, DaoSession session) {
        super(dao, session);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column is declared as a key. HID and BLOCKCHAIN_ID are NOT NULL integers, and the
        // other five columns are nullable text. Position n is bind index n+1 and cursor offset+n.
        db.execSQL("CREATE TABLE " + constraint + "\"Label\" (" +
                "\"HID\" INTEGER NOT NULL ," + // 0: hid
                "\"ITEM\" TEXT," + // 1: item
                "\"FORMAT_ITEM\" TEXT," + // 2: formatItem
                "\"BLOCKCHAIN_ID\" INTEGER NOT NULL ," + // 3: blockchain_id
                "\"LABEL_TYPE\" TEXT," + // 4: label_type
                "\"LABEL\" TEXT," + // 5: label
                "\"CREATE_TIME\" TEXT);"); // 6: create_time
        // Reuses constraint, so when ifNotExists is true the index is also created only if it is
        // absent. Without that flag, a second call fails earlier, on the table statement.
        db.execSQL("CREATE INDEX " + constraint + "IDX_Label_FORMAT_ITEM" +
                " ON \"Label\"" +
                " (\"FORMAT_ITEM\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Label\"";
        // SQLite drops the FORMAT_ITEM index together with the table.
        db.execSQL(sql);
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Label entity) {
        // Cleared first so that nullable fields left unbound become NULL.
        stmt.clearBindings();
        // hid is a primitive long bound every time, filling the NOT NULL HID column. There is no
        // key column, so SQLite has nothing to assign here.
        stmt.bindLong(1, entity.getHid());

        String item = entity.getItem();
        if (item != null) {
            stmt.bindString(2, item);
        }
 
        String formatItem = entity.getFormatItem();
        if (formatItem != null) {
            stmt.bindString(3, formatItem);
        }
        // blockchain_id is likewise always bound, at index 4 for position 3.
        stmt.bindLong(4, entity.getBlockchain_id());
 
        String label_type = entity.getLabel_type();
        if (label_type != null) {
            stmt.bindString(5, label_type);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(6, label);
        }
 
        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(7, create_time);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Label entity) {
        // Same mapping as the SQLiteStatement overload; both overloads must stay in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getHid());

        String item = entity.getItem();
        if (item != null) {
            stmt.bindString(2, item);
        }

        String formatItem = entity.getFormatItem();
        if (formatItem != null) {
            stmt.bindString(3, formatItem);
        }
        stmt.bindLong(4, entity.getBlockchain_id());

        String label_type = entity.getLabel_type();
        if (label_type != null) {
            stmt.bindString(5, label_type);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(6, label);
        }

        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(7, create_time);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is nothing to read.
        return null;
    }

    @Override
    public Label readEntity(Cursor cursor, int offset) {
        // hid and blockchain_id are read with plain getLong because their columns are NOT NULL,
        // and the five text columns map SQL NULL to null. offset shifts every column; with offset
        // 2, formatItem is read from cursor column 4.
        Label entity = new Label(
                cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getLong(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Label entity, int offset) {
        // Overwrites all seven fields of an existing Label in place, using the same layout.
        entity.setHid(cursor.getLong(offset + 0));
        entity.setItem(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFormatItem(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBlockchain_id(cursor.getLong(offset + 3));
        entity.setLabel_type(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLabel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreate_time(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    @Override
    public final Void updateKeyAfterInsert(Label entity, long rowId) {
        // The row id SQLite assigns on insert is not written to the entity and is not returned.
        return null;
    }

    @Override
    public Void getKey(Label entity) {
        // Always returns null, since no Label carries a key.
        return null;
    }

    @Override
    public boolean hasKey(Label entity) {
        // Always returns false, whatever the entity holds.
        return false;
    }

    /**
     * Descriptors in column order, none of them flagged as a primary key. The Java field names
     * blockchainId, labelType and createTime differ from the property-name strings they carry,
     * which keep the underscore form.
     */
    public static class Properties {
        public static final Property hid = new Property(0, long.class, "hid", false, "HID");
        public static final Property item = new Property(1, String.class, "item", false, "ITEM");
        public static final Property formatItem = new Property(2, String.class, "formatItem", false, "FORMAT_ITEM");
        public static final Property blockchainId = new Property(3, long.class, "blockchain_id", false, "BLOCKCHAIN_ID");
        public static final Property labelType = new Property(4, String.class, "label_type", false, "LABEL_TYPE");
        public static final Property label = new Property(5, String.class, "label", false, "LABEL");
        public static final Property createTime = new Property(6, String.class, "create_time", false, "CREATE_TIME");
    }

}
