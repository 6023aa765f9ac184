/*
 * Reads custom tokens with plain SQL on the greenDAO database rather than through a generated DAO:
 * each query first makes sure the table exists, then maps the cursor rows, column by column, into
 * CustomToken objects.
 */
package dao;

import android.database.Cursor;

import com.fenmenix.db.model.CustomToken;

import data.DbManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * The user's custom tokens, in table CUSTOM_TOKEN of the wallet store (the greenDAO database).
 */
public class CustomTokenDao {

    public static final String TABLENAME = "CUSTOM_TOKEN";

    public static void createTable(Database db) {
        // The primary key compares addresses with case, so the same contract written in two cases
        // can be stored twice; the NOCASE query then returns both, which is why it answers a list.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + " (BLOCK_CHAIN_ID INTEGER NOT NULL, ADDRESS TEXT NOT NULL,"
                + " SYMBOL TEXT, DECIMAL INTEGER NOT NULL, PRIMARY KEY (BLOCK_CHAIN_ID, ADDRESS))");
    }

    /**
     * The custom tokens of chain hid with this contract address (compared without case), in the
     * order they were added; an empty list when there is none.
     */
    public static List<CustomToken> queryByAddress(int hid, String address) {
        Database db = DbManager.getInstance().getDaoSession().getDatabase();
        // Creating the table before each read lets the query run on a database that never had it,
        // giving an empty list.
        createTable(db);
        List<CustomToken> tokens = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT BLOCK_CHAIN_ID, ADDRESS, SYMBOL, DECIMAL FROM " + TABLENAME
                + " WHERE BLOCK_CHAIN_ID = ? AND ADDRESS = ? COLLATE NOCASE ORDER BY ROWID",
                new String[]{String.valueOf(hid), address == null ? "" : address})) {
            while (cursor.moveToNext()) {
                // Columns are read by position, so they must stay in the SELECT's order.
                tokens.add(new CustomToken(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
            }
        }
        return tokens;
    }
}
