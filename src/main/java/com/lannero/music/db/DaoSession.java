/*
 * Holds one set of the six DAOs, built by DaoMaster.newSession from the master's shared config
 * map. The constructor copies each registered config, sets up an identity scope of the requested
 * type on the copy, builds the DAO on it, and registers that DAO under its entity class. That
 * registration lets the generic session methods send an entity to the right DAO. Because the
 * scopes sit in the copied configs, the entity cache set up here belongs to this session, and
 * clear empties only this session's caches.
 */
package com.lannero.music.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig rMusicDaoConfig;
    private final DaoConfig albumDaoConfig;
    private final DaoConfig playListDaoConfig;
    private final DaoConfig playListMusicDaoConfig;
    private final DaoConfig downloadTaskDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;

    private final RMusicDao rMusicDao;
    private final AlbumDao albumDao;
    private final PlayListDao playListDao;
    private final PlayListMusicDao playListMusicDao;
    private final DownloadTaskDao downloadTaskDao;
    private final SearchHistoryDao searchHistoryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's config untouched. If RMusicDao was not registered in the
        // DaoMaster constructor, get returns null and this line throws a NullPointerException.
        rMusicDaoConfig = daoConfigMap.get(RMusicDao.class).clone();
        // With IdentityScopeType.Session, entities loaded by key are cached, and the same key
        // yields the same object for the life of this session.
        rMusicDaoConfig.initIdentityScope(type);

        albumDaoConfig = daoConfigMap.get(AlbumDao.class).clone();
        albumDaoConfig.initIdentityScope(type);

        playListDaoConfig = daoConfigMap.get(PlayListDao.class).clone();
        playListDaoConfig.initIdentityScope(type);

        playListMusicDaoConfig = daoConfigMap.get(PlayListMusicDao.class).clone();
        playListMusicDaoConfig.initIdentityScope(type);

        downloadTaskDaoConfig = daoConfigMap.get(DownloadTaskDao.class).clone();
        downloadTaskDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        rMusicDao = new RMusicDao(rMusicDaoConfig, this);
        albumDao = new AlbumDao(albumDaoConfig, this);
        playListDao = new PlayListDao(playListDaoConfig, this);
        playListMusicDao = new PlayListMusicDao(playListMusicDaoConfig, this);
        downloadTaskDao = new DownloadTaskDao(downloadTaskDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);

        // Keyed by entity class, so a session-level call such as insert or load on an RMusic
        // object reaches rMusicDao.
        registerDao(RMusic.class, rMusicDao);
        registerDao(Album.class, albumDao);
        registerDao(PlayList.class, playListDao);
        registerDao(PlayListMusic.class, playListMusicDao);
        registerDao(DownloadTask.class, downloadTaskDao);
        registerDao(SearchHistory.class, searchHistoryDao);
    }
    
    /**
     * Empties each DAO's entity cache so later loads read rows from the database again instead of
     * returning cached objects, which matters after the tables were changed outside these DAOs.
     */
    public void clear() {
        rMusicDaoConfig.getIdentityScope().clear();
        albumDaoConfig.getIdentityScope().clear();
        playListDaoConfig.getIdentityScope().clear();
        playListMusicDaoConfig.getIdentityScope().clear();
        downloadTaskDaoConfig.getIdentityScope().clear();
        searchHistoryDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each DAO is built once in the constructor, so every getter returns the same instance for the
     * life of the session.
     */
    public RMusicDao getRMusicDao() {
        return rMusicDao;
    }

    public AlbumDao getAlbumDao() {
        return albumDao;
    }

    public PlayListDao getPlayListDao() {
        return playListDao;
    }

    public PlayListMusicDao getPlayListMusicDao() {
        return playListMusicDao;
    }

    public DownloadTaskDao getDownloadTaskDao() {
        return downloadTaskDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

}
