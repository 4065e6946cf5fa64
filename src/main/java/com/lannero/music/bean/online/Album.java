/*
 * An album with its ids, name, artist and cover image. In FM mode OnlinePlayer casts its album
 * list entries to this type and fetches each album's songs by getId.
 */
package com.lannero.music.bean.online;

import com.lannero.music.bean.common.AbstractDomain;

public class Album extends AbstractDomain {
    private long id;
    private String name;
    private String artist;
    private long artistId;
    private String albumImage;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public long getArtistId() {
        return artistId;
    }

    public String getAlbumImage() {
        return albumImage;
    }
}
