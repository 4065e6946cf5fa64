/*
 * Click handler for a song's more-menu that starts the album detail screen by the song's album id
 * and then closes the menu it was built with.
 */
package com.lannero.music.ui.adapter.listener;

import android.app.Activity;
import android.view.View;

import com.lannero.music.bean.online.RMusic;
import com.lannero.music.ui.OMoreMenu;
import com.lannero.music.ui.UIHelper;

/** Opens the song's album. */
public class AlbumClickListener implements View.OnClickListener {
    private final Activity activity;
    private final RMusic music;
    private final OMoreMenu menu;

    public AlbumClickListener(Activity activity, RMusic music, OMoreMenu menu) {
        this.activity = activity;
        this.music = music;
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        UIHelper.startAlbumDetailActivity(activity, music.getAlbumId());
        // Unlike DownloadClickListener there is no null check, so this listener needs a real menu.
        menu.dismiss();
    }
}
