/*
 * Opens history.db at schema version 1 as one shared SQLiteOpenHelper, reached through
 * Companion.getInstance, and exposes the HistoryDao built on it.
 */
package com.weltatra.ztdh.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地观看历史库（history.db），每部短剧一行播放记录。
 */
public class HistoryDatabaseManager extends SQLiteOpenHelper {
    private static HistoryDatabaseManager instance;
    private final HistoryDao historyDao = new HistoryDao(this);

    public static final class Companion {
        private Companion() {
        }

        public static synchronized HistoryDatabaseManager getInstance(Context context) {
            if (instance == null) {
                // Only the application context is kept, so the static instance holds no activity;
                // synchronized stops two threads from each creating a helper.
                instance = new HistoryDatabaseManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    private HistoryDatabaseManager(Context context) {
        super(context, "history.db", null, 1);
    }

    public HistoryDao historyDao() {
        return historyDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when history.db is first created; movieId is the primary key, so the table
        // holds at most one row per movieId.
        db.execSQL("CREATE TABLE " + HistoryDao.TABLE + " (movieId INTEGER PRIMARY KEY, typeId TEXT, episodeIndex INTEGER,"
                + " playDuration INTEGER, thirdPlayId INTEGER, title TEXT, totalEpisode INTEGER, description TEXT, cover TEXT,"
                + " status INTEGER, videoDuration INTEGER, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
