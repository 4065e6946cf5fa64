/*
 * An artist's id, display name and avatar image.
 */
package com.lannero.music.bean.online;

public class ArtistDetail {
    private long id;
    private String artistName;
    private String avatar;

    public long getId() {
        return id;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getAvatar() {
        return avatar;
    }
}
