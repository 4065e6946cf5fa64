/*
 * Robolectric tests of the album-list screen against the stub server. open sends the list intent
 * through UIHelper, builds the activity from the captured intent and pulls out the inner
 * RecyclerView; tests then wait on item counts, with scrollToEnd driving paging and requests
 * reading the screen's log to see which pages were asked for. The cases cover types 1, 3 and 10, a
 * tap through to playback, and a dead server.
 */
package com.lannero.music.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.TestServer;
import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.activity.AlbumDetailActivity;
import com.lannero.music.ui.activity.ArtistAlbumListActivity;
import com.lannero.music.ui.activity.PlayerActivity;
import com.lannero.music.widget.pulltozoom.PullZoomRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    @Rule
    public final TestServer server = new TestServer();
    private Activity activity;
    private RecyclerView list;

    private void open(int type, long id) {
        Application app = RuntimeEnvironment.getApplication();
        UIHelper.startArtistAlbumListActivity(app, new GroupItem(id, type, ""));
        // UIHelper starts from the application context, so the intent is taken from the
        // application's shadow.
        activity = Robolectric.buildActivity(ArtistAlbumListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        list = ((PullZoomRecyclerView) activity.findViewById(android.R.id.list)).getRecyclerView();
    }

    private String requests() {
        // Joining the logged messages lets an assertion search them for a paging parameter such as
        // start=30.
        return ShadowLog.getLogsForTag("ArtistAlbumListActivity").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private void scrollToEnd() {
        // 40 steps of 40 px, idling after each, so the scroll listener sees every move and can ask
        // for the next page.
        for (int i = 0; i < 40; i++) {
            list.scrollBy(0, 40);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    private TextView text(int position, int id) {
        // Throws NullPointerException when that row is not laid out, so callers scroll to it
        // first.
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void columnPagesUpToItsTotalAndATapPlaysAnAlbum() throws Exception {
        open(1, 12);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 17); // header, 15 albums, footer
        // Sleeping and idling again, then re-checking 17, shows no second page loads without a
        // scroll.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(17, list.getAdapter().getItemCount());
        scrollToEnd();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 19); // 18 albums, no footer
        scrollToEnd();
        // Position 18 is the last album, so the list ends there after scrolling again.
        assertEquals(18, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(19, list.getAdapter().getItemCount());
        // The log must show no request for start=30; the log itself is the failure message.
        assertFalse(requests(), requests().contains("start=30"));

        list.scrollToPosition(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("夏日之歌", text(1, R.id.tv_name).getText().toString());
        // Row 1 is the first album after the header.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The tap opens album details with the tapped album's id as the albumId extra.
        assertEquals(101, intent.getLongExtra("albumId", 0));
        // Set before the detail screen is built, so the playback the tap starts can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        ListView songs = detail.findViewById(android.R.id.list);
        TestServer.waitFor(() -> songs.getAdapter() != null);
        assertEquals(3, songs.getAdapter().getCount());
        // Tapping the second of three songs loads all three as the playing list, plays the tapped
        // one and opens the player.
        songs.performItemClick(songs.getAdapter().getView(1, null, songs), 1, 1);
        assertEquals(3, OnlinePlayer.getInstance().getPlayingList().size());
        assertEquals("爱在夏天", OnlinePlayer.getInstance().getPlayingMusic().getName());
        assertEquals(PlayerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "land")
    public void artistFillsHeaderAndTitle() {
        open(3, 1);
        // Besides six rows, row 0's name field must be filled with the artist.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 6
                && "林晓夏".equals(text(0, R.id.tv_name).getText().toString()));
        scrollToEnd();
        TextView title = activity.findViewById(R.id.tv_toolbar_title);
        // In landscape, scrolling to the end makes the toolbar title visible with the artist name.
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("林晓夏", title.getText().toString());
    }

    @Test
    public void aFailedPageHidesTheProgress() {
        // With the server down every page request fails, and both types must still end with the
        // progress container gone.
        server.stop();
        for (int type : new int[] {1, 10}) {
            open(type, 12);
            TestServer.waitFor(() -> activity.findViewById(R.id.progress_container).getVisibility() == View.GONE);
        }
    }

    @Test
    public void groupListsItsAlbums() {
        open(10, 20);
        // Seven rows, header included; row 1 is the group's first album.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("晴天", text(1, R.id.tv_name).getText().toString());
    }
}
