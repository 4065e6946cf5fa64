/*
 * The artist tab of search results. It asks for type "artist", decodes the reply as a SearchResult
 * of ArtistDetail, and lists artist names with an empty second line. A tap opens that artist's
 * album list.
 */
package com.lannero.music.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.bean.online.ArtistDetail;
import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.bean.online.SearchResult;
import com.lannero.music.ui.UIHelper;

public class ArtistsFragment extends SearchResultFragment<ArtistDetail> {
    public static ArtistsFragment newInstance() {
        return new ArtistsFragment();
    }

    @Override
    protected void request(String url) {
        OkHttpClientManager.gsonGetRequest(url, "searchArtist", new Loaded<SearchResult<ArtistDetail>>() {});
    }

    @Override
    protected String type() {
        return "artist";
    }

    @Override
    protected String title(ArtistDetail item) {
        return item.getArtistName();
    }

    @Override
    protected String subtitle(ArtistDetail item) {
        return "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArtistDetail artist = items.get(position);
        // The artist's id and name are wrapped in a GroupItem, the form that
        // startArtistAlbumListActivity takes.
        UIHelper.startArtistAlbumListActivity(getActivity(), new GroupItem(artist.getId(), 3, artist.getArtistName()));
    }
}
