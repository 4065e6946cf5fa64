/*
 * Adapter that shows search-history entries as plain one-line text rows; the list is held by
 * reference, and setDataSource replaces it and tells the attached list view to refresh.
 */
package com.lannero.music.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannero.music.db.SearchHistory;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Read directly by getCount and getView, so it must not be null.
     */
    private List<SearchHistory> histories;

    public SearchHistoryAdapter(Context context, List<SearchHistory> histories) {
        this.context = context;
        this.histories = histories;
    }

    public void setDataSource(List<SearchHistory> histories) {
        this.histories = histories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public Object getItem(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // The platform's one-TextView layout, which is why getView can cast the recycled view
            // straight to TextView.
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) view).setText(histories.get(position).getHistory());
        return view;
    }
}
