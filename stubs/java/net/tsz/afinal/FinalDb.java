// Stand-in for afinal's FinalDb (net.tsz.afinal): a small working replacement over Android SQLite; stores bean objects in tables made from their classes.
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;
import net.tsz.afinal.db.sqlite.DbModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One database file. A bean class maps to a table: {@link Table} names it (else the class name with
 * '.' as '_'), every field of a basic type (String, the primitives and their boxes) is a column
 * named like the field, the {@link Id} field (else a field named "id" or "_id") is the key, and
 * static and {@link Transient} fields are left out, as are fields of other types. An int or long
 * key is given by the database on save. The table is created the first time its class is used.
 * Where-clauses are the caller's SQL as given; values this class builds go as parameters.
 */
public class FinalDb {
    private static final String TAG = "FinalDb";
    private static final Map<String, FinalDb> instances = new HashMap<String, FinalDb>();

    private final SQLiteDatabase db;
    private final boolean debug;
    private final Set<String> checkedTables = new HashSet<String>();
    private final Map<Class<?>, TableInfo> tableInfos = new HashMap<Class<?>, TableInfo>();

    private FinalDb(SQLiteDatabase db, boolean debug) {
        this.db = db;
        this.debug = debug;
    }

    /**
     * Opens (creating if needed) the database dbName of the app. The same open database is handed
     * out again for the same file; isDebug logs every statement.
     */
    public static synchronized FinalDb create(Context context, String dbName, boolean isDebug) {
        String path = context.getDatabasePath(dbName).getPath();
        FinalDb finalDb = instances.get(path);
        if (finalDb == null || !finalDb.db.isOpen()) {
            SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            finalDb = new FinalDb(db, isDebug);
            instances.put(path, finalDb);
        }
        return finalDb;
    }

    /** Inserts entity as a new row; a database-given key is written back into its key field. */
    public void save(Object entity) {
        TableInfo table = checkTable(entity.getClass());
        List<Column> columns = table.columnsWithKey(!table.autoKey);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Column column : columns) {
            names.append(names.length() == 0 ? "" : ", ").append(quote(column.column));
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        String sql = columns.isEmpty() ? "INSERT INTO " + quote(table.name) + " DEFAULT VALUES"
                : "INSERT INTO " + quote(table.name) + " (" + names + ") VALUES (" + marks + ")";
        SQLiteStatement statement = compile(sql, columns, entity, null);
        try {
            long rowId = statement.executeInsert();
            // Here every save writes the database-given int or long key back into the entity,
            // while in afinal only saveBindId sets the generated id and save leaves the entity's
            // key field as it was.
            if (table.autoKey) {
                table.setKey(entity, rowId);
            }
        } finally {
            statement.close();
        }
    }

    /** Saves entity as {@link #save} does, its database-given key written back; true once the row is in. */
    public boolean saveBindId(Object entity) {
        // Always answers true here, unlike afinal's saveBindId, which returns false when the
        // insert gives no row or the entity has no values to save.
        save(entity);
        return true;
    }

