/*
 * Runs one download task on an executor thread. It re-reads the task's row to confirm the task
 * still exists, requests the url with a Range header when part of the file is already on disk, and
 * writes the body to the file. Progress, speed and state are saved to the row and announced by
 * broadcast as it goes. After finishing, failing or finding no row, it removes itself from the
 * manager's map and asks DownloadTaskQueue for the next task; a pause returns before that step.
 */
package com.lannero.music.download.core;

import android.content.Intent;

import com.lannero.music.db.DownloadTask;
import com.lannero.music.download.bean.DownloadState;
import com.lannero.music.helper.DBManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a task's url into its file, resuming from the bytes already there. */
public class DownloadOperator implements Runnable {
    private final DownloadTaskManager manager;
    private final DownloadTask task;
    /**
     * volatile because stop is called from another thread while run polls the flag between reads.
     */
    private volatile boolean stopped;

    public DownloadOperator(DownloadTaskManager manager, DownloadTask task) {
        this.manager = manager;
        this.task = task;
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        DownloadTask row = DBManager.getInstance().getDownloadTaskByMusicId(task.getMusicId());
        if (row == null) { // deleted while waiting
            next();
            return;
        }
        if (task.getFilePath() == null) {
            task.setFilePath(row.getFilePath());
        }
        File file = new File(task.getFilePath());
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            // For example, a file already holding 1000 bytes sends "bytes=1000-". An empty or
            // absent file has length 0, sends no Range, and fetches everything.
            long done = file.length();
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            if (conn.getResponseCode() >= 400) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // Any success other than 206 Partial Content means the whole file is coming. Counting
            // therefore restarts at zero, and the file is opened below without append.
            if (conn.getResponseCode() != 206) {
                done = 0;
            }
            // Content-Length covers only the bytes sent, so the total adds what was kept; for
            // example, 1000 kept plus 4000 sent gives 5000.
            task.setTotalSize(done + conn.getContentLengthLong());
            task.setDownloadState(DownloadState.DOWNLOADING.ordinal());
            byte[] buf = new byte[8192];
            long lastTime = System.currentTimeMillis(), lastSize = done;
            // Opens for append only when resuming; otherwise the file is truncated.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (stopped) {
                        task.setDownloadState(DownloadState.PAUSE.ordinal());
                        save();
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (done - lastSize >= 100 * 1024 || now - lastTime >= 500) {
                        // Speed is KiB per second over the interval: 200 KiB in 400 ms gives
                        // 204800*1000/1024/400 = 500. The max(1, ...) avoids dividing by zero when
                        // both saves fall in the same millisecond.
                        task.setSpeed((int) ((done - lastSize) * 1000 / 1024 / Math.max(1, now - lastTime)));
                        progress(done);
                        save();
                        lastTime = now;
                        lastSize = done;
                    }
                }
            }
            progress(done);
            task.setDownloadState(DownloadState.FINISH.ordinal());
            save();
            manager.context.sendBroadcast(new Intent("com.lannero.update.download.music").putExtra("downloadMusicId", task.getMusicId()));
        } catch (IOException e) {
            task.setDownloadState(DownloadState.FAILED.ordinal());
            save();
        }
        next();
    }

    private void progress(long done) {
        task.setFinishedSize(done);
        task.setPercent(task.getTotalSize() > 0 ? (int) (done * 100 / task.getTotalSize()) : 0);
    }

    private void save() {
        DBManager.getInstance().update(task);
        manager.context.sendBroadcast(new Intent("com.lannero.update.downloadedlist"));
    }

    private void next() {
        // The two-argument remove drops the entry only while it still maps to this operator, so a
        // newer operator for the same task is left in place.
        manager.getmDownloadMap().remove(task, this);
        DownloadTaskQueue.getInstance(manager.context).downloadNextInQue(task);
    }
}
