/*
 * Maps SearchHistory to the two-column SEARCH_HISTORY table for greenDAO, reusing RMusicDao.bind
 * for statements. A new entity with a null id gets an autoincremented row id, which
 * updateKeyAfterInsert copies back. Newer queries therefore always have larger ids, and DBManager
 * relies on that to list history newest first by ordering on Id.
 */
package com.lannero.music.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class SearchHistoryDao extends AbstractDao<SearchHistory, Long> {
    public static final String TABLENAME = "SEARCH_HISTORY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property History = new Property(1, String.class, "history", false, "HISTORY");
    }

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"SEARCH_HISTORY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,\"HISTORY\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchHistory e) {
        // Binds id and then history to parameters 1 and 2, matching Properties and the CREATE
        // TABLE column order.
        RMusicDao.bind(stmt, e.id, e.history);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    @Override
    protected SearchHistory readEntity(Cursor cursor, int offset) {
        SearchHistory e = new SearchHistory();
        readEntity(cursor, e, offset);
        return e;
    }

    @Override
    protected void readEntity(Cursor c, SearchHistory e, int o) {
        // readKey is reused so the key column is read the same way for keys and for whole
        // entities.
        e.id = readKey(c, o);
        e.history = c.getString(o + 1);
    }

    @Override
    protected Long updateKeyAfterInsert(SearchHistory e, long rowId) {
        e.id = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(SearchHistory e) {
        return e.id;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
