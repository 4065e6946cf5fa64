/*
 * Wraps a focusable popup around a layout passed in by the caller, and offers setters that hide
 * entries or attach click listeners by id. Each setter looks its view up inside that layout, so
 * the layout must contain the ids used here, as R.layout.o_more_menu from getLayoutView is
 * expected to; a missing id makes findViewById return null and the setter throws. Entries are
 * configured before show is called.
 */
package com.lannero.music.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lannero.music.R;

/** A song's menu, shown at the bottom of the anchor's window. */
public class OMoreMenu extends PopupWindow {
    private final View layout;
    private final View anchor;

    public OMoreMenu(Activity activity, View layout, View anchor) {
        super(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.layout = layout;
        this.anchor = anchor;
        // Colour 0 is fully transparent, so only the layout's own background shows.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public static View getLayoutView(Activity activity) {
        // Inflated with no parent, so the root's layout parameters are ignored and the popup's
        // MATCH_PARENT by WRAP_CONTENT size applies.
        return activity.getLayoutInflater().inflate(R.layout.o_more_menu, null);
    }

    public void disableDelete() {
        // GONE rather than INVISIBLE, so the hidden entry takes no space and the menu shrinks.
        layout.findViewById(R.id.delete_label).setVisibility(View.GONE);
    }

    public void disableDownload() {
        layout.findViewById(R.id.menu_download).setVisibility(View.GONE);
    }

    public void setShareAction(View.OnClickListener l) {
        layout.findViewById(R.id.menu_share).setOnClickListener(l);
    }

    public void setArtistAction(View.OnClickListener l) {
        layout.findViewById(R.id.menu_artist).setOnClickListener(l);
    }

    public void setAlbumeAction(View.OnClickListener l) {
        layout.findViewById(R.id.menu_album).setOnClickListener(l);
    }

    public void setAddAction(View.OnClickListener l) {
        layout.findViewById(R.id.menu_add).setOnClickListener(l);
    }

    public void setDownloadAction(View.OnClickListener l) {
        // Uses the same view as disableDownload: once that entry is hidden, its listener stays
        // attached but the entry cannot be tapped.
        layout.findViewById(R.id.menu_download).setOnClickListener(l);
    }

    public void setDeleteAction(View.OnClickListener l) {
        layout.findViewById(R.id.delete_label).setOnClickListener(l);
    }

    public void show() {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
