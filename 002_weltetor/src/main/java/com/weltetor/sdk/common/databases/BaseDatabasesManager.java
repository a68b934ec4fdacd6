/*
 * Base for SQLite managers. A subclass opens db in its init override. Each protected operation
 * throws IllegalStateException unless db is set and open, then passes its arguments straight to
 * SQLiteDatabase.
 */
package com.weltetor.sdk.common.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @description 数据基类
 */
public abstract class BaseDatabasesManager {

    protected SQLiteOpenHelper dbHelper;
    protected SQLiteDatabase db;

    /**
     * Does nothing by default. Subclasses must assign db here before any operation is used.
     */
    public void init(Context context) {

    }

    /**
     * 插入数据
     */
    protected long insert(String table, ContentValues contentValues) {
        if (db == null || !db.isOpen()) {
            throw new IllegalStateException("Database not initialized or closed");
        }
        // Android's insert returns the new row id, or -1 when the insert fails.
        return db.insert(table, null, contentValues);
    }

    /**
     * 更新数据
     */
    protected int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (db == null || !db.isOpen()) {
            throw new IllegalStateException("Database not initialized or closed");
        }
        return db.update(table, values, whereClause, whereArgs);
    }

    /**
     * 删除数据
     */
    protected int delete(String table, String whereClause, String[] whereArgs) {
        if (db == null || !db.isOpen()) {
            throw new IllegalStateException("Database not initialized or closed");
        }
        return db.delete(table, whereClause, whereArgs);
    }

    /**
     * 查询数据
     */
    protected Cursor query(String table, String[] columnsList, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        if (db == null || !db.isOpen()) {
            throw new IllegalStateException("Database not initialized or closed");
        }
        return db.query(table, columnsList, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * 其他类型
     */
    protected void execSQL(String sql, Object[] args) {
        if (db == null || !db.isOpen()) {
            throw new IllegalStateException("Database not initialized or closed");
        }

        // Null args selects the overload without bind arguments.
        if (args != null) {
            db.execSQL(sql, args);
        } else {
            db.execSQL(sql);
        }
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // The null and isOpen checks mean that a second call does nothing to db.
        if (db != null && db.isOpen()) {
            db.close();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
}
