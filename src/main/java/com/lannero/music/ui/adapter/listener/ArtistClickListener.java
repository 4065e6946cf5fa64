/*
 * Click handler that wraps the song's artist id and name in a GroupItem of type 3, starts the
 * artist album list with it, then closes the menu.
 */
package com.lannero.music.ui.adapter.listener;

import android.app.Activity;
import android.view.View;

import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.ui.OMoreMenu;
import com.lannero.music.ui.UIHelper;

/** Opens the song's artist's album list. */
public class ArtistClickListener implements View.OnClickListener {
    private final RMusic music;
    private final OMoreMenu menu;
    private final Activity activity;

    public ArtistClickListener(RMusic music, OMoreMenu menu, Activity activity) {
        this.music = music;
        this.menu = menu;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // AlbumsTest opens the same album-list screen with type 3 when it checks an artist.
        UIHelper.startArtistAlbumListActivity(activity, new GroupItem(music.getArtistId(), 3, music.getArtist()));
        menu.dismiss();
    }
}
