/*
 * Base for the search result tabs; a subclass supplies the search type, the request that decodes a
 * page, and the two text lines per row. The static currentKeyword is shared by every tab, while
 * each tab's loaded flag records whether it has already searched. loadIfStale searches only when
 * the tab is resumed, visible and not yet loaded. Loaded callbacks replace the items and refresh
 * the list, or clear loaded on error so the next showing retries.
 */
package com.lannero.music.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.bean.online.SearchResult;
import com.lannero.music.helper.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/** A tab of search results: the server's first matches of one type, loaded when shown while stale. */
public abstract class SearchResultFragment<T> extends Fragment implements AdapterView.OnItemClickListener {
    public static String currentKeyword;
    /**
     * Cleared through setLoaded(false) to mark the tab stale for a new keyword.
     */
    private boolean loaded;
    protected final List<T> items = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            ((TextView) view.findViewById(android.R.id.text1)).setText(title(items.get(position)));
            ((TextView) view.findViewById(android.R.id.text2)).setText(subtitle(items.get(position)));
            return view;
        }
    };

    /** Gson reads the page as R, a SearchResult of the subclass's bean. */
    protected class Loaded<R extends SearchResult<T>> extends OkHttpClientManager.GsonResultCallback<R> {
        @Override
        public void onError(Call call, Exception e, int code) {
            // Clearing the flag lets the next resume or visibility change retry, while the old
            // items stay on screen.
            loaded = false;
        }

        @Override
        public void onResponse(Call call, R response) {
            items.clear();
            items.addAll(response.getList());
            adapter.notifyDataSetChanged();
        }
    }

    protected abstract void request(String url);

    protected abstract String type();

    protected abstract String title(T item);

    protected abstract String subtitle(T item);

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void searchContent(String keyword) {
        // Set before the request rather than on success, so a tab shown again while the request is
        // in flight does not send a second one.
        loaded = true;
        request(HttpHelper.getSearchUri(type(), keyword, 0, 30));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the fragment is resumed, so this method and onResume each
        // test the other condition; whichever comes last triggers the load.
        if (isVisibleToUser && isResumed()) loadIfStale();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) loadIfStale();
    }

    private void loadIfStale() {
        // Nothing loads until a keyword has been set.
        if (!loaded && currentKeyword != null) searchContent(currentKeyword);
    }
}
