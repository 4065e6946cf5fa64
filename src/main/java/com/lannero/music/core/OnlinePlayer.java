/*
 * startPlayService resets one MediaPlayer and prepares the current song asynchronously. onPrepared
 * starts it, onCompletion hands on to move, and onError stops. Every state change sets state at
 * once and posts the matching PlayStatus to observers on the main looper. Broadcasts under the
 * MusicService action prefix announce song switches, play mode changes and a lost network. In FM
 * mode, running past the last song fetches the next album's songs.
 */
package com.lannero.music.core;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.app.AppContext;
import com.lannero.music.app.Status;
import com.lannero.music.bean.common.AbstractDomain;
import com.lannero.music.bean.common.AbstractMusic;
import com.lannero.music.bean.online.Album;
import com.lannero.music.bean.online.AlbumDetail;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.core.MyPlayStatus.PlayStatus;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.playassistant.PlayListManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import okhttp3.Call;

/** Plays the playing list (or the FM albums' songs) through a MediaPlayer. */
public class OnlinePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    /**
     * state is what the getters and togglePlayService check. While it is Preparing, a toggle does
     * nothing until onPrepared runs.
     */
    public enum State {Preparing, Playing, Paused, Stopped}

    private static final String ACTION = "com.lannero.music.core.MusicService.";
    private static OnlinePlayer instance;
    private final Context context = AppContext.getMyContext();
    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MyPlayStatus playStatus = new MyPlayStatus();
    private final List<AbstractMusic> playingList = new ArrayList<>();
    private final List<AbstractDomain> albumList = new ArrayList<>();
    private State state = State.Stopped;
    /**
     * Index into playingList. A value at or past its size makes getPlayingMusic return null.
     */
    private int curPos;
    /**
     * Index into albumList of the FM album being played.
     */
    private int albumPos;
    private int seekPosition;

    private OnlinePlayer() {
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    /** Rebuilt when the application changes. */
    public static synchronized OnlinePlayer getInstance() {
        if (instance == null || instance.context != AppContext.getMyContext()) {
            if (instance != null) {
                // The old MediaPlayer is released so its native resources are freed, and its lists
                // and position are lost with it.
                instance.player.release();
            }
            instance = new OnlinePlayer();
        }
        return instance;
    }

    public static State getPlayState() {
        return getInstance().state;
    }

    public void setPlayState(State state) {
        this.state = state;
    }

    private void setState(State state, final PlayStatus status) {
        this.state = state;
        // Observers are notified on the main looper whichever thread set the state, while state
        // itself is updated at once.
        handler.post(() -> playStatus.setStatus(status));
    }

    public void addPlayStatusObserver(Observer observer) {
        playStatus.addObserver(observer);
    }

    public void deletePlayStatusObserver(Observer observer) {
        playStatus.deleteObserver(observer);
    }

    public void setPlayingList(List<? extends AbstractMusic> songs, int position) {
        playingList.clear();
        // The songs are copied into the owned list, so later changes to the caller's list do not
        // reach the player. position is stored as given.
        playingList.addAll(songs);
        curPos = position;
    }

    public List<AbstractMusic> getPlayingList() {
        // Returns the live internal list: changes made through it change what plays next.
        return playingList;
    }

    public int getPlayingListMusicCurPos() {
        return curPos;
    }

    public AbstractMusic getPlayingMusic() {
        return curPos < playingList.size() ? playingList.get(curPos) : null;
    }

    /** Broadcasts networkInvalid and stops when there is no network. */
    private boolean hasNetwork() {
        int type = HttpHelper.getNetWorkType(context);
        // Only these two network types count as connected.
        if (type == 4 || type == 5) {
            return true;
        }
        stop();
        context.sendBroadcast(new Intent(ACTION + "networkInvalid"));
        return false;
    }

    /** Plays the current position; a downloaded song (a file path) needs no network. */
    public void startPlayService() {
        RMusic music = (RMusic) getPlayingMusic();
        // && binds tighter than ||, so hasNetwork runs only for http URLs. The cast needs every
        // playing list entry to be an RMusic.
        if (music == null || music.getUrl().startsWith("http") && !hasNetwork()) {
            return;
        }
        // reset returns the MediaPlayer to its idle state, which setDataSource requires after an
        // earlier song.
        player.reset();
        setState(State.Preparing, PlayStatus.TRANSITIONING);
        context.sendBroadcast(new Intent(ACTION + "switchSong"));
        try {
            player.setDataSource(music.getUrl());
            // Preparation runs off the caller's thread and ends in onPrepared or onError.
            player.prepareAsync();
        } catch (Exception e) {
            stop();
        }
    }

    private void stop() {
        player.reset();
        setState(State.Stopped, PlayStatus.STOP);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(State.Playing, PlayStatus.PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // completed is true here so the play mode can treat a finished song apart from a Next
        // press.
        move(1, true);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and skip ahead.
        return true;
    }

    public void togglePlayService() {
        if (state == State.Playing) {
            player.pause();
            setState(State.Paused, PlayStatus.PAUSED_PLAYBACK);
        } else if (state == State.Paused) {
            player.start();
            setState(State.Playing, PlayStatus.PLAYING);
        } else if (state == State.Stopped) {
            startPlayService();
        }
    }

    public void skipSongService(int position) {
        curPos = position;
        startPlayService();
    }

    public void playNextService() {
        move(1, false);
    }

    public void playPreviousService() {
        move(-1, false);
    }

    /** FM plays the album in order, then the next album; else the play mode decides. */
    private void move(int step, boolean completed) {
        int size = playingList.size();
        if (Status.CURRENT_FM_MODE) {
            // For example, curPos 4, size 5 and step 1 give 5 >= 5, which loads the next album.
            // Step -1 at curPos 0 clamps to 0 and replays the first song.
            if (curPos + step >= size) {
                changeToNextAlbumService();
            } else {
                skipSongService(Math.max(curPos + step, 0));
            }
            return;
        }
        int next = PlayListManager.getInstance().getNextPosition(curPos, size, step, completed);
        // A negative position stops playback instead of skipping.
        if (next < 0) {
            stop();
        } else {
            skipSongService(next);
        }
    }

    public void changePlayMode() {
        PlayListManager manager = PlayListManager.getInstance();
        // Cycles through four modes; for example, mode 3 wraps to 0.
        manager.setPlayMode((manager.getPlayMode() + 1) % 4);
        context.sendBroadcast(new Intent(ACTION + "switchPlayMode"));
    }

    public void setPlayingAlbumList(List<AbstractDomain> albums) {
        albumList.clear();
        albumList.addAll(albums);
        // A new album list always restarts FM from its first album, and every entry must be an
        // Album for the cast in startFmPlayService.
        albumPos = 0;
    }

    /** Fetches the current FM album's songs and plays them from the first. */
    public void startFmPlayService() {
        if (albumList.isEmpty()) {
            stop();
            return;
        }
        if (!hasNetwork()) {
            return;
        }
        player.reset();
        setState(State.Preparing, PlayStatus.TRANSITIONING);
        long albumId = ((Album) albumList.get(albumPos)).getId();
        // The fixed tag makes a newer FM request cancel an older one still in flight, so quick
        // album skips play only the last album.
        OkHttpClientManager.gsonGetRequest(HttpHelper.getAlbumDetailUri(albumId), "fmAlbum",
                new OkHttpClientManager.GsonResultCallback<AlbumDetail>() {
                    @Override
                    public void onError(Call call, Exception e, int code) {
                        stop();
                    }

                    @Override
                    public void onResponse(Call call, AlbumDetail response) {
                        if (response == null || response.getSongs() == null || response.getSongs().isEmpty()) {
                            stop();
                            return;
                        }
                        // This callback runs on the main thread, where the fetched songs replace
                        // the list and play from index 0.
                        setPlayingList(response.getSongs(), 0);
                        startPlayService();
                    }
                });
    }

    public void changeToNextAlbumService() {
        // Wraps around: with 3 albums, position 2 goes to 0. An empty list keeps 0, and
        // startFmPlayService then stops.
        albumPos = albumList.isEmpty() ? 0 : (albumPos + 1) % albumList.size();
        startFmPlayService();
    }

    public int getDurationMS() {
        // Returns 0 while preparing or stopped, so the MediaPlayer is asked only after onPrepared.
        return isPlaying() || isPaused() ? player.getDuration() : 0;
    }

    public int getCurrentPositionMS() {
        return isPlaying() || isPaused() ? player.getCurrentPosition() : 0;
    }

    public void setCurrentPosition(int ms) {
        seekPosition = ms;
    }

    public void updatePlayPosition() {
        if (isPlaying() || isPaused()) {
            // A seek while preparing or stopped is ignored, though the stored target stays for the
            // next call.
            player.seekTo(seekPosition);
        }
    }

    public boolean isPlaying() {
        return state == State.Playing;
    }

    public boolean isPaused() {
        return state == State.Paused;
    }
}
