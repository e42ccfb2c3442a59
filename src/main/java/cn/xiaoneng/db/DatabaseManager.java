/*
 * Wraps one DatabaseOpenHelper in a static instance. initializeInstance must run before
 * getInstance, which returns null until then, and a later call replaces the helper.
 */
package cn.xiaoneng.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 持有数据库的打开与关闭
 */
public class DatabaseManager {
    private static DatabaseManager _instance = null;
    private DatabaseOpenHelper _dbHelper;

    private DatabaseManager(DatabaseOpenHelper helper) {
        _dbHelper = helper;
    }

    public static synchronized void initializeInstance(DatabaseOpenHelper helper) {
        _instance = new DatabaseManager(helper);
    }

    public static synchronized DatabaseManager getInstance() {
        return _instance;
    }

    public SQLiteDatabase readableDatabase() {
        return _dbHelper.getReadableDatabase();
    }

    public SQLiteDatabase writableDatabase() {
        return _dbHelper.getWritableDatabase();
    }

    public void closeDatabase() {
        // SQLiteOpenHelper reopens the database on the next readableDatabase or writableDatabase
        // call after close.
        _dbHelper.close();
    }
}
