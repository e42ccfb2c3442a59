/*
 * Defines the SDK's SQLite file and its three tables. listMsg has message id, uid, setting id,
 * session id, message JSON and time columns, chatSessionsInfo holds JSON per setting id, and
 * basicInfo has a single JSON column.
 */
package cn.xiaoneng.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK的本地数据库：未读消息、会话信息与基本信息
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "xnchatsdk.db";
    /**
     * onUpgrade makes no changes, so raising this version alone leaves existing tables as they
     * are.
     */
    private static final int DB_VERSION = 1;

    public DatabaseOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists listMsg(msgid text, uid text, settingid text, sessionid text, msgjson text, msgtime integer)");
        db.execSQL("create table if not exists chatSessionsInfo(settingid text, chatinfojson text)");
        db.execSQL("create table if not exists basicInfo(basicinfojson text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
