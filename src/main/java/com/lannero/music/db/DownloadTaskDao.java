/*
 * Maps DownloadTask objects to the DOWNLOAD_TASK table for greenDAO, with the song id as the
 * primary key. Properties, createTable, bindValues and readEntity all list the same 14 columns in
 * one order, so a column added or moved must change in all four together. greenDAO calls
 * bindValues when saving and the readEntity methods when loading.
 */
package com.lannero.music.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DownloadTaskDao extends AbstractDao<DownloadTask, Long> {
    public static final String TABLENAME = "DOWNLOAD_TASK";

    public static class Properties {
        /**
         * Ordinal n is the cursor offset n that readEntity reads, counted from the row's first
         * column.
         */
        public final static Property MusicId = new Property(0, Long.class, "musicId", true, "_id");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property Artist = new Property(2, String.class, "artist", false, "ARTIST");
        /**
         * The primitive types here line up with NOT NULL columns in createTable; the String
         * columns may hold null.
         */
        public final static Property ArtistId = new Property(3, long.class, "artistId", false, "ARTIST_ID");
        public final static Property AlbumId = new Property(4, long.class, "albumId", false, "ALBUM_ID");
        public final static Property AlbumImage = new Property(5, String.class, "albumImage", false, "ALBUM_IMAGE");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property FilePath = new Property(7, String.class, "filePath", false, "FILE_PATH");
        public final static Property Category = new Property(8, int.class, "category", false, "CATEGORY");
        public final static Property DownloadState = new Property(9, int.class, "downloadState", false, "DOWNLOAD_STATE");
        public final static Property Percent = new Property(10, int.class, "percent", false, "PERCENT");
        public final static Property Speed = new Property(11, int.class, "speed", false, "SPEED");
        public final static Property FinishedSize = new Property(12, long.class, "finishedSize", false, "FINISHED_SIZE");
        public final static Property TotalSize = new Property(13, long.class, "totalSize", false, "TOTAL_SIZE");
    }

    public DownloadTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // _id is INTEGER PRIMARY KEY, so it doubles as SQLite's rowid, and a second task inserted
        // for the same song id collides with the first.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"DOWNLOAD_TASK\" (\"_id\" INTEGER PRIMARY KEY NOT NULL,"
                + "\"FILE_NAME\" TEXT,\"ARTIST\" TEXT,\"ARTIST_ID\" INTEGER NOT NULL,\"ALBUM_ID\" INTEGER NOT NULL,"
                + "\"ALBUM_IMAGE\" TEXT,\"URL\" TEXT,\"FILE_PATH\" TEXT,\"CATEGORY\" INTEGER NOT NULL,"
                + "\"DOWNLOAD_STATE\" INTEGER NOT NULL,\"PERCENT\" INTEGER NOT NULL,\"SPEED\" INTEGER NOT NULL,"
                + "\"FINISHED_SIZE\" INTEGER NOT NULL,\"TOTAL_SIZE\" INTEGER NOT NULL);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_TASK\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadTask e) {
        // Arguments go in Properties order, musicId first and totalSize last. Swapping two
        // arguments of the same type would store them in the wrong columns without any error.
        RMusicDao.bind(stmt, e.musicId, e.fileName, e.artist, e.artistId, e.albumId, e.albumImage,
                e.url, e.filePath, e.category, e.downloadState, e.percent, e.speed, e.finishedSize, e.totalSize);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    @Override
    protected DownloadTask readEntity(Cursor cursor, int offset) {
        DownloadTask e = new DownloadTask();
        readEntity(cursor, e, offset);
        return e;
    }

    @Override
    protected void readEntity(Cursor c, DownloadTask e, int o) {
        // For example, with offset 0, musicId comes from column 0 and totalSize from column 13; a
        // nonzero offset shifts all fourteen reads alike.
        e.musicId = c.getLong(o);
        e.fileName = c.getString(o + 1);
        e.artist = c.getString(o + 2);
        e.artistId = c.getLong(o + 3);
        e.albumId = c.getLong(o + 4);
        e.albumImage = c.getString(o + 5);
        e.url = c.getString(o + 6);
        e.filePath = c.getString(o + 7);
        e.category = c.getInt(o + 8);
        e.downloadState = c.getInt(o + 9);
        e.percent = c.getInt(o + 10);
        e.speed = c.getInt(o + 11);
        e.finishedSize = c.getLong(o + 12);
        e.totalSize = c.getLong(o + 13);
    }

    @Override
    protected Long updateKeyAfterInsert(DownloadTask e, long rowId) {
        // The rowid of an INTEGER PRIMARY KEY row equals _id, so this leaves musicId unchanged
        // when it was set before the insert.
        e.musicId = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(DownloadTask e) {
        // The song id is the key greenDAO uses to load, update and delete a task.
        return e.musicId;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
