/*
 * Reads and writes watch-history rows in the play_record table through a SQLiteOpenHelper passed
 * in from within the package. findByMovieId wraps its query in a Maybe, so the database is not
 * touched until a subscriber arrives, and the query runs on the subscribing thread. save writes at
 * once on the calling thread. save and read use the same twelve columns, and the record's desc is
 * stored in the description column.
 */
package com.weltatra.ztdh.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.Maybe;
import mc.PlayRecord;

/**
 * 观看历史的读写。
 */
public class HistoryDao {
    static final String TABLE = "play_record";
    private final SQLiteOpenHelper helper;

    HistoryDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** 该短剧的记录；没有记录时直接完成（不发出值）。 */
    public Maybe<PlayRecord> findByMovieId(int movieId) {
        return Maybe.fromCallable(() -> {
            try (Cursor c = helper.getReadableDatabase().query(TABLE, null, "movieId = ?",
                    new String[]{String.valueOf(movieId)}, null, null, null)) {
                // Only the first matching row is read. Returning null from the callable makes the
                // Maybe complete empty instead of failing.
                return c.moveToFirst() ? read(c) : null;
            }
        });
    }

    /** 写入或覆盖该短剧的记录。 */
    public void save(PlayRecord r) {
        ContentValues v = new ContentValues();
        v.put("movieId", r.getMovieId());
        v.put("typeId", r.getTypeId());
        v.put("episodeIndex", r.getEpisodeIndex());
        v.put("playDuration", r.getPlayDuration());
        v.put("thirdPlayId", r.getThirdPlayId());
        v.put("title", r.getTitle());
        v.put("totalEpisode", r.getTotalEpisode());
        v.put("description", r.getDesc());
        v.put("cover", r.getCover());
        v.put("status", r.getStatus());
        v.put("videoDuration", r.getVideoDuration());
        v.put("type", r.getType());
        // With CONFLICT_REPLACE, a row that breaks a unique constraint replaces the old row
        // instead of failing the insert.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static PlayRecord read(Cursor c) {
        // Each column is looked up by name, so a missing column throws IllegalArgumentException
        // instead of reading the wrong field.
        PlayRecord r = PlayRecord.Companion.create();
        r.setMovieId(c.getInt(c.getColumnIndexOrThrow("movieId")));
        r.setTypeId(c.getString(c.getColumnIndexOrThrow("typeId")));
        r.setEpisodeIndex(c.getInt(c.getColumnIndexOrThrow("episodeIndex")));
        r.setPlayDuration(c.getInt(c.getColumnIndexOrThrow("playDuration")));
        r.setThirdPlayId(c.getInt(c.getColumnIndexOrThrow("thirdPlayId")));
        r.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        r.setTotalEpisode(c.getInt(c.getColumnIndexOrThrow("totalEpisode")));
        r.setDesc(c.getString(c.getColumnIndexOrThrow("description")));
        r.setCover(c.getString(c.getColumnIndexOrThrow("cover")));
        r.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
        r.setVideoDuration(c.getInt(c.getColumnIndexOrThrow("videoDuration")));
        r.setType(c.getString(c.getColumnIndexOrThrow("type")));
        return r;
    }
}
