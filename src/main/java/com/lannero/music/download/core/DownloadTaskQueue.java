/*
 * Keeps the download queue: tasks wait in one list and move to a second list while they run, with
 * at most MAX_DOWNLOAD_COUNT running at once. addTaskToQue records a new task and tries to start
 * it, and downloadNextInQue runs after a task ends to start the head of the waiting list. The
 * DownloadTaskManager singleton starts the downloads and holds a map from each task to its
 * DownloadOperator. Methods that change the lists lock on waitingList.
 */
package com.lannero.music.download.core;

import android.content.Context;

import com.lannero.music.app.AppContext;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.helper.DBManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadTaskQueue {

    /**
     * Limit on tasks in downloadingList at once; with 1, downloads run one at a time.
     */
    private static int MAX_DOWNLOAD_COUNT = 1;

    private List<DownloadTask> waitingList;
    private List<DownloadTask> downloadingList;

    public static DownloadTaskQueue sMe;

    private DownloadTaskQueue(Context context) {
        waitingList = new ArrayList<>();
        downloadingList = new ArrayList<>();
    }


    /*
     *  获取当前的下载管理器
     */
    public synchronized static DownloadTaskQueue getInstance(Context c) {
        if (sMe == null) {
            sMe = new DownloadTaskQueue(c);
        }
        return sMe;
    }

    /**
     * A task equal to one already waiting or downloading is ignored. Example: adding A leaves
     * waiting [A] and starts A; adding B while A runs leaves waiting [B] and only gives B an
     * operator.
     */
    public void addTaskToQue(DownloadTask task) {
        synchronized (waitingList) {
            boolean hasInQue = false;
            for (DownloadTask mTask : waitingList) {
                if (mTask.equals(task)) {
                    hasInQue = true;
                    break;
                }
            }
            for (DownloadTask mTask : downloadingList) {
                if (mTask.equals(task)) {
                    hasInQue = true;
                    break;
                }
            }
            if (!hasInQue) {
                // A database row is inserted only when none exists for this music id, so
                // re-queuing a stored task adds no second row.
                if(DBManager.getInstance().getDownloadTaskByMusicId(task.getMusicId())==null)
                {
                    DownloadTaskManager.getInstance(AppContext.getMyContext()).insertDownloadTask(task);
                }
                waitingList.add(task);
                downloadNext(task);
            }
        }
    }


    /**
     * Callers in this class hold the waitingList lock before calling, since this method reads and
     * changes both lists without locking.
     */
    public void downloadNext(DownloadTask downloadTask)
    {
        // Starts the given task only if it is still waiting and a download slot is free.
        if (!waitingList.isEmpty() && downloadingList.size() < MAX_DOWNLOAD_COUNT) {
            DownloadTask mTask;
            Iterator<DownloadTask> iterator = waitingList.iterator();
            while (iterator.hasNext()) {
                mTask = iterator.next();
                if(mTask.equals(downloadTask))
                {
                    downloadingList.add(downloadTask);
                    // The loop breaks right after the list removal, so the iterator never advances
                    // over the changed list.
                    waitingList.remove(mTask);
                    DownloadTaskManager.getInstance(AppContext.getMyContext()).startDownload(mTask);
                    break;
                }
            }
        } else {
            // With no free slot, the task just gets an operator in the manager's map, so it is
            // ready when its turn comes.
            if (!DownloadTaskManager.getInstance(AppContext.getMyContext()).getmDownloadMap().containsKey(downloadTask)) {
                DownloadOperator dlOperator = new DownloadOperator(DownloadTaskManager.getInstance(AppContext.getMyContext()), downloadTask);
                DownloadTaskManager.getInstance(AppContext.getMyContext()).getmDownloadMap().put(downloadTask, dlOperator);
            }
        }
    }

    /**
     * Frees the slot held by the ended task, then passes the head of the waiting list to
     * downloadNext. In the example above, the call for A frees the slot, and B starts.
     */
    public void downloadNextInQue(DownloadTask mTask) {
        synchronized (waitingList) {
            removeCurrentDownloadItem(mTask);
            DownloadTask toDownload = getNextTaskInQueueToDownload();
            if (toDownload != null) {
                DownloadOperator downloadOperator = DownloadTaskManager.getInstance(AppContext.getMyContext()).getDownloadOperator(toDownload);
                if(downloadOperator==null)
                {
                    DownloadTaskManager.getInstance(AppContext.getMyContext()).getmDownloadMap().put(toDownload,
                            new DownloadOperator(DownloadTaskManager.getInstance(AppContext.getMyContext()), toDownload));
                    downloadNext(toDownload);
                }
                else {
                    downloadNext(toDownload);
                }
            }
        }
    }

    /**
     * Removes only the first task equal to the given one; no match or an empty list leaves
     * downloadingList unchanged.
     */
    public void removeCurrentDownloadItem(DownloadTask downloadTask) {
        if(!downloadingList.isEmpty()){
            Iterator<DownloadTask> iterator = downloadingList.iterator();
            DownloadTask task;
            while (iterator.hasNext()){
                task = iterator.next();
                if(task.equals(downloadTask))
                {
                    downloadingList.remove(task);
                    break;
                }
            }
        }

    }

    /**
     * Returns the head of the queue (FIFO), left in waitingList for downloadNext to take; null when
     * it is empty.
     */
    public DownloadTask getNextTaskInQueueToDownload() {
        synchronized (waitingList) {
            DownloadTask task = null;
            if (!waitingList.isEmpty()) {
                task = waitingList.get(0);
            }
            return task;
        }

    }
}
