/*
 * Click handler that builds a plain-text ACTION_SEND intent, opens it through a chooser, then
 * closes the menu.
 */
package com.lannero.music.ui.adapter.listener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.lannero.music.bean.online.RMusic;
import com.lannero.music.ui.OMoreMenu;

/** Shares the song's name and artist as text. */
public class ShareClickListener implements View.OnClickListener {
    private final OMoreMenu menu;
    private final Activity activity;
    private final RMusic music;

    public ShareClickListener(OMoreMenu menu, Activity activity, View anchor, RMusic music, Bitmap bitmap) {
        this.menu = menu;
        this.activity = activity;
        this.music = music;
    }

    @Override
    public void onClick(View v) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, music.getName() + " - " + music.getArtist());
        // createChooser asks for a target each time, even if a default share app is set.
        activity.startActivity(Intent.createChooser(send, "分享"));
        menu.dismiss();
    }
}
