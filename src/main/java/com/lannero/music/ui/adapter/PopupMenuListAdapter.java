/*
 * Adapts the AbstractMusic list passed in, keeping that reference, to two-line rows and reusing
 * convertView where one is given. The highlight is decided each time a row is drawn by comparing
 * its position with OnlinePlayer's current position, so after the playing song changes the list
 * must be refreshed, for example through notifyDataSetChanged, for the colours to move.
 */
package com.lannero.music.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.bean.common.AbstractMusic;
import com.lannero.music.core.OnlinePlayer;

import java.util.List;

/** Rows of the playing list: name and artist, the playing song highlighted. */
public class PopupMenuListAdapter extends BaseAdapter {
    private final Context context;
    private final List<AbstractMusic> musics;

    public PopupMenuListAdapter(Context context, List<AbstractMusic> musics) {
        this.context = context;
        this.musics = musics;
    }

    @Override
    public int getCount() {
        return musics.size();
    }

    @Override
    public Object getItem(int position) {
        return musics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        TextView name = view.findViewById(android.R.id.text1);
        TextView artist = view.findViewById(android.R.id.text2);
        name.setText(musics.get(position).getName());
        artist.setText(musics.get(position).getArtist());
        // Both colours are set on every bind because a reused row keeps the previous row's colour;
        // e.g. when the current position is 3, only row 3 gets the selected colour.
        int color = context.getResources().getColor(position == OnlinePlayer.getInstance().getPlayingListMusicCurPos()
                ? R.color.app_main_textview_selected_color : R.color.app_main_textview_default_color);
        name.setTextColor(color);
        artist.setTextColor(color);
        return view;
    }
}
