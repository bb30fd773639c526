// Stand-in for afinal's DbModel (net.tsz.afinal.db.sqlite): a small working replacement over Android SQLite; one row of a free SQL query, column name to value.
package net.tsz.afinal.db.sqlite;

import java.util.HashMap;

public class DbModel {
    private final HashMap<String, Object> dataMap = new HashMap<String, Object>();

    /** The column's value as SQLite gave it (Long, Double, String, byte[]) or null. */
    public Object get(String column) {
        return dataMap.get(column);
    }

    public String getString(String column) {
        Object value = dataMap.get(column);
        return value == null ? null : String.valueOf(value);
    }

    /** Throws NumberFormatException when the column is absent, null or not a number. */
    public int getInt(String column) {
        return Integer.parseInt(getString(column));
    }

    public void set(String column, Object value) {
        dataMap.put(column, value);
    }
}
