package com.lannero.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.ui.activity.AlbumDetailActivity;
import com.lannero.music.ui.activity.ArtistAlbumListActivity;
import com.lannero.music.ui.activity.PlayerActivity;

public class UIHelper {
    public static void startAlbumDetailActivity(Context context, long albumId) {
        start(context, new Intent(context, AlbumDetailActivity.class).putExtra("albumId", albumId));
    }

    public static void startPlayerActivity(Context context) {
        start(context, new Intent(context, PlayerActivity.class));
    }

    public static void startArtistAlbumListActivity(Context context, GroupItem item) {
        start(context, new Intent(context, ArtistAlbumListActivity.class).putExtra("albumAttrs", item));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
