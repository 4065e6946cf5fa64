/*
 * The album tab of search results. It asks for type "album", decodes the reply as a SearchResult
 * of Album through the shared Loaded callback, and shows each album's name over its artist. A tap
 * opens that album's detail screen.
 */
package com.lannero.music.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.bean.online.Album;
import com.lannero.music.bean.online.SearchResult;
import com.lannero.music.ui.UIHelper;

public class AlbumsFragment extends SearchResultFragment<Album> {
    public static AlbumsFragment newInstance() {
        return new AlbumsFragment();
    }

    @Override
    protected void request(String url) {
        OkHttpClientManager.gsonGetRequest(url, "searchAlbum", new Loaded<SearchResult<Album>>() {});
    }

    @Override
    protected String type() {
        return "album";
    }

    @Override
    protected String title(Album item) {
        return item.getName();
    }

    @Override
    protected String subtitle(Album item) {
        return item.getArtist();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly because the adapter's rows are the items in order.
        UIHelper.startAlbumDetailActivity(getActivity(), items.get(position).getId());
    }
}
