/*
 * Maps WalletData entities to rows of the WALLET_DATA SQLite table through greenDAO's AbstractDao,
 * which calls these hooks when it inserts, updates and loads entities. The Properties ordinals,
 * the createTable column order, the bindValues indexes and the readEntity cursor offsets all
 * follow one column order: bind index is ordinal + 1 and the cursor column is offset + ordinal.
 * Adding or moving a column therefore means changing all four places together. Writes go through
 * bindValues, reads go through readEntity and readKey, and after an insert updateKeyAfterInsert
 * copies the new row id back into the entity. createTable and dropTable are static, so they run on
 * a Database handle without needing a DAO instance.
 */
package com.fenmenix.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenmenix.db.model.wallet.WalletData;

import dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is a nullable Long, so a new entity can carry no id and let SQLite assign one on
 * insert.
 */
public class WalletDataDao extends AbstractDao<WalletData, Long> {

    /**
     * Table name that is also written, quoted, inside the createTable and dropTable SQL; changing
     * it means changing those strings too.
     */
    public static final String TABLENAME = "WALLET_DATA";

    /**
     * Properties of entity WalletData.
     */
    public static class Properties {
        /**
         * Each Property holds ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the cursor offset used in readEntity and one less than the bind index,
         * e.g. wid has ordinal 3, binds at index 4 and is read from offset + 3.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Column names such as 1 to 10, aa and bb are used as they stand; queries built from these
         * Property objects use the column name, so it must match createTable exactly.
         */
        public final static Property name = new Property(1, String.class, "name", false, "1");
        public final static Property avatar = new Property(2, int.class, "avatar", false, "2");
        public final static Property wid = new Property(3, long.class, "wid", false, "3");
        public final static Property address = new Property(4, String.class, "address", false, "4");
        public final static Property type = new Property(5, int.class, "type", false, "5");
        public final static Property hash = new Property(6, String.class, "hash", false, "6");
        public final static Property pk = new Property(7, String.class, "pk", false, "7");
        public final static Property words = new Property(8, String.class, "words", false, "8");
        public final static Property defaultFlag = new Property(9, int.class, "defaultFlag", false, "9");
        /**
         * bakup is a boolean in Java but an INTEGER column holding 1 or 0; see bindValues and
         * readEntity for the conversion.
         */
        public final static Property bakup = new Property(10, boolean.class, "bakup", false, "10");
        public final static Property permission = new Property(11, String.class, "permission", false, "aa");
        public final static Property walletType = new Property(12, int.class, "walletType", false, "bb");
        /**
         * From useCount on, column names are upper-case field names, and from extension on they
         * equal the field names; in each case they must match createTable.
         */
        public final static Property useCount = new Property(13, int.class, "useCount", false, "USE_COUNT");
        public final static Property tips = new Property(14, String.class, "tips", false, "TIPS");
        public final static Property wpInfo = new Property(15, String.class, "wpInfo", false, "WP_INFO");
        public final static Property sortIndex = new Property(16, int.class, "sortIndex", false, "SORT_INDEX");
        public final static Property extension = new Property(17, String.class, "extension", false, "extension");
        public final static Property hdId = new Property(18, long.class, "hdId", false, "hdId");
        public final static Property mnemonicLan = new Property(19, String.class, "mnemonicLan", false, "mnemonicLan");
        public final static Property keystore = new Property(20, String.class, "keystore", false, "keystore");
        public final static Property passphrase = new Property(21, String.class, "passphrase", false, "passphrase");
        public final static Property mnemonicHash = new Property(22, String.class, "mnemonicHash", false, "mnemonicHash");
        public final static Property passphraseHash = new Property(23, String.class, "passphraseHash", false, "passphraseHash");
        public final static Property spaceId = new Property(24, String.class, "spaceId", false, "spaceId");
    }


    public WalletDataDao(DaoConfig config) {
        super(config);
    }

