/*
 * Room entity for a favourite dApp, with static helpers that add, remove and list favourites
 * through DAppCollectDao. Each dApp goes in as Gson JSON and is parsed back with toDApp. Insert
 * and delete find a favourite by scanning every stored row, parsing it and testing
 * DappHelper.isSameDapp, so both cost one parse per stored favourite. New rows take the current
 * space from ListUtils.getSpaceId at build time.
 */
package com.fenmenix.db.room.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.fenmenix.activity.dapp.model.DappItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.dapp.manager.DappHelper;
import app.db.dao.DAppCollectDao;
import data.DbManager;
import util.ListUtils;

/**
 * A favourite dApp; data holds the dApp's JSON.
 */
@Entity
public class DAppCollect {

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
     * Parses data anew on each call, so changes to the returned DappItem never reach data; store
     * them with setData.
     */
    public DappItem toDApp() {
        return new Gson().fromJson(data, DappItem.class);
    }

    /**
     * Looks the DAO up through the DbManager singleton on every call, so the database must be open
     * before any static helper runs.
     */
    private static DAppCollectDao dao() {
        return DbManager.getInstance().getDatabase().getCollectDao();
    }

    /**
     * A new row for the dApp, not yet stored (id 0).
     */
    public static DAppCollect build(DappItem dapp) {
        DAppCollect dAppCollect = new DAppCollect();
        dAppCollect.setData(new Gson().toJson(dapp));
        dAppCollect.setSpaceId(ListUtils.getSpaceId());
        return dAppCollect;
    }

    /**
     * Stores the dApp as a favourite and returns its row with the id it got. A dApp that is a
     * favourite already (DappHelper.isSameDapp) is not stored twice: its row comes back as it is.
     */
    public static DAppCollect insert(DappItem dapp) {
        // The first stored row that matches ends the search, which keeps one row per dApp as long
        // as all adds go through here.
        for (DAppCollect stored : dao().getList()) {
            if (DappHelper.isSameDapp(stored.toDApp(), dapp)) {
                return stored;
            }
        }
        DAppCollect dAppCollect = build(dapp);
        // dao().insert returns the generated row id; writing it back means the caller gets a row
        // it can later delete or update.
        dAppCollect.setId(dao().insert(dAppCollect));
        return dAppCollect;
    }

    /**
     * Deletes the favourite row of this dApp and returns it; null when the dApp is no favourite.
     */
    public static DAppCollect delete(DappItem dapp) {
        for (DAppCollect stored : dao().getList()) {
            if (DappHelper.isSameDapp(stored.toDApp(), dapp)) {
                // Only the first matching row is deleted; unlike DAppRecent.delete, the scan stops
                // there.
                dao().delete(stored);
                return stored;
            }
        }
        return null;
    }

    /**
     * The favourites' dApps in row order.
     */
    public static List<DappItem> getList() {
        List<DappItem> dapps = new ArrayList<>();
        for (DAppCollect stored : dao().getList()) {
            dapps.add(stored.toDApp());
        }
        return dapps;
    }
}
