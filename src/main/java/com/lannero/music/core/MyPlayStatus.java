package com.lannero.music.core;

import java.util.Observable;

/** Tells observers the player's status, a PlayStatus. */
public class MyPlayStatus extends Observable {
    public enum PlayStatus {PLAYING, TRANSITIONING, PAUSED_PLAYBACK, STOP}

    void setStatus(PlayStatus status) {
        setChanged();
        notifyObservers(status);
    }
}
