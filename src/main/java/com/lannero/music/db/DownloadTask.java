/*
 * Holds one song's download record: the song's details, file path, category, state and progress.
 * The RMusic constructor fills a new task from a song, and RMusic's DownloadTask constructor turns
 * a task back into a playable song. DownloadTaskDao reads and writes the package-private fields
 * directly.
 */
package com.lannero.music.db;

import com.lannero.music.bean.online.RMusic;
import com.lannero.music.download.bean.DownloadState;

/** A song's download, keyed by the song's id; downloadState holds a DownloadState ordinal. */
public class DownloadTask {
    long musicId;
    String fileName;
    String artist;
    long artistId;
    long albumId;
    String albumImage;
    String url;
    String filePath;
    int category;
    int downloadState;
    int percent;
    int speed;
    long finishedSize;
    long totalSize;

    /**
     * Used by DownloadTaskDao, which then fills every field from a cursor row.
     */
    public DownloadTask() {
    }

    public DownloadTask(RMusic music) {
        musicId = music.getId();
        fileName = music.getName();
        artist = music.getArtist();
        artistId = music.getArtistId();
        albumId = music.getAlbumId();
        albumImage = music.getAlbumImage();
        // filePath, category and the progress fields keep null and 0 until set, and the state
        // starts at WAITING.
        url = music.getUrl();
        downloadState = DownloadState.WAITING.ordinal();
    }

    @Override
    public boolean equals(Object o) {
        // Only musicId counts. For example, the same song queued twice with different progress
        // compares equal, so a set or list lookup finds one task per song.
        return o instanceof DownloadTask && ((DownloadTask) o).musicId == musicId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(musicId);
    }

    public long getMusicId() { return musicId; }
    public String getFileName() { return fileName; }
    public String getArtist() { return artist; }
    public long getArtistId() { return artistId; }
    public long getAlbumId() { return albumId; }
    public String getAlbumImage() { return albumImage; }
    public String getUrl() { return url; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public int getCategory() { return category; }
    public void setCategory(int category) { this.category = category; }
    public int getDownloadState() { return downloadState; }
    public void setDownloadState(int downloadState) { this.downloadState = downloadState; }
    public int getPercent() { return percent; }
    public void setPercent(int percent) { this.percent = percent; }
    public int getSpeed() { return speed; }
    public void setSpeed(int speed) { this.speed = speed; }
    public long getFinishedSize() { return finishedSize; }
    public void setFinishedSize(long finishedSize) { this.finishedSize = finishedSize; }
    public long getTotalSize() { return totalSize; }
    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }
}
