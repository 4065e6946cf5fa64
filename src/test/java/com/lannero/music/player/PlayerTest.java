/*
 * Exercises OnlinePlayer and PlayListManager without a screen. It covers the play-mode rules for
 * the next position, playback through Robolectric's shadow media player, the no-network path and
 * FM album rotation. setUp gives every media source 200 000 ms, clears FM mode and records each
 * status the player reports into statuses in order. Queued main-looper work waits until run:
 * idle() runs it, for example to finish preparing, and complete() advances the clock 201 s so the
 * current song ends. sent() scans the broadcasts the app has sent for an action under the
 * MusicService prefix.
 */
package com.lannero.music.player;

import static com.lannero.music.core.MyPlayStatus.PlayStatus.PAUSED_PLAYBACK;
import static com.lannero.music.core.MyPlayStatus.PlayStatus.PLAYING;
import static com.lannero.music.core.MyPlayStatus.PlayStatus.STOP;
import static com.lannero.music.core.MyPlayStatus.PlayStatus.TRANSITIONING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.lannero.music.TestServer;
import com.lannero.music.app.Status;
import com.lannero.music.bean.common.AbstractDomain;
import com.lannero.music.bean.online.AlbumDetail;
import com.lannero.music.bean.online.AlbumList;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.core.OnlinePlayer.State;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.playassistant.PlayListManager;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * The prefix of the service's broadcast actions; sent() appends the action name to it.
     */
    private static final String ACTION = "com.lannero.music.core.MusicService.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> statuses = new ArrayList<>();
    @Rule
    public final TestServer server = new TestServer();
    private OnlinePlayer player;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        Status.CURRENT_FM_MODE = false;
        player = OnlinePlayer.getInstance();
        // Tests compare either the whole recorded sequence or its last entry or size.
        player.addPlayStatusObserver((o, status) -> statuses.add(status));
    }

    private <T> T get(String url, Class<T> type) throws Exception {
        return new Gson().fromJson(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8), type);
    }

    private List<RMusic> songs() throws Exception {
        return get(HttpHelper.getAlbumDetailUri(101), AlbumDetail.class).getSongs();
    }

    private boolean sent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().equals(ACTION + action)) {
                return true;
            }
        }
        return false;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the current song to its end. */
    private void complete() {
        // 201 s is one second past the 200 s duration set in setUp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
    }

    private long albumId() {
        // Only valid while the playing item is an RMusic.
        return ((RMusic) player.getPlayingMusic()).getAlbumId();
    }

    @Test
    public void nextPositionFollowsThePlayMode() {
        PlayListManager manager = PlayListManager.getInstance();
        // Mode 0 repeats the song when it ends by itself (last argument true) but still advances
        // for a manual skip. From position 1 of 3 that gives 1 and 2.
        manager.setPlayMode(0);
        assertEquals(1, manager.getNextPosition(1, 3, 1, true));
        assertEquals(2, manager.getNextPosition(1, 3, 1, false));
        // Mode 1 plays in order and stops after the last song: position 1 gives 2, and position 2
        // gives -1.
        manager.setPlayMode(1);
        assertEquals(2, manager.getNextPosition(1, 3, 1, true));
        assertEquals(-1, manager.getNextPosition(2, 3, 1, true));
        // Mode 2 wraps both ways: 2 forward gives 0, and 0 backward (step -1) gives 2.
        manager.setPlayMode(2);
        assertEquals(0, manager.getNextPosition(2, 3, 1, true));
        assertEquals(2, manager.getNextPosition(0, 3, -1, false));
        // Mode 3 is random, so the test only checks that the current position never comes back,
        // over 30 draws.
        manager.setPlayMode(3);
        for (int i = 0; i < 30; i++) {
            assertNotEquals(1, manager.getNextPosition(1, 3, 1, true));
        }
    }

    @Test
    public void playsTogglesSkipsAndFollowsTheModeAtTheEnd() throws Exception {
        player.setPlayingList(songs(), 0);
        player.startPlayService();
        // The state is Preparing until the looper runs.
        assertEquals(State.Preparing, OnlinePlayer.getPlayState());
        idle();
        assertEquals(State.Playing, OnlinePlayer.getPlayState());
        // Only two statuses reach the observer: TRANSITIONING, then PLAYING.
        assertEquals(Arrays.asList(TRANSITIONING, PLAYING), statuses);
        assertTrue(sent("switchSong"));
        // 200 000 ms comes from the media info set in setUp.
        assertEquals(200000, player.getDurationMS());
        player.togglePlayService();
        // Pausing takes effect without idling; resuming needs idle() before it reports PLAYING.
        assertEquals(State.Paused, OnlinePlayer.getPlayState());
        player.togglePlayService();
        idle();
        assertEquals(Arrays.asList(TRANSITIONING, PLAYING, PAUSED_PLAYBACK, PLAYING), statuses);

        player.playNextService();
        idle();
        assertEquals(1, player.getPlayingListMusicCurPos());
        player.playPreviousService();
        idle();
        assertEquals(0, player.getPlayingListMusicCurPos());

        PlayListManager.getInstance().setPlayMode(0);
        int before = statuses.size();
        complete();
        // In mode 0 the end of the song replays position 0 and adds exactly two statuses.
        assertEquals(before + 2, statuses.size());
        assertEquals(0, player.getPlayingListMusicCurPos());
        assertEquals(State.Playing, OnlinePlayer.getPlayState());
        // The mode steps from 0 to 1 and is broadcast as switchPlayMode. In mode 1 the end of song
        // 0 then moves to position 1.
        player.changePlayMode();
        assertEquals(1, PlayListManager.getInstance().getPlayMode());
        assertTrue(sent("switchPlayMode"));
        complete();
        assertEquals(1, player.getPlayingListMusicCurPos());
        // Index 2 is expected to be the last song, so its end in mode 1 stops playback with a
        // final STOP.
        player.skipSongService(2);
        idle();
        complete();
        assertEquals(State.Stopped, OnlinePlayer.getPlayState());
        assertEquals(STOP, statuses.get(statuses.size() - 1));
        // The next mode after 1, which is 2, wraps: the end of the last song goes back to position
        // 0 and keeps playing.
        player.changePlayMode();
        player.startPlayService();
        idle();
        complete();
        assertEquals(0, player.getPlayingListMusicCurPos());
        assertEquals(State.Playing, OnlinePlayer.getPlayState());
    }

    @Test
    public void withoutNetworkItStops() throws Exception {
        // With no active network the player should broadcast networkInvalid, stop, and report
        // nothing but STOP.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        player.setPlayingList(songs(), 0);
        player.startPlayService();
        idle();
        assertTrue(sent("networkInvalid"));
        assertEquals(State.Stopped, OnlinePlayer.getPlayState());
        assertEquals(Arrays.asList(STOP), statuses);
    }

    @Test
    public void fmPlaysTheAlbumsInTurn() throws Exception {
        // The FM album list is fetched directly; the test expects albums 101 and 102 at its head,
        // in that order.
        List<AbstractDomain> albums = new ArrayList<>(get(HttpHelper.getAlbumListUri("12", 2), AlbumList.class).getAlbum());
        Status.CURRENT_FM_MODE = true;
        player.setPlayingAlbumList(albums);
        player.startFmPlayService();
        // FM loads each album's songs from the server, so these steps wait instead of idling.
        TestServer.waitFor(() -> player.isPlaying());
        assertEquals(101, albumId());
        assertEquals(0, player.getPlayingListMusicCurPos());
        player.changeToNextAlbumService();
        TestServer.waitFor(() -> player.isPlaying() && albumId() == 102);
        // Ending the last song of album 102 should wrap FM back to album 101, the first of the
        // list.
        player.skipSongService(player.getPlayingList().size() - 1);
        idle();
        complete();
        TestServer.waitFor(() -> player.isPlaying() && albumId() == 101);
    }
}
