/*
 * Drives DownloadMusicActivity, whose pager has a downloaded tab (index 0) and a downloading tab
 * (index 1), each titled with its row count. Tasks are prepared as paused rows with partial files.
 * The test then resumes, plays and deletes them through the screen, and after each step checks the
 * tab titles, the database rows and the files on disk. A second test serves a song over a raw
 * socket so it can delete the row while the download is stuck mid-transfer, then checks that the
 * same song can be queued and downloaded again.
 */
package com.lannero.music.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.TestServer;
import com.lannero.music.app.AppContext;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.download.bean.DownloadState;
import com.lannero.music.download.core.DownloadTaskManager;
import com.lannero.music.download.core.DownloadTaskQueue;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.activity.DownloadMusicActivity;
import com.lannero.music.ui.adapter.downloadmusic.MyPagerAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.robolectric.shadows.ShadowMediaPlayer;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.ui.activity.PlayerActivity;
import com.lannero.music.ui.adapter.listener.DownloadClickListener;

@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        // Resets the queue singleton so each test starts with an empty queue.
        DownloadTaskQueue.sMe = null;
    }

    String tab(DownloadMusicActivity a, int i) {
        // The tab strip's first child holds one text view per tab, and each label carries its
        // count, e.g. 下载中(2) for two downloading rows.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.dowloadmusic_tabs)).getChildAt(0);
        return ((TextView) tabs.getChildAt(i)).getText().toString();
    }

    ListView list(DownloadMusicActivity a, int page) {
        // Each pager page is a fragment whose root view is the ListView for that tab.
        return (ListView) ((MyPagerAdapter) ((ViewPager) a.findViewById(R.id.dowloadmusic_pager)).getAdapter()).getItem(page).getView();
    }

    View row(DownloadMusicActivity a, int page) {
        // Asks the adapter for a new view of the first row, so its buttons can be clicked without
        // laying out the list.
        return list(a, page).getAdapter().getView(0, null, list(a, page));
    }

    // a paused task whose file holds the song's first bytes
    DownloadTask paused(long id, int bytes) throws Exception {
        // Stored as PAUSE, so the screen lists it under downloading without starting it.
        DownloadTask task = DownloadQueueTest.task(id);
        task.setDownloadState(DownloadState.PAUSE.ordinal());
        DownloadTaskManager.getInstance(AppContext.getMyContext()).insertDownloadTask(task);
        try (InputStream in = new URL(task.getUrl()).openStream()) {
            // Arrays.copyOf keeps the first `bytes` bytes of the song, padding with zeros if the
            // song were shorter; paused(10101, 5000) leaves a 5000-byte file.
            Files.write(Paths.get(task.getFilePath()), Arrays.copyOf(in.readAllBytes(), bytes));
        }
        return task;
    }

    @Test
    public void downloadsScreen() throws Exception {
        DownloadTask resumed = paused(10101, 5000), other = paused(10102, 100);
        DownloadMusicActivity a = Robolectric.setupActivity(DownloadMusicActivity.class);
        // With nothing playing, tapping the logo only shows a toast.
        a.findViewById(R.id.dowloadmusic_iv_logo).performClick();
        assertEquals(a.getString(R.string.toast_no_playing_music), ShadowToast.getTextOfLatestToast());
        assertEquals("已下载(0)", tab(a, 0));
        assertEquals("下载中(2)", tab(a, 1));

        ListView downloading = list(a, 1);
        // Row order is not assumed: the click goes to whichever position holds the 10101 task,
        // which resumes it.
        downloading.performItemClick(null, downloading.getItemAtPosition(0).equals(resumed) ? 0 : 1, 0);
        TestServer.waitFor(() -> tab(a, 0).equals("已下载(1)"));
        assertEquals("下载中(1)", tab(a, 1));
        // Gives every data source a 200000 ms duration, so the shadow player can prepare and play
        // the downloaded file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        OnlinePlayer.getInstance().setPlayingList(Arrays.asList(new RMusic(resumed)), 0);
        OnlinePlayer.getInstance().startPlayService();
        // The logo animates once playback runs; only then does tapping it open the player.
        TestServer.waitFor(() -> a.findViewById(R.id.dowloadmusic_iv_logo).getAnimation() != null);
        a.findViewById(R.id.dowloadmusic_iv_logo).performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, list(a, 0).getCount());
        // The resumed file matches the server's song even though it started from a 5000-byte
        // prefix.
        DownloadQueueTest.assertSameBytes(resumed);

        // Only 10102 is still downloading, so the first downloading row is that task.
        row(a, 1).findViewById(R.id.downloading_delete_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载中(0)", tab(a, 1));
        assertEquals(0, list(a, 1).getCount());
        assertNull(DBManager.getInstance().getDownloadTaskByMusicId(10102));
        // Deleting a downloading row removes both its database row and its partial file.
        assertFalse(new File(other.getFilePath()).exists());

        row(a, 0).findViewById(R.id.downloaded_more_option_layout).performClick();
        // The downloaded row's more button opens a popup window, and its delete label removes the
        // finished song.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已下载(0)", tab(a, 0));
        assertNull(DBManager.getInstance().getDownloadTaskByMusicId(10101));
        assertFalse(new File(resumed.getFilePath()).exists());
    }

    @Test
    public void aSongDeletedWhileItDownloadsCanBeQueuedAgain() throws Exception {
        DownloadMusicActivity a;
        // Port 0 picks a free port; the test answers by hand on this socket so it controls when
        // bytes flow.
        try (ServerSocket slow = new ServerSocket(0)) { // sends the song's bytes only after its row is deleted
            DownloadTaskQueue.getInstance(AppContext.getMyContext()).addTaskToQue(
                    new DownloadTask(DownloadQueueTest.music(10302, "http://127.0.0.1:" + slow.getLocalPort() + "/")));
            try (Socket s = slow.accept()) {
                s.setSoTimeout(10000);
                // The headers promise 99999 bytes but none follow yet, so the download blocks
                // mid-transfer.
                s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 99999\r\n\r\n".getBytes());
                a = Robolectric.setupActivity(DownloadMusicActivity.class);
                // Deletes the row while the transfer is blocked.
                row(a, 1).findViewById(R.id.downloading_delete_iv).performClick();
                // Sends 8192 bytes so the blocked download can read again after the delete.
                s.getOutputStream().write(new byte[8192]);
                // Reading to end of stream waits until the client closes the connection, and the
                // 10-second socket timeout bounds that wait.
                s.getInputStream().readAllBytes(); // until the download stops
            }
        }
        // Queues the same id again, this time with the stub server's real audio URL.
        new DownloadClickListener(a, DownloadQueueTest.music(10302, HttpHelper.getBaseUrl() + "audio/10302"), null).onClick(null);
        // The added-to-queue toast shows that the earlier, deleted task did not block the new one.
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
        TestServer.waitFor(() -> DBManager.getInstance().getDownloadTaskByMusicId(10302).getDownloadState() == DownloadState.FINISH.ordinal());
        DownloadQueueTest.assertSameBytes(DBManager.getInstance().getDownloadTaskByMusicId(10302));
    }
}
