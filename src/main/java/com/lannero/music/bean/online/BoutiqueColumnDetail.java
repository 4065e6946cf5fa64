package com.lannero.music.bean.online;

import java.util.List;

/** A page of an artist's or a column's albums; total counts them all. */
public class BoutiqueColumnDetail {
    private List<Album> album;
    private String total;

    public List<Album> getAlbum() {
        return album;
    }

    public String getTotal() {
        return total;
    }
}
