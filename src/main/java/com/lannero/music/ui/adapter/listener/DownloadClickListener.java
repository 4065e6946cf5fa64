/*
 * Click handler that looks up a download task by the song's id before queuing anything: with no
 * stored task it builds one from the song, adds it to the download queue and toasts, while a
 * stored task only produces a toast saying whether it has finished or is still queued. Either way
 * the optional menu is closed afterwards.
 */
package com.lannero.music.ui.adapter.listener;

import android.app.Activity;
import android.view.View;

import com.lannero.music.bean.online.RMusic;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.download.bean.DownloadState;
import com.lannero.music.download.core.DownloadTaskQueue;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.ui.OMoreMenu;

/** Queues the song's download, unless it is stored already. The menu may be null. */
public class DownloadClickListener implements View.OnClickListener {
    private final Activity activity;
    private final RMusic music;
    private final OMoreMenu menu;

    public DownloadClickListener(Activity activity, RMusic music, OMoreMenu menu) {
        this.activity = activity;
        this.music = music;
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        DownloadTask stored = DBManager.getInstance().getDownloadTaskByMusicId(music.getId());
        // Any stored task blocks a new one, finished or not, so a song is never queued twice from
        // here.
        if (stored == null) {
            DownloadTaskQueue.getInstance(activity).addTaskToQue(new DownloadTask(music));
            ToastHelper.getInstance().showShortToast("已加入下载队列");
        } else {
            ToastHelper.getInstance().showShortToast(
                    stored.getDownloadState() == DownloadState.FINISH.ordinal() ? "已下载" : "已在下载队列中");
        }
        if (menu != null) {
            menu.dismiss();
        }
    }
}
