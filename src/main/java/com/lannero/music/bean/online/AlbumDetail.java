/*
 * In FM mode its songs replace OnlinePlayer's playing list. A null or empty song list stops
 * playback there instead.
 */
package com.lannero.music.bean.online;

import java.util.List;

/** An album with its songs. */
public class AlbumDetail {
    private long id;
    private String name;
    private String artist;
    private String albumImage;
    private List<RMusic> songs;

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbumImage() {
        return albumImage;
    }

    public List<RMusic> getSongs() {
        return songs;
    }
}
