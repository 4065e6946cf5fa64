/*
 * Maps RMusic to the RMUSIC table for greenDAO, and also supplies the static bind helper that the
 * PlayListMusic and SearchHistory DAOs use. Unlike those tables, RMUSIC's key is not
 * autoincremented. The entity's primitive id is always bound, so each row is keyed by the song id
 * it was built with. Properties, createTable, bindValues and readEntity all list the nine columns
 * in one order, which must stay aligned when a column is added.
 */
package com.lannero.music.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class RMusicDao extends AbstractDao<RMusic, Long> {
    public static final String TABLENAME = "RMUSIC";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Artist = new Property(2, String.class, "artist", false, "ARTIST");
        public final static Property ArtistId = new Property(3, long.class, "artistId", false, "ARTIST_ID");
        public final static Property AlbumId = new Property(4, long.class, "albumId", false, "ALBUM_ID");
        public final static Property AlbumName = new Property(5, String.class, "albumName", false, "ALBUM_NAME");
        public final static Property AlbumImage = new Property(6, String.class, "albumImage", false, "ALBUM_IMAGE");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        public final static Property Duration = new Property(8, int.class, "duration", false, "DURATION");
    }

    public RMusicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // _id is NOT NULL without AUTOINCREMENT. As a result, DBManager's insertOrReplace
        // overwrites an existing favourite with the same song id instead of adding a second row.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"RMUSIC\" (\"_id\" INTEGER PRIMARY KEY NOT NULL,"
                + "\"NAME\" TEXT,\"ARTIST\" TEXT,\"ARTIST_ID\" INTEGER NOT NULL,\"ALBUM_ID\" INTEGER NOT NULL,"
                + "\"ALBUM_NAME\" TEXT,\"ALBUM_IMAGE\" TEXT,\"URL\" TEXT,\"DURATION\" INTEGER NOT NULL);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RMUSIC\"");
    }

    /** Binds values in column order; DatabaseUtils binds null, numbers and text alike. */
    static void bind(SQLiteStatement stmt, Object... values) {
        // Clearing first drops any values bound by an earlier use of the same statement.
        stmt.clearBindings();
        // SQLite parameters are 1-based, so values[0] goes to parameter 1; for example, bind(stmt,
        // null, "rock") binds NULL and then the text. Boxed numbers bind as integers, null binds
        // as NULL, and strings bind as text.
        for (int i = 0; i < values.length; i++) DatabaseUtils.bindObjectToProgram(stmt, i + 1, values[i]);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RMusic e) {
        // Primitives are boxed here, so artistId and duration reach bindObjectToProgram as Long
        // and Integer and are bound as integers. The order mirrors Properties 0 to 8.
        bind(stmt, e.id, e.name, e.artist, e.artistId, e.albumId, e.albumName, e.albumImage, e.url, e.duration);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    @Override
    protected RMusic readEntity(Cursor cursor, int offset) {
        RMusic e = new RMusic();
        readEntity(cursor, e, offset);
        return e;
    }

    @Override
    protected void readEntity(Cursor c, RMusic e, int o) {
        // Each field is read at offset plus its Properties index; for example, DURATION is at
        // offset plus 8.
        e.id = c.getLong(o);
        e.name = c.getString(o + 1);
        e.artist = c.getString(o + 2);
        e.artistId = c.getLong(o + 3);
        e.albumId = c.getLong(o + 4);
        e.albumName = c.getString(o + 5);
        e.albumImage = c.getString(o + 6);
        e.url = c.getString(o + 7);
        e.duration = c.getInt(o + 8);
    }

    @Override
    protected Long updateKeyAfterInsert(RMusic e, long rowId) {
        // id was bound explicitly as the INTEGER PRIMARY KEY, which is the rowid, so for an insert
        // the returned rowId equals it.
        e.id = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(RMusic e) {
        return e.id;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
