/*
 * Base for the two download tabs; a subclass supplies the query and the adapter. This class owns
 * the shared task list, fills it from load when the view is created, and refills it on each
 * list-update broadcast, which DownloadOperator sends on every save.
 */
package com.lannero.music.fragment.downloadmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lannero.music.db.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/** A list of download tasks, reloaded on "com.lannero.update.downloadedlist". */
abstract class DownloadListFragment extends Fragment {
    final List<DownloadTask> tasks = new ArrayList<>();
    ListView listView;
    private BaseAdapter adapter;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    abstract List<DownloadTask> load();

    abstract BaseAdapter createAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        // listView is assigned before createAdapter runs because both subclasses use listView
        // there.
        listView.setAdapter(adapter = createAdapter());
        refresh();
        // Registered for the view's lifetime and unregistered in onDestroyView, so no refresh runs
        // on a destroyed list.
        getActivity().registerReceiver(receiver, new IntentFilter("com.lannero.update.downloadedlist"));
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiver);
    }

    private void refresh() {
        tasks.clear();
        tasks.addAll(load());
        adapter.notifyDataSetChanged();
    }
}
