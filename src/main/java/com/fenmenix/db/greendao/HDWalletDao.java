/*
 * Maps HDWallet entities to and from a 14-column SQLite table through the greenDAO AbstractDao
 * contract. createTable and dropTable manage the schema. The two bindValues overloads copy an
 * entity's fields into a prepared statement, and readKey and the two readEntity methods copy a
 * cursor row back. A single column order is shared by the CREATE TABLE text, the 1-based bind
 * indices, the 0-based cursor offsets and the Properties ordinals, so all four must change
 * together. An entity with no id is inserted with _id unbound, and updateKeyAfterInsert then
 * stores the row id that SQLite assigned.
 */
package com.fenmenix.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenmenix.db.model.wallet.HDWallet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import dao.DaoSession;

/**
 * 数据访问管理类
 *
 */
public class HDWalletDao extends AbstractDao<HDWallet, Long> {

    /**
     * greenDAO uses this table name, but createTable and dropTable hardcode the same quoted name,
     * so a rename means editing all three.
     */
    public static final String TABLENAME = "HDWallet";

    public HDWalletDao(DaoConfig dao) {
        super(dao);
    }

    public HDWalletDao(DaoConfig dao, DaoSession session) {
        super(dao, session);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS, so calling
        // this on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The trailing n markers give each column's position, and position n is bind index n+1 and
        // cursor offset+n. Apart from the key, BACKUP is the only NOT NULL column, and it holds a
        // boolean as 0 or 1. The last five columns keep camelCase names, which must match the
        // column names in Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"HDWallet\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"WALLET_NAME\" TEXT," + // 1: walletName
                "\"MNEMONIC\" TEXT," + // 2: mnemonic
                "\"MNEMONIC_HASH\" TEXT," + // 3: mnemonicHash
                "\"BACKUP\" INTEGER NOT NULL ," + // 4: backup
                "\"PASSWORD\" TEXT," + // 5: password
                "\"TIPS\" TEXT," + // 6: tips
                "\"WP_INFO\" TEXT," + // 7: wpInfo
                "\"SEC_KEY\" TEXT," + // 8: secKey
                "\"mnemonicLan\" TEXT," + // 9: mnemonicLan
                "\"passphrase\" TEXT," + // 10: passphrase
                "\"mnHash\" TEXT," + // 11: mnHash
                "\"passphraseHash\" TEXT," + // 12: passphraseHash
                "\"spaceId\" TEXT);"); // 13: spaceId
    }

    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist makes execSQL raise an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HDWallet\"";
        db.execSQL(sql);
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, HDWallet entity) {
        // Statements are reused across entities, so the bindings are cleared first. Any field left
        // unbound below is then NULL rather than a value from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so _id is NULL on insert and SQLite assigns the next
        // AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String walletName = entity.getWalletName();
        if (walletName != null) {
            // walletName is column 1, so it uses bind index 2. Every later string follows the same
            // +1 rule and is bound only when it is non-null.
            stmt.bindString(2, walletName);
        }

        String mnemonic = entity.getMnemonic();
        if (mnemonic != null) {
            stmt.bindString(3, mnemonic);
        }

        String mnemonicHash = entity.getMnemonicHash();
        if (mnemonicHash != null) {
            stmt.bindString(4, mnemonicHash);
        }
        // backup is a primitive boolean, bound every time as 1L for true and 0L for false, which
        // fits the NOT NULL BACKUP column.
        stmt.bindLong(5, entity.getBackup() ? 1L : 0L);

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(6, password);
        }

        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(7, tips);
        }

        String wpInfo = entity.getWpInfo();
        if (wpInfo != null) {
            stmt.bindString(8, wpInfo);
        }

        String secKey = entity.getSecKey();
        if (secKey != null) {
            stmt.bindString(9, secKey);
        }
 
        String mnemonicLan = entity.getMnemonicLan();
        if (mnemonicLan != null) {
            stmt.bindString(10, mnemonicLan);
        }
 
        String passphrase = entity.getPassphrase();
        if (passphrase != null) {
            stmt.bindString(11, passphrase);
        }
 
        String mnHash = entity.getMnHash();
        if (mnHash != null) {
            stmt.bindString(12, mnHash);
        }
 
        String passphraseHash = entity.getPassphraseHash();
        if (passphraseHash != null) {
            stmt.bindString(13, passphraseHash);
        }
 
        String spaceId = entity.getSpaceId();
        if (spaceId != null) {
            // spaceId is column 13 and takes the last index, 14. A new column must be appended
            // here, in the other overload, in createTable, in both readEntity methods and in
            // Properties.
            stmt.bindString(14, spaceId);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, HDWallet entity) {
        // This repeats the SQLiteStatement overload's mapping through greenDAO's DatabaseStatement
        // wrapper. The two must stay identical, or stored rows would depend on which statement
        // type was used.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String walletName = entity.getWalletName();
        if (walletName != null) {
            stmt.bindString(2, walletName);
        }

        String mnemonic = entity.getMnemonic();
        if (mnemonic != null) {
            stmt.bindString(3, mnemonic);
        }

        String mnemonicHash = entity.getMnemonicHash();
        if (mnemonicHash != null) {
            stmt.bindString(4, mnemonicHash);
        }
        // Uses the same 1/0 boolean encoding as the other overload.
        stmt.bindLong(5, entity.getBackup() ? 1L : 0L);

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(6, password);
        }

        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(7, tips);
        }

        String wpInfo = entity.getWpInfo();
        if (wpInfo != null) {
            stmt.bindString(8, wpInfo);
        }

        String secKey = entity.getSecKey();
        if (secKey != null) {
            stmt.bindString(9, secKey);
        }

        String mnemonicLan = entity.getMnemonicLan();
        if (mnemonicLan != null) {
            stmt.bindString(10, mnemonicLan);
        }

        String passphrase = entity.getPassphrase();
        if (passphrase != null) {
            stmt.bindString(11, passphrase);
        }

        String mnHash = entity.getMnHash();
        if (mnHash != null) {
            stmt.bindString(12, mnHash);
        }

        String passphraseHash = entity.getPassphraseHash();
        if (passphraseHash != null) {
            stmt.bindString(13, passphraseHash);
        }

        String spaceId = entity.getSpaceId();
        if (spaceId != null) {
            stmt.bindString(14, spaceId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, and checks isNull first so that a NULL _id gives
        // null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HDWallet readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward, so the entity's columns may start partway through a
        // wider row; with offset 3, walletName comes from cursor column 4. Nullable columns are
        // tested with isNull so that SQL NULL becomes Java null. backup is read as getShort(offset
        // + 4) != 0, so any non-zero value gives true.
        HDWallet entity = new HDWallet(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // walletName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mnemonic
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mnemonicHash
                cursor.getShort(offset + 4) != 0, // backup
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // password
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // tips
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // wpInfo
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // secKey
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mnemonicLan
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // passphrase
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mnHash
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // passphraseHash
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // spaceId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HDWallet entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same column layout as
        // the two-argument readEntity. This includes setting id to null when _id is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWalletName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMnemonic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMnemonicHash(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Any non-zero BACKUP value reads as true, and 0 reads as false.
        entity.setBackup(cursor.getShort(offset + 4) != 0);
        entity.setPassword(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTips(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWpInfo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSecKey(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMnemonicLan(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPassphrase(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMnHash(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPassphraseHash(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSpaceId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }

    @Override
    public final Long updateKeyAfterInsert(HDWallet entity, long rowId) {
        // Runs after an insert and copies the SQLite row id into the entity, so an entity inserted
        // with a null id ends up holding its new key, which is also returned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HDWallet entity) {
        // Accepts null: a null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HDWallet entity) {
        // Unlike getKey, this dereferences entity, so the entity must be non-null. It returns true
        // only when the entity already has an id.
        return entity.getId() != null;
    }

    /**
     * Property descriptors for greenDAO queries, each holding ordinal, Java type, property name,
     * primary-key flag and column name. The ordinals equal the column positions in createTable and
     * the cursor offsets, and only id is flagged as the primary key.
     */
    public static class Properties {
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property walletName = new Property(1, String.class, "walletName", false, "WALLET_NAME");
        public static final Property mnemonic = new Property(2, String.class, "mnemonic", false, "MNEMONIC");
        public static final Property mnemonicHash = new Property(3, String.class, "mnemonicHash", false, "MNEMONIC_HASH");
        /**
         * Declared as a primitive boolean, which matches BACKUP's NOT NULL 0/1 storage.
         */
        public static final Property backup = new Property(4, boolean.class, "backup", false, "BACKUP");
        public static final Property password = new Property(5, String.class, "password", false, "PASSWORD");
        public static final Property tips = new Property(6, String.class, "tips", false, "TIPS");
        public static final Property wpInfo = new Property(7, String.class, "wpInfo", false, "WP_INFO");
        public static final Property secKey = new Property(8, String.class, "secKey", false, "SEC_KEY");
        /**
         * From here on, the column names are camelCase exactly as in createTable, and queries
         * built from these descriptors depend on that match.
         */
        public static final Property mnemonicLan = new Property(9, String.class, "mnemonicLan", false, "mnemonicLan");
        public static final Property passphrase = new Property(10, String.class, "passphrase", false, "passphrase");
        public static final Property mnHash = new Property(11, String.class, "mnHash", false, "mnHash");
        public static final Property passphraseHash = new Property(12, String.class, "passphraseHash", false, "passphraseHash");
        public static final Property spaceId = new Property(13, String.class, "spaceId", false, "spaceId");
    }

}
