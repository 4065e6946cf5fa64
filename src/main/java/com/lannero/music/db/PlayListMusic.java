package com.lannero.music.db;

/** A track of a playlist, as the server sends it. */
public class PlayListMusic {
    Long id;
    long playListId;
    long musicId;
    String name;
    String smallImg;

    public String getSmallImg() {
        return smallImg;
    }
}
