/*
 * Builds the song's more menu by hand on a plain host activity, attaches the listeners the app
 * uses for share, artist, album, download and add, and clicks each entry. Each click is followed
 * by draining the main looper and reading the next intent the host started. Each action is
 * therefore judged by the screen it opens, the toast it shows or the row it writes. The add entry
 * is tried logged out, which shows the login popup, and again after setting the phone-login flag.
 */
package com.lannero.music.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lannero.music.R;
import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.image.WxLoginProgressDialog;
import com.lannero.music.ui.LoginPopupWindow;
import com.lannero.music.ui.OMoreMenu;
import com.lannero.music.ui.activity.AddSongToPlayListActivity;
import com.lannero.music.ui.activity.AlbumDetailActivity;
import com.lannero.music.ui.activity.ArtistAlbumListActivity;
import com.lannero.music.ui.adapter.listener.*;
import com.lannero.music.ui.mobile_login_register_reset.MobileLoginActivity;
import com.lannero.music.util.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SongMenuTest extends ServerSong {
    private Activity host;

    /**
     * Returns null when the click started no activity.
     */
    private Intent click(View row) {
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void menuActionsActOnTheSong() {
        // The login screen serves only as a host window for the menu and popups.
        host = Robolectric.setupActivity(MobileLoginActivity.class);
        View anchor = host.getWindow().getDecorView();
        View layout = OMoreMenu.getLayoutView(host);
        OMoreMenu menu = new OMoreMenu(host, layout, anchor);
        LoginPopupWindow login = new LoginPopupWindow(host, anchor, new WxLoginProgressDialog(host));
        menu.setShareAction(new ShareClickListener(menu, host, anchor, song, null));
        menu.setArtistAction(new ArtistClickListener(song, menu, host));
        menu.setAlbumeAction(new AlbumClickListener(host, song, menu));
        menu.setDownloadAction(new DownloadClickListener(host, song, menu));
        menu.setAddAction(new MenuAddToPlayListListener(song, menu, host, login));
        menu.show();
        assertTrue(menu.isShowing());

        Intent chooser = click(layout.findViewById(R.id.menu_share));
        // Share wraps an ACTION_SEND intent in a chooser whose text names the song and its artist,
        // and sharing closes the menu.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(song.getName()) && text.contains(song.getArtist()));
        assertFalse(menu.isShowing());

        Intent artist = click(layout.findViewById(R.id.menu_artist));
        assertEquals(ArtistAlbumListActivity.class.getName(), artist.getComponent().getClassName());
        GroupItem item = artist.getParcelableExtra("albumAttrs");
        // The artist entry opens the artist page with type 3 and the song's artist id.
        assertEquals(3, item.getType());
        assertEquals(song.getArtistId(), item.getId());
        Intent album = click(layout.findViewById(R.id.menu_album));
        assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());

        click(layout.findViewById(R.id.menu_download));
        assertNotNull(DBManager.getInstance().getDownloadTaskByMusicId(song.getId()));
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
        // A second download of the same song does not report it as added to the queue again.
        click(layout.findViewById(R.id.menu_download));
        assertNotEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());

        // Logged out, add starts nothing and shows the login popup instead, and tapping the popup
        // opens phone login.
        assertNull(click(layout.findViewById(R.id.menu_add)));
        assertTrue(login.isShowing());
        Intent phone = click(login.getContentView());
        assertEquals(MobileLoginActivity.class.getName(), phone.getComponent().getClassName());
        // Once the phone-login flag is set, add opens the add-to-playlist screen.
        DataManager.getInstance().putBoolean("hasphonelogin", true);
        Intent add = click(layout.findViewById(R.id.menu_add));
        assertEquals(AddSongToPlayListActivity.class.getName(), add.getComponent().getClassName());

        // These calls hide the delete and download entries.
        menu.disableDelete();
        menu.disableDownload();
        assertEquals(View.GONE, layout.findViewById(R.id.delete_label).getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.menu_download).getVisibility());
    }
}
