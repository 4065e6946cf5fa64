package com.lannero.music.db;

import java.util.List;

/** An account's playlist; Gson fills playListTrack, a list loaded from the database reads its tracks. */
public class PlayList {
    long playListId;
    String name;
    List<PlayListMusic> playListTrack;
    transient DaoSession daoSession;

    public long getPlayListId() {
        return playListId;
    }

    public String getName() {
        return name;
    }

    public List<PlayListMusic> getPlayListTrack() {
        if (playListTrack == null && daoSession != null) {
            playListTrack = daoSession.getPlayListMusicDao().queryBuilder()
                    .where(PlayListMusicDao.Properties.PlayListId.eq(playListId)).list();
        }
        return playListTrack;
    }
}
