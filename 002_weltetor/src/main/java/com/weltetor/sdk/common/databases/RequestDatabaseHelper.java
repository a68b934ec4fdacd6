/*
 * Defines network_requests.db with a single table, requests, that stores saved HTTP requests. It
 * creates that table when the database is first opened. The column-name constants are shared with
 * HttpDatabasesManager, which builds its queries from them.
 */
package com.weltetor.sdk.common.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RequestDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "network_requests.db";
    /**
     * onUpgrade does nothing, so raising this number would not change an existing table.
     */
    private static final int DATABASE_VERSION = 1;

    // 表名
    public static final String TABLE_REQUESTS = "requests";

    // 列名
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_METHOD = "method";
    public static final String COLUMN_HEADERS = "headers";
    public static final String COLUMN_BODY = "body";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    /**
     * Schema defaults are retry_count 0, max_retries 3 and priority 0. saveFailedRequest always
     * sets max_retries and priority, so only retry_count relies on its default.
     */
    public static final String COLUMN_RETRY_COUNT = "retry_count";
    public static final String COLUMN_MAX_RETRIES = "max_retries";
    public static final String COLUMN_PRIORITY = "priority";

    // 创建表的SQL语句
    private static final String CREATE_REQUESTS_TABLE = "CREATE TABLE " + TABLE_REQUESTS + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_URL + " TEXT NOT NULL, " +
            COLUMN_METHOD + " TEXT NOT NULL, " +
            COLUMN_HEADERS + " TEXT, " +
            COLUMN_BODY + " TEXT, " +
            COLUMN_TIMESTAMP + " INTEGER NOT NULL, " +
            COLUMN_RETRY_COUNT + " INTEGER DEFAULT 0, " +
            COLUMN_MAX_RETRIES + " INTEGER DEFAULT 3, " +
            COLUMN_PRIORITY + " INTEGER DEFAULT 0" +
            ");";

    public RequestDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_REQUESTS_TABLE);
    }

    /**
     * Left empty, so a version change keeps the old table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
