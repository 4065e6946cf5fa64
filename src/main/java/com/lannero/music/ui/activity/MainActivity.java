/*
 * Wires the four entry buttons to their screens and loads the server's groups into a plain list of
 * names. The fetched GroupItem list is kept in groupItems, so a tapped row maps back to its item
 * by position and opens that group's album list. Rows appear only once the adapter is set in the
 * response, so a row can be tapped only after groupItems is filled. The FM button opens the player
 * with the "isFmMode" extra.
 */
package com.lannero.music.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.base.BaseActivity;

import java.util.List;

import okhttp3.Call;

/** The home: search, downloads, settings and FM, and the server's columns and album groups. */
public class MainActivity extends BaseActivity {
    private ListView groupList;
    private List<GroupItem> groupItems;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void findViews() {
        groupList = (ListView) findViewById(R.id.main_group_list);
    }

    @Override
    public void setViewListener() {
        // The activity itself is the click listener for all four ids; onClick tells them apart by
        // view id.
        for (int id : new int[]{R.id.main_search, R.id.main_download, R.id.main_setting, R.id.main_fm}) {
            findViewById(id).setOnClickListener(this);
        }
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The positions match because the adapter was filled from the same response, in
                // the same order.
                UIHelper.startArtistAlbumListActivity(activity, groupItems.get(position));
            }
        });
    }

    @Override
    public void processExtraData() {
        OkHttpClientManager.gsonGetRequest(HttpHelper.getGroupItemsUri(), "getGroupItems", new OkHttpClientManager.GsonResultCallback<List<GroupItem>>() {
            @Override
            public void onError(Call call, Exception e, int code) {

            }

            @Override
            public void onResponse(Call call, List<GroupItem> response) {
                groupItems = response;
                // Only the names are shown, using simple_list_item_1; the GroupItem objects stay
                // in groupItems.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
                for (GroupItem item : response) {
                    adapter.add(item.getName());
                }
                groupList.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_search:
                // Each button opens its screen on top without finishing the home, so Back returns
                // here.
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.main_download:
                startActivity(new Intent(this, DownloadMusicActivity.class));
                break;
            case R.id.main_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.main_fm:
                // Passes "isFmMode" as true; unlike UIHelper.playSongs, this sets no playing list
                // and does not touch Status.CURRENT_FM_MODE.
                startActivity(new Intent(this, PlayerActivity.class).putExtra("isFmMode", true));
                break;
        }
    }
}
