/*
 * Reads every saved remote into EquipNameData objects from a database the caller opened and still
 * owns.
 */
package com.ralbevik.irremote.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class EquipNameReader {
    private final SQLiteDatabase db;

    public EquipNameReader(SQLiteDatabase db) {
        this.db = db;
    }

    /** Every saved remote, in the order they were added. */
    public List<EquipNameData> queryAll() {
        List<EquipNameData> list = new ArrayList<EquipNameData>();
        // Ordering by rowid gives insertion order; id is column 0 and name is column 1, matching
        // the indices read below. An empty table gives an empty list.
        Cursor cursor = db.query(EquipDbHelper.TABLE, new String[]{EquipDbHelper.COL_ID, EquipDbHelper.COL_NAME},
                null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                EquipNameData data = new EquipNameData();
                data.setId(cursor.getString(0));
                data.setName(cursor.getString(1));
                list.add(data);
            }
        } finally {
            // The cursor is closed even when a read throws; the database itself stays open for the
            // caller.
            cursor.close();
        }
        return list;
    }
}
