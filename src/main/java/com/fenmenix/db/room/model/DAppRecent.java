/*
 * Room entity for a recently opened dApp, with static helpers that write and remove entries
 * through DAppRecentDao. Rows are matched by parsing each stored JSON with Gson and testing
 * DappHelper.isSameDapp. Reopening a dApp reuses the key of its existing row, so the dApp keeps a
 * single entry.
 */
package com.fenmenix.db.room.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.fenmenix.activity.dapp.model.DappItem;
import com.google.gson.Gson;

import app.dapp.manager.DappHelper;
import app.db.dao.DAppRecentDao;
import data.DbManager;
import util.ListUtils;

/**
 * A recently opened dApp; data holds the dApp's JSON.
 */
@Entity
public class DAppRecent {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private String data;
    private String spaceId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    /**
     * Resolved through DbManager on each call; the database must be open first.
     */
    private static DAppRecentDao dao() {
        return DbManager.getInstance().getDatabase().getRecentDao();
    }

    /**
     * Stores the dApp as recently opened: over the row of the same dApp (DappHelper.isSameDapp)
     * when there is one, else as a new row.
     */
    public static void insertOrReplace(DappItem dapp) {
        Gson gson = new Gson();
        // Starts with id 0, so with no match Room generates a new key.
        DAppRecent dAppRecent = new DAppRecent();
        for (DAppRecent stored : dao().getList()) {
            if (DappHelper.isSameDapp(gson.fromJson(stored.getData(), DappItem.class), dapp)) {
                // Taking the stored row's id is what makes dao().insert land on that row instead
                // of adding a second one.
                dAppRecent.setId(stored.getId());
                // Only the first match gives its id; any later matching rows stay as they are.
                break;
            }
        }
        dAppRecent.setData(gson.toJson(dapp));
        // Takes the current space even when it overwrites a row stored under another space.
        dAppRecent.setSpaceId(ListUtils.getSpaceId());
        dao().insert(dAppRecent);
    }

    /**
     * Deletes the recent rows of this dApp.
     */
    public static void delete(DappItem dapp) {
        Gson gson = new Gson();
        // Keeps scanning after a hit, so every matching row is deleted, duplicates included.
        for (DAppRecent stored : dao().getList()) {
            if (DappHelper.isSameDapp(gson.fromJson(stored.getData(), DappItem.class), dapp)) {
                dao().delete(stored);
            }
        }
    }
}
