package com.lannero.music.download.bean;

/** A download's state; its ordinal is stored in DownloadTask.downloadState. */
public enum DownloadState {
    WAITING, DOWNLOADING, PAUSE, FINISH, FAILED
}
