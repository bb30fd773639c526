package android.gree.helper;

import android.content.Context;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.sqlite.DbModel;

/**
 * Every method opens "greeplus.db" again through openDB, so none of them holds a database handle
 * between calls.
 */
public class DataBaseHelper {

    /**
     * select data
     * 
     * @param context
     * @param sql
     * @return
     */
    public static List<DbModel> executeQuery(Context context, String sql) {
        // The SQL text is run exactly as given.
        FinalDb db = openDB(context, "greeplus.db");
        return db.findDbModelListBySQL(sql);
    }

    /**
     * select data
     * 
     * @param context
     * @param clz
     * @param id
     * @return
     */
    public static <T> T executeQuery(Context context, Class<T> clz, int id) {
        FinalDb db = openDB(context, "greeplus.db");
        return db.findById(id, clz);
    }

    /**
     * select data by where
     * 
     * @param context
     * @param clazz
     * @param where
     * @return
     */
    public static List<?> findAllByWhere(Context context, Class<?> clazz,
            String where) {
        FinalDb db = openDB(context, "greeplus.db");
        // The where text is passed through unchanged, so callers must build a valid SQL condition.
        return db.findAllByWhere(clazz, where);
    }

    /**
     * select all data
     * 
     * @param context
     * @param clazz
     * @return
     */
    public static List<?> findAll(Context context, Class<?> clazz) {
        FinalDb db = openDB(context, "greeplus.db");
        return db.findAll(clazz);
    }

    /**
     * delete data by where
     * 
     * @param context
     * @param clazz
     * @param where
     */
    public static void executeDelete(Context context, Class<?> clazz,
            String where) {
        FinalDb db = openDB(context, "greeplus.db");
        // Only rows matching the where text for this entity class are removed.
        db.deleteByWhere(clazz, where);
    }

    /**
     * delete all data
     * 
     * @param context
     * @param clazz
     */
    public static void executeDeleteAll(Context context, Class<?> clazz) {
        FinalDb db = openDB(context, "greeplus.db");
        // This removes every row stored for the given class.
        db.deleteAll(clazz);
    }

    /**
     * add data
     * 
     * @param context
     * @param entity
     */
    public static void executeAdd(Context context, Object entity) {
        FinalDb db = openDB(context, "greeplus.db");
        db.save(entity);
    }

    /**
     * update data
     * 
     * @param context
     * @param entity
     */
    public static void executeUpdate(Context context, Object entity) {
        FinalDb db = openDB(context, "greeplus.db");
        db.update(entity);
    }

    private static FinalDb openDB(Context context, String dbName) {
        FinalDb db = null;
        // If FinalDb.create throws, the exception is swallowed and null is returned to the caller.
        try {
            db = FinalDb.create(context, dbName, false);
        } catch (Exception e) {
        }
        return db;

    }
}
