/*
 * Runs DownloadTaskQueue against the stub server and watches three things while it works: the
 * finish broadcasts it sends, the download state stored for each task, and the bytes written to
 * disk. Tasks are queued in a fixed order that includes one URL that fails and a repeated id. The
 * test then polls the main looper and the database until the last task's broadcast arrives or ten
 * seconds pass.
 */
package com.lannero.music.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.gson.Gson;
import com.lannero.music.TestServer;
import com.lannero.music.app.AppContext;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.download.bean.DownloadState;
import com.lannero.music.download.core.DownloadTaskQueue;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.http.HttpHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        // Clears the queue singleton so getInstance builds a fresh queue for this test instead of
        // reusing one from an earlier test.
        DownloadTaskQueue.sMe = null;
    }

    static RMusic music(long id, String url) {
        return new Gson().fromJson("{id:" + id + ",name:'song" + id + "',artist:'a',url:'" + url + "'}", RMusic.class);
    }

    static DownloadTask task(long id) {
        // Points the task at audio/<id> on the stub server, so task(10101) fetches audio/10101.
        return new DownloadTask(music(id, HttpHelper.getBaseUrl() + "audio/" + id));
    }

    static void assertSameBytes(DownloadTask task) throws Exception {
        // Downloads the URL again and compares it byte for byte with the saved file, so a
        // truncated or partial file fails.
        try (InputStream in = new URL(task.getUrl()).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(Paths.get(task.getFilePath())));
        }
    }

    @Test
    public void queuedSongsDownloadOneAfterAnotherAndAFailureLetsTheQueueGoOn() throws Exception {
        List<Long> finished = new ArrayList<>();
        AppContext.getMyContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records finished ids in arrival order; 0 would mark a broadcast that lacks the
                // extra.
                finished.add(intent.getLongExtra("downloadMusicId", 0));
            }
        }, new IntentFilter("com.lannero.update.download.music"));
        DownloadTaskQueue queue = DownloadTaskQueue.getInstance(AppContext.getMyContext());
        DownloadTask first = task(10101), second = task(10102);
        queue.addTaskToQue(task(1)); // the server answers 404
        queue.addTaskToQue(first);
        queue.addTaskToQue(task(10101)); // a duplicate
        queue.addTaskToQue(second);

        long mostDownloading = 0; // rows downloading at once, watched until the second finishes
        for (long end = System.currentTimeMillis() + 10000; !finished.contains(10102L) && System.currentTimeMillis() < end; ) {
            // Runs pending main-looper work, which delivers the broadcasts the receiver collects.
            shadowOf(Looper.getMainLooper()).idle();
            mostDownloading = Math.max(mostDownloading, DBManager.getInstance().getAllUnFinishDownloadTasks().stream()
                    .filter(t -> t.getDownloadState() == DownloadState.DOWNLOADING.ordinal()).count());
        }
        // Neither the failed task 1 nor the repeated 10101 adds an entry, so the list holds each
        // good song once, in queue order.
        assertEquals(Arrays.asList(10101L, 10102L), finished);
        // At no polled moment were two rows DOWNLOADING together, so the queue runs one task at a
        // time.
        assertEquals(1, mostDownloading);
        // The failed task stays in the database marked FAILED instead of being removed.
        assertEquals(DownloadState.FAILED.ordinal(), DBManager.getInstance().getDownloadTaskByMusicId(1).getDownloadState());
        assertSameBytes(first);
        assertSameBytes(second);
    }
}
