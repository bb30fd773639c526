/*
 * Creates the SQLite file that holds the user's saved remotes, one row per id with its name;
 * EquipNameReader and EquipNameWriter work on a database this helper opens.
 */
package com.ralbevik.irremote.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The table of remotes the user added (id, name).
 */
public class EquipDbHelper extends SQLiteOpenHelper {
    public static final String TABLE = "equip_name";
    public static final String COL_ID = "id";
    public static final String COL_NAME = "name";

    public EquipDbHelper(Context context) {
        super(context, "irremote_equip.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so a second row with the same id is a conflict;
        // EquipNameWriter.save uses that to replace the row.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_ID + " TEXT PRIMARY KEY, " + COL_NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
