/*
 * The tab of downloads in every state except FINISH, shown with DownloadingAdapter.
 */
package com.lannero.music.fragment.downloadmusic;

import android.widget.BaseAdapter;

import com.lannero.music.R;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.download.bean.DownloadState;
import com.lannero.music.download.core.DownloadTaskManager;
import com.lannero.music.helper.DBManager;
import com.lannero.music.ui.adapter.downloadmusic.DownloadingAdapter;

import java.util.List;

/** The unfinished downloads; a tap on a paused or failed one continues it. */
public class DownloadingFragment extends DownloadListFragment {
    public static DownloadingFragment getInstance() {
        return new DownloadingFragment();
    }

    @Override
    List<DownloadTask> load() {
        return DBManager.getInstance().getAllUnFinishDownloadTasks();
    }

    @Override
    BaseAdapter createAdapter() {
        // The click listener is set here because createAdapter is the subclass hook that runs once
        // listView exists.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            DownloadTask task = tasks.get(position);
            // Only PAUSE and FAILED tasks restart, so a tap on a WAITING or DOWNLOADING task
            // starts nothing.
            if (task.getDownloadState() == DownloadState.PAUSE.ordinal() || task.getDownloadState() == DownloadState.FAILED.ordinal()) {
                DownloadTaskManager.getInstance(getActivity()).startDownload(task);
            }
        });
        return new DownloadingAdapter(getActivity(), R.layout.item_downloading, tasks);
    }
}
