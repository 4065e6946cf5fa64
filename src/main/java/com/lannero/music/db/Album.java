/*
 * One ALBUM table row. AlbumDao, in the same package, reads and writes both fields directly.
 */
package com.lannero.music.db;

public class Album {
    Long id;
    String name;
}
