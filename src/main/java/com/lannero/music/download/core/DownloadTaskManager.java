/*
 * Holds the application-wide map from each download task to its DownloadOperator, along with the
 * file and row operations around it. insertDownloadTask picks the file path and stores the row,
 * and startDownload hands an operator to QueryTask's shared executor. Pause and cancel remove the
 * operator and signal it to stop; the operator then saves the task as paused at its next read.
 */
package com.lannero.music.download.core;

import android.content.Context;

import com.lannero.music.Network.QueryTask;
import com.lannero.music.app.AppContext;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.helper.DBManager;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps a DownloadOperator per task, and the tasks' rows and files. */
public class DownloadTaskManager {
    private static DownloadTaskManager sMe;
    final Context context;
    private final Map<DownloadTask, DownloadOperator> mDownloadMap = new ConcurrentHashMap<>();

    private DownloadTaskManager(Context context) {
        this.context = context;
    }

    public static synchronized DownloadTaskManager getInstance(Context c) {
        Context app = AppContext.getMyContext() != null ? AppContext.getMyContext() : c.getApplicationContext();
        // A new manager with an empty map is made whenever the application context differs from
        // the one held.
        if (sMe == null || sMe.context != app) {
            sMe = new DownloadTaskManager(app);
        }
        return sMe;
    }

    public void insertDownloadTask(DownloadTask task) {
        // Falls back to internal storage when getExternalFilesDir returns null because external
        // storage is unavailable.
        File dir = context.getExternalFilesDir("music");
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        // Slashes become underscores so the name stays one path segment; for example, name "A/B"
        // with music id 7 becomes "A_B_7".
        task.setFilePath(new File(dir, (task.getFileName() + "_" + task.getMusicId()).replace('/', '_')).getPath());
        DBManager.getInstance().insert(task);
    }

    public void startDownload(DownloadTask task) {
        DownloadOperator operator = mDownloadMap.get(task);
        // pauseDownload removes the entry, so a resumed task gets a fresh operator whose stopped
        // flag is clear.
        if (operator == null) {
            operator = new DownloadOperator(this, task);
            mDownloadMap.put(task, operator);
        }
        QueryTask.executorService.execute(operator);
    }

    public Map<DownloadTask, DownloadOperator> getmDownloadMap() {
        return mDownloadMap;
    }

    public DownloadOperator getDownloadOperator(DownloadTask task) {
        return mDownloadMap.get(task);
    }

    public void pauseDownload(DownloadTask task) {
        DownloadOperator operator = mDownloadMap.remove(task);
        if (operator != null) {
            operator.stop();
        }
    }

    /** Stops the task and lets the queue go on. */
    public void cancelledDownloadTask(DownloadTask task) {
        pauseDownload(task);
        DownloadTaskQueue.getInstance(context).downloadNextInQue(task);
    }

    public void deleteDownloadTask(DownloadTask task) {
        DBManager.getInstance().delete(task);
    }

    public void deleteDownloadTaskFile(DownloadTask task) {
        if (task.getFilePath() != null) {
            new File(task.getFilePath()).delete();
        }
    }
}
