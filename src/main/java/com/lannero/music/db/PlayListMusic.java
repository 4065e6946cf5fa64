/*
 * A playlist track row holding its playlist and song ids, name and small image.
 */
package com.lannero.music.db;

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
