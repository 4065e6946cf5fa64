/*
 * Connects six DAO classes for the music data to one SQLiteDatabase under a single schema version.
 * The static helpers create or drop every table by calling each DAO in turn. OpenHelper builds the
 * tables when Android first creates the database file, and DevOpenHelper handles a version change
 * by dropping and recreating them. The constructor registers each DAO class so that newSession can
 * pass the resulting config map to a DaoSession, so a DaoMaster must be built on an open database
 * before any session exists.
 */
package com.lannero.music.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes Android call onUpgrade on an existing database
     * whose stored version is lower.
     */
    public static final int SCHEMA_VERSION = 19;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        RMusicDao.createTable(db, ifNotExists);
        AlbumDao.createTable(db, ifNotExists);
        PlayListDao.createTable(db, ifNotExists);
        PlayListMusicDao.createTable(db, ifNotExists);
        DownloadTaskDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        RMusicDao.dropTable(db, ifExists);
        AlbumDao.dropTable(db, ifExists);
        PlayListDao.dropTable(db, ifExists);
        PlayListMusicDao.dropTable(db, ifExists);
        DownloadTaskDao.dropTable(db, ifExists);
        SearchHistoryDao.dropTable(db, ifExists);
    }

    /**
     * Leaves onUpgrade abstract, so every concrete helper must decide how to move between
     * versions.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because Android calls onCreate only for a newly created
            // database, which has no tables yet.
            createAllTables(db, false);
        }
    }

    /**
     * A DAO added to createAllTables must also be registered here, or DaoSession cannot find its
     * config.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(RMusicDao.class);
        registerDaoClass(AlbumDao.class);
        registerDaoClass(PlayListDao.class);
        registerDaoClass(PlayListMusicDao.class);
        registerDaoClass(DownloadTaskDao.class);
        registerDaoClass(SearchHistoryDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Drops all tables on upgrade and recreates them.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // All stored rows are lost; ifExists is true so a table absent from the old schema
            // does not make the drop fail.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