    public WalletDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this when the table already exists does nothing; with
        // false, an existing table makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here is the ordinal order of Properties. _id as INTEGER PRIMARY KEY aliases
        // the SQLite rowid, and AUTOINCREMENT keeps ids of deleted rows from being reused. The
        // column holding wid is UNIQUE, so inserting a second row with the same wid fails. NOT
        // NULL columns are the ones bindValues binds without a null check; the other TEXT columns
        // are bound only when non-null and otherwise stay NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WALLET_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"1\" TEXT NOT NULL ," + // 1: name
                "\"2\" INTEGER NOT NULL ," + // 2: avatar
                "\"3\" INTEGER NOT NULL UNIQUE ," + // 3: wid
                "\"4\" TEXT NOT NULL ," + // 4: address
                "\"5\" INTEGER NOT NULL ," + // 5: type
                "\"6\" TEXT," + // 6: hash
                "\"7\" TEXT," + // 7: pk
                "\"8\" TEXT," + // 8: words
                "\"9\" INTEGER NOT NULL ," + // 9: defaultFlag
                "\"10\" INTEGER NOT NULL ," + // 10: bakup
                "\"aa\" TEXT," + // 11: permission
                "\"bb\" INTEGER NOT NULL ," + // 12: walletType
                "\"USE_COUNT\" INTEGER NOT NULL ," + // 13: useCount
                "\"TIPS\" TEXT," + // 14: tips
                "\"WP_INFO\" TEXT," + // 15: wpInfo
                "\"SORT_INDEX\" INTEGER NOT NULL ," + // 16: sortIndex
                "\"extension\" TEXT," + // 17: extension
                "\"hdId\" INTEGER NOT NULL ," + // 18: hdId
                "\"mnemonicLan\" TEXT," + // 19: mnemonicLan
                "\"keystore\" TEXT," + // 20: keystore
                "\"passphrase\" TEXT," + // 21: passphrase
                "\"mnemonicHash\" TEXT," + // 22: mnemonicHash
                "\"passphraseHash\" TEXT," + // 23: passphraseHash
                "\"spaceId\" TEXT);"); // 24: spaceId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WALLET_DATA\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity. Parameter n maps to column n - 1 of
     * createTable, e.g. hash is column 6 and binds at 7.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, WalletData entity) {
        // A statement may be reused between entities, so old values are cleared first; a skipped
        // null field then binds as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // When id is null, _id is left NULL and SQLite picks the next id on insert; an id that is
        // set is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Columns from primitives and the NOT NULL text columns name and address are bound without
        // a null check; the table rejects a NULL name or address.
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getAvatar());
        stmt.bindLong(4, entity.getWid());
        stmt.bindString(5, entity.getAddress());
        stmt.bindLong(6, entity.getType());

        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(7, hash);
        }

        String pk = entity.getPk();
        if (pk != null) {
            stmt.bindString(8, pk);
        }

        String words = entity.getWords();
        if (words != null) {
            stmt.bindString(9, words);
        }
        stmt.bindLong(10, entity.getDefaultFlag());
        // Stored as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(11, entity.getBakup() ? 1L : 0L);

        String permission = entity.getPermission();
        if (permission != null) {
            stmt.bindString(12, permission);
        }
        stmt.bindLong(13, entity.getWalletType());
        stmt.bindLong(14, entity.getUseCount());

        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(15, tips);
        }

        String wpInfo = entity.getWpInfo();
        if (wpInfo != null) {
            stmt.bindString(16, wpInfo);
        }
        stmt.bindLong(17, entity.getSortIndex());

        String extension = entity.getExtension();
        if (extension != null) {
            stmt.bindString(18, extension);
        }
        // hdId is a primitive long and always written, 0 included.
        stmt.bindLong(19, entity.getHdId());

        String mnemonicLan = entity.getMnemonicLan();
        if (mnemonicLan != null) {
            stmt.bindString(20, mnemonicLan);
        }

        String keystore = entity.getKeystore();
        if (keystore != null) {
            stmt.bindString(21, keystore);
        }

        String passphrase = entity.getPassphrase();
        if (passphrase != null) {
            stmt.bindString(22, passphrase);
        }

        String mnemonicHash = entity.getMnemonicHash();
        if (mnemonicHash != null) {
            stmt.bindString(23, mnemonicHash);
        }

        String passphraseHash = entity.getPassphraseHash();
        if (passphraseHash != null) {
            stmt.bindString(24, passphraseHash);
        }

        String spaceId = entity.getSpaceId();
        if (spaceId != null) {
            stmt.bindString(25, spaceId);
        }
    }

    /**
     * Same bindings as the SQLiteStatement overload, for greenDAO's DatabaseStatement wrapper;
     * both must stay identical in index and null handling.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, WalletData entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getAvatar());
        stmt.bindLong(4, entity.getWid());
        stmt.bindString(5, entity.getAddress());
        stmt.bindLong(6, entity.getType());

        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(7, hash);
        }

        String pk = entity.getPk();
        if (pk != null) {
            stmt.bindString(8, pk);
        }

        String words = entity.getWords();
        if (words != null) {
            stmt.bindString(9, words);
        }
        stmt.bindLong(10, entity.getDefaultFlag());
        stmt.bindLong(11, entity.getBakup() ? 1L : 0L);

        String permission = entity.getPermission();
        if (permission != null) {
            stmt.bindString(12, permission);
        }
        stmt.bindLong(13, entity.getWalletType());
        stmt.bindLong(14, entity.getUseCount());

        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(15, tips);
        }

        String wpInfo = entity.getWpInfo();
        if (wpInfo != null) {
            stmt.bindString(16, wpInfo);
        }
        stmt.bindLong(17, entity.getSortIndex());

        String extension = entity.getExtension();
        if (extension != null) {
            stmt.bindString(18, extension);
        }
        stmt.bindLong(19, entity.getHdId());

        String mnemonicLan = entity.getMnemonicLan();
        if (mnemonicLan != null) {
            stmt.bindString(20, mnemonicLan);
        }

        String keystore = entity.getKeystore();
        if (keystore != null) {
            stmt.bindString(21, keystore);
        }

        String passphrase = entity.getPassphrase();
        if (passphrase != null) {
            stmt.bindString(22, passphrase);
        }

        String mnemonicHash = entity.getMnemonicHash();
        if (mnemonicHash != null) {
            stmt.bindString(23, mnemonicHash);
        }

        String passphraseHash = entity.getPassphraseHash();
        if (passphraseHash != null) {
            stmt.bindString(24, passphraseHash);
        }

        String spaceId = entity.getSpaceId();
        if (spaceId != null) {
            stmt.bindString(25, spaceId);
        }
    }

    /**
     * Returns the id, or null for a null entity or for one that has no id yet.
     */
    @Override
    public Long getKey(WalletData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the entity has an id, whether set by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(WalletData entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Builds a new WalletData from one cursor row. Column i of the entity is read at offset + i,
     * so the entity's columns can start after other columns in a wider cursor.
     */
    @Override
    public WalletData readEntity(Cursor cursor, int offset) {
        // Arguments follow the WalletData constructor's parameter order, which is the column
        // order; nullable columns go through isNull and give null, NOT NULL columns are read
        // directly. offset + 18 + 1 through offset + 18 + 6 are columns 19 to 24, mnemonicLan to
        // spaceId.
        WalletData entity = new WalletData(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // name
                cursor.getInt(offset + 2), // avatar
                cursor.getLong(offset + 3), // wid
                cursor.getString(offset + 4), // address
                cursor.getInt(offset + 5), // type
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // hash
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pk
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // words
                cursor.getInt(offset + 9), // defaultFlag
                cursor.getShort(offset + 10) != 0, // bakup
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // permission
                cursor.getInt(offset + 12), // walletType
                cursor.getInt(offset + 13), // useCount
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // tips
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // wpInfo
                cursor.getInt(offset + 16), // sortIndex
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // extension
                cursor.getLong(offset + 18), // hdId
                cursor.isNull(offset + 18 + 1) ? null : cursor.getString(offset + 18 + 1), // mnemonicLan
                cursor.isNull(offset + 18 + 2) ? null : cursor.getString(offset + 18 + 2), // keystore
                cursor.isNull(offset + 18 + 3) ? null : cursor.getString(offset + 18 + 3), // passphrase
                cursor.isNull(offset + 18 + 4) ? null : cursor.getString(offset + 18 + 4), // mnemonicHash
                cursor.isNull(offset + 18 + 5) ? null : cursor.getString(offset + 18 + 5), // passphraseHash
                cursor.isNull(offset + 18 + 6) ? null : cursor.getString(offset + 18 + 6) // spaceId
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity in place from the cursor row, with the same
     * offsets and null handling as the constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, WalletData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setAvatar(cursor.getInt(offset + 2));
        entity.setWid(cursor.getLong(offset + 3));
        entity.setAddress(cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setHash(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPk(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWords(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDefaultFlag(cursor.getInt(offset + 9));
        // Any nonzero value means true, so a stored 1 reads back as true and 0 as false.
        entity.setBakup(cursor.getShort(offset + 10) != 0);
        entity.setPermission(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWalletType(cursor.getInt(offset + 12));
        entity.setUseCount(cursor.getInt(offset + 13));
        entity.setTips(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setWpInfo(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSortIndex(cursor.getInt(offset + 16));
        entity.setExtension(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setHdId(cursor.getLong(offset + 18));
        entity.setMnemonicLan(cursor.isNull(offset + 18 + 1) ? null : cursor.getString(offset + 18 + 1));
        entity.setKeystore(cursor.isNull(offset + 18 + 2) ? null : cursor.getString(offset + 18 + 2));
        entity.setPassphrase(cursor.isNull(offset + 18 + 3) ? null : cursor.getString(offset + 18 + 3));
        entity.setMnemonicHash(cursor.isNull(offset + 18 + 4) ? null : cursor.getString(offset + 18 + 4));
        entity.setPassphraseHash(cursor.isNull(offset + 18 + 5) ? null : cursor.getString(offset + 18 + 5));
        entity.setSpaceId(cursor.isNull(offset + 18 + 6) ? null : cursor.getString(offset + 18 + 6));
    }

    /**
     * Copies SQLite's row id into the entity after an insert; since _id aliases the rowid, the row
     * id is the new key. For example, if the largest id ever used is 5, the insert gets rowId 6
     * and id becomes 6.
     */
    @Override
    public final Long updateKeyAfterInsert(WalletData entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Reads only the key column at offset, giving null when _id is NULL in the cursor.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
