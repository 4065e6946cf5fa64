/*
 * The stored form of a favourite song, read and written by RMusicDao.
 */
package com.lannero.music.db;

/** A favourite song ("我喜欢"), keyed by the song's id. */
public class RMusic {
    long id;
    String name;
    String artist;
    long artistId;
    long albumId;
    String albumName;
    String albumImage;
    String url;
    int duration;

    public RMusic() {
    }

    /**
     * Copies all nine fields from the online bean of the same simple name, so the online song's id
     * becomes this row's key.
     */
    public RMusic(com.lannero.music.bean.online.RMusic m) {
        id = m.getId();
        name = m.getName();
        artist = m.getArtist();
        artistId = m.getArtistId();
        albumId = m.getAlbumId();
        albumName = m.getAlbumName();
        albumImage = m.getAlbumImage();
        url = m.getUrl();
        duration = m.getDuration();
    }
}
