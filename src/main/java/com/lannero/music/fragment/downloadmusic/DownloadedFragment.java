/*
 * The tab of finished downloads. It loads rows whose state is FINISH and shows them with
 * DownloadedAdapter, which also gets the list view and a login popup built on it.
 */
package com.lannero.music.fragment.downloadmusic;

import android.widget.BaseAdapter;

import com.lannero.music.R;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.image.WxLoginProgressDialog;
import com.lannero.music.ui.LoginPopupWindow;
import com.lannero.music.ui.adapter.downloadmusic.DownloadedAdapter;

import java.util.List;

/** The finished downloads. */
public class DownloadedFragment extends DownloadListFragment {
    public static DownloadedFragment getInstance() {
        return new DownloadedFragment();
    }

    @Override
    List<DownloadTask> load() {
        return DBManager.getInstance().getAllFinishedDownloadTasks();
    }

    @Override
    BaseAdapter createAdapter() {
        // listView is already set here, since DownloadListFragment creates it before calling
        // createAdapter.
        return new DownloadedAdapter(getActivity(), R.layout.item_download_finish, tasks, listView,
                new LoginPopupWindow(getActivity(), listView, new WxLoginProgressDialog(getActivity())));
    }
}