    /** Writes entity's columns over the row with its key. */
    public void update(Object entity) {
        TableInfo table = checkTable(entity.getClass());
        Object key = table.key.get(entity);
        if (key == null) {
            throw new IllegalArgumentException("update: " + table.name + " entity has no key value");
        }
        if (table.columns.isEmpty()) {
            return;
        }
        StringBuilder sets = new StringBuilder();
        for (Column column : table.columns) {
            sets.append(sets.length() == 0 ? "" : ", ").append(quote(column.column)).append(" = ?");
        }
        String sql = "UPDATE " + quote(table.name) + " SET " + sets + " WHERE " + quote(table.key.column) + " = ?";
        SQLiteStatement statement = compile(sql, table.columns, entity, key);
        try {
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** The statement sql with the entity's column values bound in order, then extra if given. */
    private SQLiteStatement compile(String sql, List<Column> columns, Object entity, Object extra) {
        debugSql(sql);
        SQLiteStatement statement = db.compileStatement(sql);
        int index = 1;
        for (Column column : columns) {
            bind(statement, index++, column.value(entity));
        }
        if (extra != null) {
            bind(statement, index, extra);
        }
        return statement;
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Double || value instanceof Float) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else {
            statement.bindString(index, value.toString());
        }
    }

    /** Deletes the rows of clazz's table that match strWhere; an empty strWhere deletes all. */
    public void deleteByWhere(Class<?> clazz, String strWhere) {
        TableInfo table = checkTable(clazz);
        execSql("DELETE FROM " + quote(table.name) + where(strWhere));
    }

    public void deleteAll(Class<?> clazz) {
        deleteByWhere(clazz, null);
    }

    /** The row whose key equals id, or null. */
    public <T> T findById(Object id, Class<T> clazz) {
        TableInfo table = checkTable(clazz);
        List<T> found = query(clazz, table, "SELECT * FROM " + quote(table.name) + " WHERE " + quote(table.key.column) + "=?",
                new String[]{String.valueOf(id)});
        return found.isEmpty() ? null : found.get(0);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    /** The rows of clazz's table that match strWhere; an empty strWhere finds all. */
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        TableInfo table = checkTable(clazz);
        return query(clazz, table, "SELECT * FROM " + quote(table.name) + where(strWhere), null);
    }

    /** Runs strSQL as given; each result row becomes a DbModel of column name to value. */
    public List<DbModel> findDbModelListBySQL(String strSQL) {
        debugSql(strSQL);
        List<DbModel> models = new ArrayList<DbModel>();
        Cursor cursor = db.rawQuery(strSQL, null);
        try {
            while (cursor.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Each value keeps its SQLite type here (Long, Double, byte[] or null),
                    // whereas afinal's FinalDb reads every column into the DbModel as a string.
                    model.set(cursor.getColumnName(i), cursorValue(cursor, i));
                }
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    private <T> List<T> query(Class<T> clazz, TableInfo table, String sql, String[] args) {
        debugSql(sql);
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add(clazz.cast(table.read(cursor)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static Object cursorValue(Cursor cursor, int i) {
        switch (cursor.getType(i)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(i);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(i);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(i);
            case Cursor.FIELD_TYPE_NULL:
                return null;
            default:
                return cursor.getString(i);
        }
    }

    private static String where(String strWhere) {
        return strWhere == null || strWhere.trim().length() == 0 ? "" : " WHERE " + strWhere;
    }

    private void execSql(String sql) {
        debugSql(sql);
        db.execSQL(sql);
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /** The class's table, created on first use. */
    private synchronized TableInfo checkTable(Class<?> clazz) {
        TableInfo table = tableInfos.get(clazz);
        if (table == null) {
            table = new TableInfo(clazz);
            tableInfos.put(clazz, table);
        }
        if (!checkedTables.contains(table.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (")
                    .append(quote(table.key.column))
                    .append(table.autoKey ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + table.key.sqlType + " PRIMARY KEY");
            for (Column column : table.columns) {
                sql.append(", ").append(quote(column.column)).append(' ').append(column.sqlType);
            }
            execSql(sql.append(')').toString());
            checkedTables.add(table.name);
        }
        return table;
    }

    /** One mapped field. */
    private static final class Column {
        final Field field;
        final String column;
        final String sqlType;

        Column(Field field, String column) {
            this.field = field;
            this.column = column;
            this.sqlType = sqlType(field.getType());
            field.setAccessible(true);
        }

        Object get(Object entity) {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The field's value as SQLite stores it: Long, Double, String or null. */
        Object value(Object entity) {
            Object value = get(entity);
            if (value instanceof Boolean) {
                return (Boolean) value ? 1L : 0L;
            } else if (value instanceof Float || value instanceof Double) {
                return ((Number) value).doubleValue();
            } else if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            return value == null ? null : value.toString();
        }

        void read(Cursor cursor, Object entity) {
            int i = cursor.getColumnIndex(column);
            if (i < 0 || cursor.isNull(i)) {
                return;
            }
            Class<?> type = field.getType();
            Object value;
            if (type == String.class) {
                value = cursor.getString(i);
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(i);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(i);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(i);
            } else if (type == byte.class || type == Byte.class) {
                value = (byte) cursor.getInt(i);
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(i);
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(i);
            } else if (type == boolean.class || type == Boolean.class) {
                value = cursor.getInt(i) != 0;
            } else {
                String text = cursor.getString(i);
                value = text.isEmpty() ? null : text.charAt(0);
            }
            try {
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        static boolean isBasic(Class<?> type) {
            return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                    || type == Short.class || type == Byte.class || type == Float.class || type == Double.class
                    || type == Boolean.class || type == Character.class;
        }

        static String sqlType(Class<?> type) {
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return "REAL";
            }
            if (type == String.class || type == char.class || type == Character.class) {
                return "TEXT";
            }
            return "INTEGER";
        }
    }

    /** A bean class's table: its name, key and columns. */
    private static final class TableInfo {
        final Class<?> clazz;
        final String name;
        final Column key;
        final boolean autoKey;
        final List<Column> columns = new ArrayList<Column>();

        TableInfo(Class<?> clazz) {
            this.clazz = clazz;
            Table table = clazz.getAnnotation(Table.class);
            name = table != null && table.name().length() > 0 ? table.name() : clazz.getName().replace('.', '_');
            Column idColumn = null;
            Column namedId = null;
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                            || field.isAnnotationPresent(Transient.class) || !Column.isBasic(field.getType())) {
                        continue;
                    }
                    Id id = field.getAnnotation(Id.class);
                    if (id != null && idColumn == null) {
                        idColumn = new Column(field, id.column().length() > 0 ? id.column() : field.getName());
                    } else {
                        Column column = new Column(field, field.getName());
                        if (namedId == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                            namedId = column;
                        }
                        columns.add(column);
                    }
                }
            }
            if (idColumn == null) {
                idColumn = namedId;
                columns.remove(namedId);
            }
            if (idColumn == null) {
                throw new IllegalArgumentException(clazz.getName() + " has no @Id field and no field named id or _id");
            }
            key = idColumn;
            Class<?> keyType = key.field.getType();
            autoKey = keyType == int.class || keyType == Integer.class || keyType == long.class || keyType == Long.class;
        }

        /** The columns, led by the key when withKey. */
        List<Column> columnsWithKey(boolean withKey) {
            List<Column> list = new ArrayList<Column>();
            if (withKey) {
                list.add(key);
            }
            list.addAll(columns);
            return list;
        }

        void setKey(Object entity, long rowId) {
            try {
                Class<?> type = key.field.getType();
                if (type == int.class || type == Integer.class) {
                    key.field.set(entity, (int) rowId);
                } else {
                    key.field.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        Object read(Cursor cursor) {
            Object entity;
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                entity = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(clazz.getName() + " needs a no-argument constructor", e);
            }
            key.read(cursor, entity);
            for (Column column : columns) {
                column.read(cursor, entity);
            }
            return entity;
        }
    }
}
