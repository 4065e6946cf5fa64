/*
 * Click handler gated on Status.hasMobileOrWxLogined: when logged in it starts
 * AddSongToPlayListActivity with the song under EXTRA_MUSIC, otherwise it shows the login popup
 * passed in at construction.
 */
package com.lannero.music.ui.adapter.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lannero.music.app.Status;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.ui.LoginPopupWindow;
import com.lannero.music.ui.OMoreMenu;
import com.lannero.music.ui.activity.AddSongToPlayListActivity;

/** Logged in: the add-to-playlist screen for the song; else the login popup. */
public class MenuAddToPlayListListener implements View.OnClickListener {
    private final RMusic music;
    private final OMoreMenu menu;
    private final Activity activity;
    private final LoginPopupWindow loginPopupWindow;

    public MenuAddToPlayListListener(RMusic music, OMoreMenu menu, Activity activity, LoginPopupWindow loginPopupWindow) {
        this.music = music;
        this.menu = menu;
        this.activity = activity;
        this.loginPopupWindow = loginPopupWindow;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the menu is gone on both paths.
        menu.dismiss();
        if (Status.hasMobileOrWxLogined()) {
            // putExtra takes the song as Parcelable or Serializable, so RMusic must be one of
            // these.
            activity.startActivity(new Intent(activity, AddSongToPlayListActivity.class)
                    .putExtra(AddSongToPlayListActivity.EXTRA_MUSIC, music));
        } else {
            loginPopupWindow.show();
        }
    }
}
