/*
 * Single access point to the greenDAO session over music.db, opened with the generated
 * DevOpenHelper, with one method per query the app needs. getInstance is synchronized and ties the
 * instance to AppContext's current context, closing the old database before opening a new one.
 * Downloads are found by music id and split into finished and unfinished by the DownloadState
 * ordinal stored in each row, so reordering that enum would change what stored rows mean.
 */
package com.lannero.music.helper;

import android.content.Context;

import com.lannero.music.app.AppContext;
import com.lannero.music.db.*;
import com.lannero.music.download.bean.DownloadState;

import java.util.List;

/** The app's database "music.db": favourites, search history, playlists and downloads. */
public class DBManager {
    private static DBManager instance;
    private final Context context;
    private final DaoSession session;

    private DBManager(Context context) {
        this.context = context;
        // getWritableDatabase creates or upgrades the file here, on the calling thread.
        session = new DaoMaster(new DaoMaster.DevOpenHelper(context, "music.db", null).getWritableDatabase()).newSession();
    }

    /** Reopens the database when the application context has changed. */
    public static synchronized DBManager getInstance() {
        Context context = AppContext.getMyContext();
        if (instance == null || instance.context != context) {
            if (instance != null) instance.session.getDatabase().close();
            instance = new DBManager(context);
        }
        return instance;
    }

    public RMusic getRMusicById(long id) {
        return session.getRMusicDao().load(id);
    }

    public void deleteRMusicById(long id) {
        session.getRMusicDao().deleteByKey(id);
    }

    public void insert(RMusic music) {
        // Because the key is the song id, saving the same favourite twice leaves a single row.
        session.getRMusicDao().insertOrReplace(music);
    }

    public void insert(SearchHistory history) {
        session.getSearchHistoryDao().insert(history);
    }

    public List<SearchHistory> getAllSearchHistorys() {
        // Descending ids put the newest query first, since ids autoincrement.
        return session.getSearchHistoryDao().queryBuilder().orderDesc(SearchHistoryDao.Properties.Id).list();
    }

    public void deleteAllSearchHistory() {
        session.getSearchHistoryDao().deleteAll();
    }

    /** Replaces the stored playlists and their tracks with these. */
    public void insert(final List<PlayList> playLists) {
        // One transaction, so an exception midway rolls back the deletes too and the old playlists
        // remain.
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                deleteAllPlayList();
                deleteAllPlayListMusics();
                for (PlayList playList : playLists) {
                    session.getPlayListDao().insert(playList);
                    session.getPlayListMusicDao().insertInTx(playList.getPlayListTrack());
                }
            }
        });
    }

    public void deleteAllPlayList() {
        session.getPlayListDao().deleteAll();
    }

    public void deleteAllPlayListMusics() {
        session.getPlayListMusicDao().deleteAll();
    }

    public PlayListMusic getPlayListMusic(long playListId, long musicId) {
        return session.getPlayListMusicDao().queryBuilder().where(PlayListMusicDao.Properties.PlayListId.eq(playListId),
                PlayListMusicDao.Properties.MusicId.eq(musicId)).limit(1).unique();
    }

    public DownloadTask getDownloadTaskByMusicId(long musicId) {
        // a query, as load answers from the DAO's cache, where an update puts back a deleted row
        return session.getDownloadTaskDao().queryBuilder().where(DownloadTaskDao.Properties.MusicId.eq(musicId)).unique();
    }

    public List<DownloadTask> getAllFinishedDownloadTasks() {
        return session.getDownloadTaskDao().queryBuilder()
                .where(DownloadTaskDao.Properties.DownloadState.eq(DownloadState.FINISH.ordinal())).list();
    }

    public List<DownloadTask> getAllUnFinishDownloadTasks() {
        return session.getDownloadTaskDao().queryBuilder()
                .where(DownloadTaskDao.Properties.DownloadState.notEq(DownloadState.FINISH.ordinal())).list();
    }

    public void insert(DownloadTask task) {
        session.getDownloadTaskDao().insert(task);
    }

    public void update(DownloadTask task) {
        session.getDownloadTaskDao().update(task);
    }

    public void delete(DownloadTask task) {
        session.getDownloadTaskDao().delete(task);
    }
}
