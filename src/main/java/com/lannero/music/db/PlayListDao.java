/*
 * Maps PlayList objects to the PLAY_LIST table, storing only the id and name; a list's tracks live
 * in another table. attachEntity hands each PlayList the DAO attaches the session.
 * getPlayListTrack needs that session to query PlayListMusicDao for the tracks on its first call.
 */
package com.lannero.music.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class PlayListDao extends AbstractDao<PlayList, Long> {
    public static final String TABLENAME = "PLAY_LIST";

    public static class Properties {
        public final static Property PlayListId = new Property(0, Long.class, "playListId", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    /**
     * Kept so attachEntity can pass it on to entities.
     */
    private final DaoSession daoSession;

    public PlayListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Only id and name are columns; playListTrack is filled by Gson or by a later query, never
        // read from this row.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"PLAY_LIST\" (\"_id\" INTEGER PRIMARY KEY NOT NULL,\"NAME\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_LIST\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PlayList e) {
        // Values go to RMusicDao.bind in column order, playListId then name.
        RMusicDao.bind(stmt, e.playListId, e.name);
    }

    @Override
    protected void attachEntity(PlayList e) {
        super.attachEntity(e);
        // Without the session, getPlayListTrack on a database-loaded list returns null instead of
        // querying.
        e.daoSession = daoSession;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    @Override
    protected PlayList readEntity(Cursor cursor, int offset) {
        PlayList e = new PlayList();
        readEntity(cursor, e, offset);
        return e;
    }

    @Override
    protected void readEntity(Cursor c, PlayList e, int o) {
        e.playListId = c.getLong(o);
        e.name = c.getString(o + 1);
    }

    @Override
    protected Long updateKeyAfterInsert(PlayList e, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the rowid returned by an insert is the list's id.
        e.playListId = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(PlayList e) {
        return e.playListId;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
