/*
 * Checks how OkHttpClientManager's Gson GET requests handle tags and errors, using the test
 * server's group list. Each callback made by callback() adds one line to the shared events list:
 * its name plus either the first group's name or "error" and the code. Both tests wait until
 * events reaches the expected size and then compare its contents.
 */
package com.lannero.music.network;

import static org.junit.Assert.assertEquals;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.TestServer;
import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.helper.http.HttpHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientManagerTest {
    @Rule
    public final TestServer server = new TestServer();
    /**
     * Shared by every callback of a test. Tests poll its size through TestServer.waitFor before
     * asserting on it.
     */
    private final List<String> events = new ArrayList<>();

    private OkHttpClientManager.GsonResultCallback<List<GroupItem>> callback(String name) {
        return new OkHttpClientManager.GsonResultCallback<List<GroupItem>>() {
            @Override
            public void onError(Call call, Exception e, int code) {
                events.add(name + " error " + code);
            }

            @Override
            public void onResponse(Call call, List<GroupItem> response) {
                // Records only the first group's name, so both successful requests give the same
                // text and differ only by the callback's name.
                events.add(name + " " + response.get(0).getName());
            }
        };
    }

    @Test
    public void aRequestCancelsThePendingOneOfItsTag() {
        OkHttpClientManager.gsonGetRequest(HttpHelper.getGroupItemsUri(), "same", callback("first"));
        OkHttpClientManager.gsonGetRequest(HttpHelper.getGroupItemsUri(), "same", callback("second"));
        OkHttpClientManager.gsonGetRequest(HttpHelper.getGroupItemsUri(), "other", callback("third"));
        // The wait is for two events, not three, because the second request with tag "same" is
        // expected to cancel the first. So "first" reports neither a response nor an error.
        TestServer.waitFor(() -> events.size() == 2);
        // Sorted because the two surviving responses may arrive in either order. A null comparator
        // sorts by natural String order.
        events.sort(null);
        assertEquals("[second 新歌速递, third 新歌速递]", events.toString());
    }

    @Test
    public void aFailedRequestReportsAnErrorWithItsCode() {
        // This path is not routed by the server, so it should answer 404, and that status must
        // reach onError as its code argument.
        OkHttpClientManager.gsonGetRequest(HttpHelper.getBaseUrl() + "nothing", "missing", callback("missing"));
        TestServer.waitFor(() -> events.size() == 1);
        assertEquals("missing error 404", events.get(0));
    }
}
