package com.lannero.music.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.TestServer;
import com.lannero.music.bean.online.AlbumDetail;
import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.activity.AddSongToPlayListActivity;
import com.lannero.music.ui.mobile_login_register_reset.MobileLoginActivity;
import com.lannero.music.util.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import musicserver.MusicServer;
import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class SongMenuTest {
    private MusicServer server;
    private RMusic song;

    @Before
    public void setUp() {
        server = TestServer.start();
        AlbumDetail[] detail = new AlbumDetail[1];
        OkHttpClientManager.gsonGetRequest(HttpHelper.getAlbumDetailUri(101), "song",
                new OkHttpClientManager.GsonResultCallback<AlbumDetail>() {
                    @Override
                    public void onError(Call call, Exception e, int code) {
                    }

                    @Override
                    public void onResponse(Call call, AlbumDetail response) {
                        detail[0] = response;
                    }
                });
        TestServer.waitFor(() -> detail[0] != null);
        song = detail[0].getSongs().get(0); // 10101, already in playlist 1
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent click(Activity activity, View row) {
        row.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void phoneLoginSendsThePlayersDismissAction() {
        MobileLoginActivity login = Robolectric.setupActivity(MobileLoginActivity.class);
        ((EditText) login.findViewById(R.id.mobile_phone_no)).setText("13800000000");
        ((EditText) login.findViewById(R.id.moble_password)).setText("123456");
        login.findViewById(R.id.mobile_login_bt).performClick();
        TestServer.waitFor(login::isFinishing);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.lannero.music.receiver.dismissPopupWindow", sent.get(sent.size() - 1).getAction());
    }

    private AddSongToPlayListActivity screen;

    /** Opens the add screen for the song, once the account's lists are there. */
    private RecyclerView open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSongToPlayListActivity.class)
                .putExtra(AddSongToPlayListActivity.EXTRA_MUSIC, song);
        screen = Robolectric.buildActivity(AddSongToPlayListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_play_list);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    private void expect(RecyclerView list, int row, String toast) {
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
        assertNotNull(DBManager.getInstance().getRMusicById(song.getId()));

        expect(open(), 1, "添加失败");
        expect(open(), 2, "添加成功");
        TestServer.waitFor(() -> DBManager.getInstance().getPlayListMusic(2, song.getId()) != null);
        expect(open(), 2, "歌曲已存在");
        RecyclerView list = open();
        server.stop();
        expect(list, 2, "网络异常，添加失败");
    }
}
