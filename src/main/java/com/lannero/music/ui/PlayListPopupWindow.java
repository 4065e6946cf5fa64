/*
 * Holds a focusable PopupWindow whose content is a ListView built here, half the screen tall, on a
 * translucent white background. Callers set the list's adapter through getListView and read it
 * back through getAdapter. Because the window is outside-touchable, a touch outside it dismisses
 * it.
 */
package com.lannero.music.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lannero.music.R;

/**
 * The playing list, shown from the bottom of the player. It wraps a PopupWindow: PopupWindow's
 * showAtLocation(IBinder, ...) would make the callers' showAtLocation(findViewById(..), ...) ambiguous.
 */
public class PlayListPopupWindow {
    private final PopupWindow window;
    private final ListView listView;

    public PlayListPopupWindow(Context context, AdapterView.OnItemClickListener listener) {
        listView = new ListView(context);
        listView.setOnItemClickListener(listener);
        window = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels / 2, true);
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.translucent_white)));
        window.setOutsideTouchable(true);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public ListView getListView() {
        return listView;
    }

    public BaseAdapter getAdapter() {
        // The cast assumes the list's adapter is a BaseAdapter, such as PopupMenuListAdapter; it
        // returns null if no adapter has been set yet.
        return (BaseAdapter) listView.getAdapter();
    }
}
