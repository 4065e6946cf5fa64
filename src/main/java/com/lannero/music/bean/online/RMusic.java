/*
 * A playable song with its server ids, album details, play URL and duration. Being Serializable
 * lets it be passed whole in a Bundle or an object stream.
 */
package com.lannero.music.bean.online;

import com.lannero.music.bean.common.AbstractMusic;
import com.lannero.music.db.DownloadTask;

/** A song of the server. */
public class RMusic extends AbstractMusic implements java.io.Serializable {
    /**
     * The song id, which DownloadTask reuses as its key.
     */
    private long id;
    private String name;
    private String artist;
    private long artistId;
    private long albumId;
    private String albumName;
    private String albumImage;
    private String url;
    private int duration;

    /** A downloaded song, played from its file. */
    public RMusic(DownloadTask task) {
        // name takes the file name and url takes the local file path, so startPlayService sees no
        // http prefix and plays without a network check. albumName and duration keep null and 0.
        id = task.getMusicId();
        name = task.getFileName();
        artist = task.getArtist();
        artistId = task.getArtistId();
        albumId = task.getAlbumId();
        albumImage = task.getAlbumImage();
        url = task.getFilePath();
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getArtist() {
        return artist;
    }

    public long getArtistId() {
        return artistId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    @Override
    public String getAlbumImage() {
        return albumImage;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }
}
