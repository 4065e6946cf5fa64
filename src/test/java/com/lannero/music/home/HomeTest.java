/*
 * Covers the app's entry path: the intro slides, the splash screen's delayed hand-off, and the
 * home screen's group list and buttons. Each step asserts which activity is started next and,
 * where it matters, that the current one finishes, using the shadow's record of started intents.
 * The home list loads from the stub server, so that test waits for the adapter first.
 */
package com.lannero.music.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lannero.music.R;
import com.lannero.music.TestServer;
import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.ui.activity.ArtistAlbumListActivity;
import com.lannero.music.ui.activity.DownloadMusicActivity;
import com.lannero.music.ui.activity.IntroduceActivity;
import com.lannero.music.ui.activity.MainActivity;
import com.lannero.music.ui.activity.PlayerActivity;
import com.lannero.music.ui.activity.SearchActivity;
import com.lannero.music.ui.activity.SettingActivity;
import com.lannero.music.ui.activity.SplashActivity;
import com.lannero.music.util.DataManager;
import com.lannero.music.widget.slideview.LastSliderView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public final TestServer server = new TestServer();

    private static Intent started(Activity activity, Class<?> target) {
        // Pops the next intent not yet read, so consecutive calls check activities in the order
        // they were started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void firstLaunchShowsTheSlidesOnceAndTheLastEntersTheApp() {
        Activity intro = Robolectric.setupActivity(IntroduceActivity.class);
        ViewPager pager = (ViewPager) ((ViewGroup) intro.findViewById(R.id.indicator_introduce)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        // Showing the intro once has already cleared the first-entry flag, which is what makes the
        // second launch skip the slides.
        assertFalse(DataManager.getInstance().getBoolean("isFirstEntry", true));
        // The enter button belongs to the last slide, which the pager has not created while the
        // first slide is showing.
        assertNull(intro.findViewById(R.id.slide_enter));
        // Jumps to the fourth slide without animation; idling the looper then lets the pager build
        // that page.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(intro.findViewById(R.id.slide_enter).getParent() instanceof LastSliderView);
        intro.findViewById(R.id.slide_enter).performClick();
        started(intro, SplashActivity.class);
        assertTrue(intro.isFinishing());

        // A second launch, with the flag cleared, goes straight to the splash screen and finishes.
        Activity next = Robolectric.setupActivity(IntroduceActivity.class);
        started(next, SplashActivity.class);
        assertTrue(next.isFinishing());
    }

    @Test
    public void splashOpensTheHomeAfterItsDelay() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // Nothing starts right away, because the home screen waits for the delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing the looper's clock by one second runs the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        started(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeListsTheGroupsAndOpensEachEntry() {
        Activity home = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) home.findViewById(R.id.main_group_list);
        // The group list is filled from the server's answer, so the test waits until its adapter
        // is set.
        TestServer.waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getCount());
        assertEquals("新歌速递", list.getItemAtPosition(0));
        assertEquals("华语流行", list.getItemAtPosition(2));
        // The third group, 华语流行, opens the artist and album list with id 20 and type 10 passed in
        // albumAttrs.
        list.performItemClick(null, 2, 2);
        GroupItem item = started(home, ArtistAlbumListActivity.class).getParcelableExtra("albumAttrs");
        assertEquals(20, item.getId());
        assertEquals(10, item.getType());

        home.findViewById(R.id.main_search).performClick();
        started(home, SearchActivity.class);
        home.findViewById(R.id.main_download).performClick();
        started(home, DownloadMusicActivity.class);
        home.findViewById(R.id.main_setting).performClick();
        started(home, SettingActivity.class);
        home.findViewById(R.id.main_fm).performClick();
        // The FM button opens the player with isFmMode set.
        assertTrue(started(home, PlayerActivity.class).getBooleanExtra("isFmMode", false));
    }
}
