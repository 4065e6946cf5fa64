/*
 * Gives its subclasses one real song fetched from the stub server before each test, so menu and
 * playlist actions work on data the server knows.
 */
package com.lannero.music.menu;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.TestServer;
import com.lannero.music.bean.online.AlbumDetail;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.helper.http.HttpHelper;

import org.junit.Before;
import org.junit.Rule;

import okhttp3.Call;

/** Starts the stub server and takes song 10101 (in account 10001's playlist 1) from it. */
abstract class ServerSong {
    @Rule
    public final TestServer server = new TestServer();
    RMusic song;

    @Before
    public void setUp() {
        // A one-slot array lets the anonymous callback store the response, since it can only
        // capture effectively final locals.
        AlbumDetail[] detail = new AlbumDetail[1];
        OkHttpClientManager.gsonGetRequest(HttpHelper.getAlbumDetailUri(101), "song",
                new OkHttpClientManager.GsonResultCallback<AlbumDetail>() {
                    // Errors are ignored, so on a failed request detail[0] stays null and the wait
                    // below sees no response.
                    @Override
                    public void onError(Call call, Exception e, int code) {
                    }

                    @Override
                    public void onResponse(Call call, AlbumDetail response) {
                        detail[0] = response;
                    }
                });
        TestServer.waitFor(() -> detail[0] != null);
        // The first song of album 101 is the one the tests use.
        song = detail[0].getSongs().get(0);
    }
}
