/*
 * The song tab of search results. It asks for type "music", decodes the reply as a SearchResult of
 * RMusic, and shows each song's name over "artist - album".
 */
package com.lannero.music.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.bean.online.SearchResult;
import com.lannero.music.ui.UIHelper;

public class MusicsFragment extends SearchResultFragment<RMusic> {
    public static MusicsFragment newInstance() {
        return new MusicsFragment();
    }

    @Override
    protected void request(String url) {
        OkHttpClientManager.gsonGetRequest(url, "searchMusic", new Loaded<SearchResult<RMusic>>() {});
    }

    @Override
    protected String type() {
        return "music";
    }

    @Override
    protected String title(RMusic item) {
        return item.getName();
    }

    @Override
    protected String subtitle(RMusic item) {
        return item.getArtist() + " - " + item.getAlbumName();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hands playSongs the whole result list and the tapped index, rather than a single song.
        UIHelper.playSongs(getActivity(), items, position);
    }
}
