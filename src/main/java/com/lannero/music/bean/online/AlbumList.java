/*
 * Wraps a list of albums under the field name album.
 */
package com.lannero.music.bean.online;

import java.util.List;

public class AlbumList {
    private List<Album> album;

    public List<Album> getAlbum() {
        return album;
    }
}
