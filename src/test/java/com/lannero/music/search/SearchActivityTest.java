/*
 * Drives SearchActivity's search field, its history list and the three result pages against the
 * test server. The pages are songs, albums and artists, at pager positions 0 to 2, going by what a
 * tap on each opens. search() types a keyword and fires the IME search action. results() finds a
 * page's fragment by FragmentPagerAdapter's tag "android:switcher:<pager id>:<position>" and
 * treats its view as the ListView. row() builds a row view to read its text1, and awaitResults
 * waits for a row count and then checks every row for the keyword.
 */
package com.lannero.music.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.TestServer;
import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.db.SearchHistory;
import com.lannero.music.fragment.SearchResultFragment;
import com.lannero.music.ui.activity.SearchActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public final TestServer server = new TestServer();
    private SearchActivity activity;

    @Before
    public void setUp() {
        // currentKeyword is static, so it is cleared before each test.
        SearchResultFragment.currentKeyword = null;
        activity = Robolectric.setupActivity(SearchActivity.class);
    }

    private void search(String keyword) {
        EditText field = activity.findViewById(R.id.search_textview);
        field.setText(keyword);
        // Fires the search action as the keyboard's search key would, not a button click.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private ListView results(int page) {
        return (ListView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
    }

    private void showTab(int page) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(page).performClick();
    }

    private static String row(ListView list, int i) {
        TextView text = list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1);
        return text.getText().toString();
    }

    /** Waits for the page's list to hold count rows, each naming the keyword. */
    private ListView awaitResults(int page, int count, String keyword) {
        // The first row is checked as well as the count because the count alone can match stale
        // rows. For example, page 2 holds one row for 夏 and then one row for 海.
        TestServer.waitFor(() -> results(page).getCount() == count && row(results(page), 0).contains(keyword));
        for (int i = 0; i < count; i++) {
            assertTrue(row(results(page), i).contains(keyword));
        }
        return results(page);
    }

    @Test
    public void searchFillsEachTabWhenShown() {
        // An empty keyword should be refused with a toast.
        search("");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search("夏");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_viewpage).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_history).getVisibility());
        awaitResults(0, 5, "夏");
        // Page 1 stays empty until its tab is selected, since each page is filled when shown.
        assertEquals(0, results(1).getCount());
        showTab(1);
        awaitResults(1, 3, "夏");
        showTab(2);
        awaitResults(2, 1, "夏");
        // A new search reloads the shown tab only; the others reload when shown again.
        search("海");
        // Page 2 is shown, so it reloads now, while page 1 still holds the 夏 albums until it is
        // selected.
        awaitResults(2, 1, "海");
        assertTrue(row(results(1), 0).contains("夏"));
        showTab(1);
        awaitResults(1, 1, "海");
        showTab(0);
        awaitResults(0, 4, "海");
    }

    @Test
    public void historyStoresSearchesAndSearchesAgain() {
        search("夏");
        search("海");
        // Clicking the field should bring the history back in place of the results.
        activity.findViewById(R.id.search_textview).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_history).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.result_viewpage).getVisibility());
        ListView history = activity.findViewById(R.id.lv_history);
        // The newest search, 海, is expected at the top.
        assertEquals("海", ((SearchHistory) history.getItemAtPosition(0)).getHistory());
        // Clicking the second entry should search 夏 again and set the static keyword.
        history.performItemClick(null, 1, 1);
        assertEquals("夏", SearchResultFragment.currentKeyword);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_viewpage).getVisibility());
        awaitResults(0, 5, "夏");
        // The list is expected to hold 4 rows, with the clear control in row 3. Clearing should
        // leave one row.
        assertEquals(4, history.getCount());
        history.getAdapter().getView(3, null, history).findViewById(R.id.rl_clear).performClick();
        assertEquals(1, history.getCount());
    }

    @Test
    public void tapsPlayTheSongOrOpenTheAlbumOrArtist() {
        search("夏");
        // Row 1 of the song page is expected to be 爱在夏天. All 5 results should become the playing
        // list, and the player screen should open.
        awaitResults(0, 5, "夏").performItemClick(null, 1, 1);
        assertEquals("爱在夏天", OnlinePlayer.getInstance().getPlayingMusic().getName());
        assertEquals(5, OnlinePlayer.getInstance().getPlayingList().size());
        assertEquals("com.lannero.music.ui.activity.PlayerActivity", next().getComponent().getClassName());
        showTab(1);
        awaitResults(1, 3, "夏").performItemClick(null, 0, 0);
        assertEquals("com.lannero.music.ui.activity.AlbumDetailActivity", next().getComponent().getClassName());
        showTab(2);
        awaitResults(2, 1, "夏").performItemClick(null, 0, 0);
        Intent intent = next();
        assertEquals("com.lannero.music.ui.activity.ArtistAlbumListActivity", intent.getComponent().getClassName());
        // The artist goes to the next screen as a GroupItem extra; the test expects type 3 and id
        // 1.
        GroupItem artist = intent.getParcelableExtra("albumAttrs");
        assertEquals(3, artist.getType());
        assertEquals(1, artist.getId());
    }

    @Test
    public void searchReachesTheShownTabAfterARecreate() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        activity = controller.get();
        search("夏");
        awaitResults(0, 5, "夏");
        // recreate() makes a new activity and new pager fragments, and the search must still fill
        // the shown page.
        activity = controller.recreate().get();
        search("海");
        awaitResults(0, 4, "海");
    }

    private Intent next() {
        // Each call takes the next recorded start from the shadow, so the calls must follow the
        // order of the taps.
        return shadowOf(activity).getNextStartedActivity();
    }
}
