/*
 * Keeps the device panels' key/value rows in the app database, one per slot (mac) and type pair.
 * Writes go through addStore, which looks the pair up with queryStore and then updates that row or
 * inserts a new one. addStoreList and the string form of updateStore both feed addStore. Every
 * lookup loads all rows and filters them in memory. The writing methods are synchronized on this
 * instance, so each read-then-write runs as one step.
 */
package com.ralbevik.headpage.Manager.store;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbevik.headpage.bean.StoreDbBean;

import net.tsz.afinal.FinalDb;

import java.util.ArrayList;
import java.util.List;

/**
 * The device panels' values on the phone, one row per mac (slot) and type, in the app database.
 */
public class StoreManagerImpl implements IStoreManager {
    private final FinalDb db;

    public StoreManagerImpl(Context context) {
        db = FinalDb.create(context, "greeplus.db", false);
    }

    /**
     * json is a list of {"mac", "type", "value"}; each is added or replaces the row it names.
     */
    @Override
    public synchronized void addStoreList(String json) {
        // A json that is not an array throws before any row is written; an item that is not an
        // object throws partway through, and the earlier items stay written.
        JsonArray list = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : list) {
            JsonObject item = element.getAsJsonObject();
            addStore(text(item, "mac"), text(item, "type"), text(item, "value"));
        }
    }

    private static String text(JsonObject item, String name) {
        JsonElement value = item.get(name);
        // A missing field or JSON null gives "", the string "5" or the number 5 gives "5", and an
        // object or array gives its JSON text.
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /**
     * Keeps value under slot (the mac) and type; an existing row of the pair is replaced. Returns
     * the row's id.
     */
    @Override
    public synchronized int addStore(String slot, String type, String value) {
        StoreDbBean row = queryStore(slot, type);
        if (row != null) {
            row.setValue(value);
            db.update(row);
            return row.getId();
        }
        row = new StoreDbBean();
        row.setMac(slot);
        row.setType(type);
        row.setValue(value);
        // The row's id is read right after the save, for the return value.
        db.saveBindId(row);
        return row.getId();
    }

    @Override
    public synchronized void updateStore(StoreDbBean storeDbBean) {
        db.update(storeDbBean);
    }

    @Override
    public synchronized void updateStore(String slot, String type, String value) {
        addStore(slot, type, value);
    }

    @Override
    public synchronized void deleteStore(int id) {
        db.deleteByWhere(StoreDbBean.class, "id = " + id);
    }

    @Override
    public synchronized void deleteStore(String slot, String type) {
        StoreDbBean row = queryStore(slot, type);
        if (row != null) {
            deleteStore(row.getId());
        }
    }

    @Override
    public synchronized void deleteAllStore(String slot) {
        // Each row is deleted by its id, one delete per row of the slot.
        for (StoreDbBean row : queryAllStore(slot)) {
            deleteStore(row.getId());
        }
    }

    @Override
    public StoreDbBean queryStore(int id) {
        return db.findById(id, StoreDbBean.class);
    }

    @Override
    public StoreDbBean queryStore(String slot, String type) {
        for (StoreDbBean row : queryAllStore(slot)) {
            // A null type matches no row; if the pair has several rows, the first found wins.
            if (type != null && type.equals(row.getType())) {
                return row;
            }
        }
        return null;
    }

    @Override
    public List<StoreDbBean> queryAllStore(String slot) {
        List<StoreDbBean> rows = new ArrayList<>();
        for (StoreDbBean row : db.findAll(StoreDbBean.class)) {
            // A null slot matches nothing and gives an empty list.
            if (slot != null && slot.equals(row.getMac())) {
                rows.add(row);
            }
        }
        return rows;
    }
}
