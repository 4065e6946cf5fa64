/*
 * Declares the id, name, artist and cover image that every song type supplies.
 */
package com.lannero.music.bean.common;

public abstract class AbstractMusic extends AbstractDomain {
    public abstract long getId();

    public abstract String getName();

    public abstract String getArtist();

    public abstract String getAlbumImage();
}
