/*
 * Maps Album objects to the ALBUM table for greenDAO. createTable and dropTable manage the table,
 * bindValues writes id and name, and the readEntity methods read them back from a cursor.
 */
package com.lannero.music.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AlbumDao extends AbstractDao<Album, Long> {
    public static final String TABLENAME = "ALBUM";

    public static class Properties {
        /**
         * The ordinals 0 and 1 are the column offsets that bindValues and readEntity use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    public AlbumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // _id is INTEGER PRIMARY KEY, SQLite's rowid alias, which lets updateKeyAfterInsert store
        // the rowid as the id.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"ALBUM\" (\"_id\" INTEGER PRIMARY KEY,\"NAME\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALBUM\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Album e) {
        // Values go to RMusicDao.bind in column order, id then name.
        RMusicDao.bind(stmt, e.id, e.name);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    @Override
    protected Album readEntity(Cursor cursor, int offset) {
        Album e = new Album();
        readEntity(cursor, e, offset);
        return e;
    }

    @Override
    protected void readEntity(Cursor c, Album e, int o) {
        // offset points at this entity's first column in the cursor; for example, offset 0 reads
        // _id at 0 and NAME at 1.
        e.id = readKey(c, o);
        e.name = c.getString(o + 1);
    }

    @Override
    protected Long updateKeyAfterInsert(Album e, long rowId) {
        e.id = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(Album e) {
        return e.id;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
