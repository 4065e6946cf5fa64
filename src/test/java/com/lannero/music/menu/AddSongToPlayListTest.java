/*
 * Opens the add-to-playlist screen for the server's song as a phone-logged-in account, taps rows
 * of its list and waits for the toast each tap gives. Each tap uses a freshly opened screen
 * because a success finishes it. The sequence covers a success, a failure, a repeated add and a
 * stopped server, and checks that successes reach the local database.
 */
package com.lannero.music.menu;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lannero.music.R;
import com.lannero.music.TestServer;
import com.lannero.music.helper.DBManager;
import com.lannero.music.ui.activity.AddSongToPlayListActivity;
import com.lannero.music.util.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddSongToPlayListTest extends ServerSong {
    private AddSongToPlayListActivity screen;

    /** Opens the add screen for the song, once the account's lists are there. */
    private RecyclerView open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSongToPlayListActivity.class)
                .putExtra(AddSongToPlayListActivity.EXTRA_MUSIC, song);
        screen = Robolectric.buildActivity(AddSongToPlayListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_play_list);
        // The list has three rows once the account's lists have arrived from the server.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A manual measure and layout make the RecyclerView create view holders, without which
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    private void expect(RecyclerView list, int row, String toast) {
        // Resetting first means a toast from the previous tap cannot satisfy the wait.
        ShadowToast.reset();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        TestServer.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addsTheSongToTheAccountsLists() {
        DataManager.getInstance().putBoolean("hasphonelogin", true);
        DataManager.getInstance().putString("accountno", "10001"); // lists 1 (has the song) and 2
        expect(open(), 0, "添加成功");
        assertTrue(screen.isFinishing());
        // Adding also saves the song locally.
        assertNotNull(DBManager.getInstance().getRMusicById(song.getId()));

        expect(open(), 1, "添加失败");
        expect(open(), 2, "添加成功");
        // Waits for the local row in playlist 2 before adding the same song there again.
        TestServer.waitFor(() -> DBManager.getInstance().getPlayListMusic(2, song.getId()) != null);
        expect(open(), 2, "歌曲已存在");
        RecyclerView list = open();
        // The screen and its rows are already loaded, so only the add request meets the stopped
        // server.
        server.stop();
        expect(list, 2, "网络异常，添加失败");
    }
}
