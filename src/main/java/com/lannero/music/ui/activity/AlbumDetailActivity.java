/*
 * Loads one album by the id in the intent, fills the name and artist labels, and lists the songs
 * in two-line rows of name and duration. The songs field keeps the list from the response and is
 * shared with onItemClick, which passes it, together with the tapped position, to
 * UIHelper.playSongs. Rows exist only after a response has arrived, so a tap always comes after
 * songs is set.
 */
package com.lannero.music.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.bean.online.AlbumDetail;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.helper.PlayerHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.UIHelper;

import java.util.List;

import okhttp3.Call;

/** An album's songs (extra "albumId"); a tap plays the album from that song. */
public class AlbumDetailActivity extends TranslucentWhiteSBActivity implements AdapterView.OnItemClickListener {
    private TextView tvName, tvArtist;
    private ListView listView;
    private List<RMusic> songs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_detail;
    }

    @Override
    public void findViews() {
        super.findViews();
        tvName = (TextView) findViewById(R.id.tv_album_name);
        tvArtist = (TextView) findViewById(R.id.tv_album_artist);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void processExtraData() {
        // A missing extra defaults to 0, which is still requested as album?id=0.
        long albumId = getIntent().getLongExtra("albumId", 0);
        OkHttpClientManager.gsonGetRequest(HttpHelper.getAlbumDetailUri(albumId), "getAlbumDetail", new OkHttpClientManager.GsonResultCallback<AlbumDetail>() {
            @Override
            public void onError(Call call, Exception e, int code) {
            }

            @Override
            public void onResponse(Call call, AlbumDetail response) {
                tvName.setText(response.getName());
                tvArtist.setText(response.getArtist());
                songs = response.getSongs();
                // ArrayAdapter is given text1 as the field it fills from toString(); getView then
                // overwrites both lines.
                listView.setAdapter(new ArrayAdapter<RMusic>(activity, android.R.layout.simple_list_item_2, android.R.id.text1, songs) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // super.getView inflates or reuses the row; the duration is in seconds
                        // here and is multiplied by 1000L in long arithmetic before formatting, so
                        // 245 shows as "04:05".
                        View view = super.getView(position, convertView, parent);
                        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
                        ((TextView) view.findViewById(android.R.id.text2)).setText(PlayerHelper.getTimeFromMillionSecond(getItem(position).getDuration() * 1000L));
                        return view;
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // songs and position line up because the adapter was built directly on that same list.
        UIHelper.playSongs(this, songs, position);
    }
}
