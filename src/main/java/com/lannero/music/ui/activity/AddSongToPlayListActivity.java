/*
 * Lists the account's playlists in a RecyclerView so the song from the intent can be added to one
 * of them. findViews creates the adapter with no data and with that song, then processExtraData
 * fetches the playlists for the stored account and hands them to the same adapter. The adapter
 * must exist before the response arrives, since the callback writes into it.
 */
package com.lannero.music.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.db.PlayList;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.adapter.AddSongToPlayListAdapter;

import java.util.List;

import okhttp3.Call;

/** Adds the song of EXTRA_MUSIC to the favourites or to one of the account's playlists. */
public class AddSongToPlayListActivity extends TranslucentWhiteSBActivity {
    public static final String EXTRA_MUSIC = "music";
    private AddSongToPlayListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_song_to_play_list;
    }

    @Override
    public void findViews() {
        // super.findViews sets up the toolbar from TranslucentWhiteSBActivity; without it there is
        // no action bar or up arrow.
        super.findViews();
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_play_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The data source starts as null until the request answers; the song is read from the
        // intent as a Serializable extra.
        adapter = new AddSongToPlayListAdapter(this, null, (RMusic) getIntent().getSerializableExtra(EXTRA_MUSIC));
        list.setAdapter(adapter);
    }

    @Override
    public void processExtraData() {
        OkHttpClientManager.gsonGetRequest(HttpHelper.getAllPlayListUrl(), "loadPlayLists",
                new OkHttpClientManager.GsonResultCallback<List<PlayList>>() {
                    @Override
                    public void onError(Call call, Exception e, int code) {
                    }

                    @Override
                    public void onResponse(Call call, List<PlayList> response) {
                        // Each response replaces the whole data source and refreshes every row.
                        adapter.setDataSource(response);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
