/*
 * Drives PlayerActivity through Robolectric while OnlinePlayer plays songs fetched from the test
 * server, and checks that the screen shows and changes what the player holds. setUp makes every
 * shadow media player report a 200 000 ms song and turns FM mode off. The FM flag is static, so
 * one test could otherwise leave the next in FM mode. The helpers read a TextView's text, the
 * resource an ImageView's drawable came from, an album's songs read directly with Gson, and the
 * newest popup. Checks that depend on server answers or song changes poll with TestServer.waitFor
 * instead of asserting at once.
 */
package com.lannero.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannero.music.R;
import com.lannero.music.TestServer;
import com.lannero.music.app.Status;
import com.lannero.music.bean.online.AlbumDetail;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.fragment.SettingFragment;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.activity.PlayerActivity;
import com.lannero.music.ui.mobile_login_register_reset.MobileLoginActivity;
import com.lannero.music.util.DataManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The player screen over the player, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    @Rule
    public final TestServer server = new TestServer();
    private PlayerActivity activity;

    @Before
    public void setUp() {
        // Every data source reports 200 000 ms with no preparation delay, so the duration label
        // should read 03:20.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        Status.CURRENT_FM_MODE = false;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        // Drawables are compared by the resource id Robolectric's shadow recorded when each was
        // created.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private List<RMusic> album(long id) throws Exception {
        // Reads the album's JSON directly, outside the app, so the test knows which names and
        // artists to expect.
        return new Gson().fromJson(new InputStreamReader(new URL(HttpHelper.getAlbumDetailUri(id)).openStream(),
                StandardCharsets.UTF_8), AlbumDetail.class).getSongs();
    }

    private PopupWindow latestPopup() {
        // The application shadow records popups, so this returns whichever popup the last click
        // opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void showsAndControlsThePlayingAlbum() throws Exception {
        List<RMusic> songs = album(101);
        OnlinePlayer.getInstance().setPlayingList(songs, 0);
        OnlinePlayer.getInstance().startPlayService();
        activity = Robolectric.setupActivity(PlayerActivity.class);
        TestServer.waitFor(() -> text(R.id.tv_duration).equals("03:20") && text(R.id.tv_music_name).equals(songs.get(0).getName()));
        assertEquals(songs.get(0).getArtist(), text(R.id.tv_artist_name));
        View ring = activity.findViewById(R.id.circularseekbar);
        // This is a point straight right of the ring's centre, at 0.4 of its smaller side. The
        // test expects it to mean a quarter of the song: 200 s / 4 = 50 s, shown as 00:50.
        float x = ring.getWidth() / 2f + Math.min(ring.getWidth(), ring.getHeight()) * 0.4f, y = ring.getHeight() / 2f;
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        // The label is checked after MOVE but before UP, so it must follow the drag. The player's
        // position is only checked after UP.
        assertEquals("00:50", text(R.id.tv_current_progress));
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Allows 1.5 s either side of 50 000 ms because playback keeps running between the seek
        // and the check.
        TestServer.waitFor(() -> Math.abs(OnlinePlayer.getInstance().getCurrentPositionMS() - 50000) < 1500);

        activity.findViewById(R.id.iv_play).performClick();
        assertEquals(OnlinePlayer.State.Paused, OnlinePlayer.getPlayState());
        activity.findViewById(R.id.iv_play).performClick();
        activity.findViewById(R.id.iv_next).performClick();
        // Play must be unclickable while the next song loads. The wait below needs both the new
        // name and Play clickable again.
        assertFalse(activity.findViewById(R.id.iv_play).isClickable());
        TestServer.waitFor(() -> text(R.id.tv_music_name).equals(songs.get(1).getName()) && activity.findViewById(R.id.iv_play).isClickable());

        activity.findViewById(R.id.iv_play_mode).performClick();
        // The wait reads "playMode" with default 1 and expects 2 after one click, drawn with the
        // repeat-order icon.
        TestServer.waitFor(() -> DataManager.getInstance().getInt("playMode", 1) == 2);
        assertEquals(R.drawable.icon_play_mode_repeat_order, image(R.id.iv_play_mode));

        activity.findViewById(R.id.iv_play_list).performClick();
        ListView list = (ListView) latestPopup().getContentView();
        assertEquals(songs.size(), list.getAdapter().getCount());
        // Clicks the third row (position and id 2), which should start the third song.
        list.performItemClick(null, 2, 2);
        TestServer.waitFor(() -> text(R.id.tv_music_name).equals(songs.get(2).getName()));

        // Like toggles: the first click stores the song in the database and the second removes it.
        activity.findViewById(R.id.iv_fm_like).performClick();
        assertNotNull(DBManager.getInstance().getRMusicById(songs.get(2).getId()));
        activity.findViewById(R.id.iv_fm_like).performClick();
        assertNull(DBManager.getInstance().getRMusicById(songs.get(2).getId()));

        activity.findViewById(R.id.iv_fm_download).performClick();
        TestServer.waitFor(() -> image(R.id.iv_fm_download) == R.drawable.downloaded_icon);

        // With no active network, choosing a song should stop the player and reset the duration
        // label to 00:00.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        list.performItemClick(null, 0, 0);
        TestServer.waitFor(() -> text(R.id.tv_duration).equals("00:00"));
        assertEquals(OnlinePlayer.State.Stopped, OnlinePlayer.getPlayState());

        Toolbar bar = activity.findViewById(R.id.toolbar); // its up arrow closes the player
        // Reaches the navigation button by type, clicking every ImageButton child of the toolbar,
        // because it is found without an id.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fmAsksOnAMobileNetworkThenPlaysTheColumnsAlbums() throws Exception {
        // The same intent is used twice: first the mobile-network dialog is refused, then it is
        // accepted.
        Intent fm = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("isFmMode", true);
        activity = Robolectric.buildActivity(PlayerActivity.class, fm).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Pressing the dialog's negative button should close the player.
        TestServer.waitFor(activity::isFinishing);

        activity = Robolectric.buildActivity(PlayerActivity.class, fm).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Albums 101 and 102 are expected to be the first two FM albums. FM opens on the first
        // song of 101, and the button pressed below moves to the first song of 102.
        String first = album(101).get(0).getName(), next = album(102).get(0).getName();
        TestServer.waitFor(() -> text(R.id.tv_music_name).equals(first));
        // Accepting the dialog should also store the permission for mobile play.
        assertTrue(SettingFragment.isAllowMobilePlay(activity));
        // In FM mode this button is expected to move to the next album rather than change the play
        // mode.
        activity.findViewById(R.id.iv_play_mode).performClick();
        TestServer.waitFor(() -> text(R.id.tv_music_name).equals(next));
    }

    @Test
    public void aPhoneLoginFromTheSongMenuClosesTheLoginPopup() throws Exception {
        // Playback starts before the screen opens, and the wait below makes sure a song is already
        // playing when the menu is used.
        OnlinePlayer.getInstance().setPlayingList(album(101), 0);
        OnlinePlayer.getInstance().startPlayService();
        activity = Robolectric.setupActivity(PlayerActivity.class);
        TestServer.waitFor(() -> OnlinePlayer.getPlayState() == OnlinePlayer.State.Playing);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_more, 0);
        // Without a login, adding the song should open a login popup, which becomes the newest
        // popup.
        latestPopup().getContentView().findViewById(R.id.menu_add).performClick();
        PopupWindow loginPopup = latestPopup();
        assertTrue(loginPopup.isShowing());

        // The number and password must match an account the test server accepts. The popup on the
        // player should close once this separate screen logs in.
        MobileLoginActivity login = Robolectric.setupActivity(MobileLoginActivity.class);
        ((EditText) login.findViewById(R.id.mobile_phone_no)).setText("13800000000");
        ((EditText) login.findViewById(R.id.moble_password)).setText("123456");
        login.findViewById(R.id.mobile_login_bt).performClick();
        TestServer.waitFor(() -> !loginPopup.isShowing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }
}
