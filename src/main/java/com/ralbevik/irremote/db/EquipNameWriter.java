/*
 * Adds, renames and removes saved remotes, keyed by id, on a database the caller owns.
 */
package com.ralbevik.irremote.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class EquipNameWriter {
    private final SQLiteDatabase db;

    public EquipNameWriter(SQLiteDatabase db) {
        this.db = db;
    }

    /** Saves the remote; one already saved under the same id takes the new name. */
    public void save(EquipNameData data) {
        ContentValues values = new ContentValues();
        values.put(EquipDbHelper.COL_ID, data.getId());
        values.put(EquipDbHelper.COL_NAME, data.getName());
        // REPLACE deletes the row with the same id and inserts a new one, so its rowid changes and
        // the remote moves to the end of queryAll's order.
        db.insertWithOnConflict(EquipDbHelper.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(EquipNameData data) {
        ContentValues values = new ContentValues();
        values.put(EquipDbHelper.COL_NAME, data.getName());
        // Only the name changes; an id with no row updates nothing and inserts nothing.
        db.update(EquipDbHelper.TABLE, values, EquipDbHelper.COL_ID + " = ?", new String[]{data.getId()});
    }

    public void delete(String id) {
        // An id with no row deletes nothing.
        db.delete(EquipDbHelper.TABLE, EquipDbHelper.COL_ID + " = ?", new String[]{id});
    }
}
