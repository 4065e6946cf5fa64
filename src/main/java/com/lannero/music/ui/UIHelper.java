/*
 * Opens the album detail, artist album list and player screens, passing ids or items as extras.
 * Every launch goes through start, so a context that is not an activity also works. playSongs
 * first hands a song list to OnlinePlayer and then opens the player.
 */
package com.lannero.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lannero.music.app.Status;
import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.ui.activity.AlbumDetailActivity;
import com.lannero.music.ui.activity.ArtistAlbumListActivity;
import com.lannero.music.ui.activity.PlayerActivity;

import java.util.List;

public class UIHelper {
    public static void startAlbumDetailActivity(Context context, long albumId) {
        start(context, new Intent(context, AlbumDetailActivity.class).putExtra("albumId", albumId));
    }

    public static void startPlayerActivity(Context context) {
        start(context, new Intent(context, PlayerActivity.class));
    }

    /** Plays the songs from the position, leaving FM mode, and opens the player. */
    public static void playSongs(Context context, List<RMusic> songs, int position) {
        // FM mode is cleared and the list set before the service starts, so both are in place when
        // it starts.
        Status.CURRENT_FM_MODE = false;
        OnlinePlayer.getInstance().setPlayingList(songs, position);
        OnlinePlayer.getInstance().startPlayService();
        startPlayerActivity(context);
    }

    public static void startArtistAlbumListActivity(Context context, GroupItem item) {
        // The GroupItem travels as an extra, so it must be Serializable or Parcelable.
        start(context, new Intent(context, ArtistAlbumListActivity.class).putExtra("albumAttrs", item));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an activity, such as a service, needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform refuses.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
