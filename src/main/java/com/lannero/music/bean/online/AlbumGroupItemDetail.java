/*
 * Wraps the albums of an album group in a field named list.
 */
package com.lannero.music.bean.online;

import java.util.List;

public class AlbumGroupItemDetail {
    private List<Album> list;

    public List<Album> getList() {
        return list;
    }
}
