/*
 * Maps PlayListMusic to the PLAY_LIST_MUSIC table for greenDAO. Properties gives each column's
 * index and name, and createTable and dropTable manage the schema. The overrides turn an entity
 * into bound statement values and a cursor row back into an entity. Binding goes through
 * RMusicDao.bind, so its argument order must match the column order in both Properties and
 * createTable.
 */
package com.lannero.music.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class PlayListMusicDao extends AbstractDao<PlayListMusic, Long> {
    public static final String TABLENAME = "PLAY_LIST_MUSIC";

    public static class Properties {
        /**
         * Index 0 is the key. A null id binds as SQL NULL, so AUTOINCREMENT assigns a new row id
         * on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlayListId = new Property(1, long.class, "playListId", false, "PLAY_LIST_ID");
        public final static Property MusicId = new Property(2, long.class, "musicId", false, "MUSIC_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property SmallImg = new Property(4, String.class, "smallImg", false, "SMALL_IMG");
    }

    public PlayListMusicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"PLAY_LIST_MUSIC\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"PLAY_LIST_ID\" INTEGER NOT NULL,\"MUSIC_ID\" INTEGER NOT NULL,\"NAME\" TEXT,\"SMALL_IMG\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_LIST_MUSIC\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PlayListMusic e) {
        RMusicDao.bind(stmt, e.id, e.playListId, e.musicId, e.name, e.smallImg);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    @Override
    protected PlayListMusic readEntity(Cursor cursor, int offset) {
        PlayListMusic e = new PlayListMusic();
        readEntity(cursor, e, offset);
        return e;
    }

    @Override
    protected void readEntity(Cursor c, PlayListMusic e, int o) {
        // Each column is read at offset plus its Properties index, so a row starting at offset 3
        // has MUSIC_ID at 5.
        e.id = readKey(c, o);
        e.playListId = c.getLong(o + 1);
        e.musicId = c.getLong(o + 2);
        e.name = c.getString(o + 3);
        e.smallImg = c.getString(o + 4);
    }

    @Override
    protected Long updateKeyAfterInsert(PlayListMusic e, long rowId) {
        // greenDAO calls this after an insert. Writing the row id back lets later updates and
        // deletes find the row through getKey.
        e.id = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(PlayListMusic e) {
        return e.id;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
