/*
 * Checks SettingActivity's logout row and its mobile-play switch. The first test stores a phone
 * login and one playlist track before opening the screen, so the logout row shows. The second test
 * stores no login and recreates the activity before checking the settings fragment and the stored
 * switch.
 */
package com.lannero.music.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannero.music.R;
import com.lannero.music.app.AppContext;
import com.lannero.music.db.PlayList;
import com.lannero.music.fragment.SettingFragment;
import com.lannero.music.helper.DBManager;
import com.lannero.music.ui.activity.SettingActivity;
import com.lannero.music.util.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void logoutClearsPlayListsAndPhoneLogin() {
        DataManager d = DataManager.getInstance();
        d.putBoolean("hasphonelogin", true);
        d.putString("phoneno", "13800000000");
        d.putString("accountno", "10001");
        // Builds one playlist, id 1, holding music 7. Gson's fromJson on a String parses
        // leniently, so the keys can be unquoted.
        List<PlayList> lists = new Gson().fromJson("[{playListId:1,playListTrack:[{playListId:1,musicId:7}]}]",
                new TypeToken<List<PlayList>>() {}.getType());
        DBManager.getInstance().insert(lists);
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        View logout = activity.findViewById(R.id.ll_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // Logout should delete the track, set hasphonelogin to false, blank phoneno and remove
        // accountno, which then reads as the given default, null.
        assertNull(DBManager.getInstance().getPlayListMusic(1, 7));
        assertFalse(d.getBoolean("hasphonelogin", true));
        assertEquals("", d.getString("phoneno", null));
        assertNull(d.getString("accountno", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noLoginHidesLogoutAndSwitchKeepsMobilePlayAfterARecreate() {
        SettingFragment.setAllowMobilePlay(AppContext.getMyContext(), true);
        // Recreating before the checks means a leftover fragment would show up as a second child
        // of the container.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().recreate().get();
        // Runs pending main-looper work so the fragment and its preferences are in place.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_logout).getVisibility());
        PreferenceFragment f = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        SwitchPreference allow = (SwitchPreference) f.findPreference("allowMobilePlay");
        assertTrue(allow.isChecked());
        // Unchecking the switch must change what isAllowMobilePlay reads, with no other call
        // needed.
        allow.setChecked(false);
        assertFalse(SettingFragment.isAllowMobilePlay(AppContext.getMyContext()));
    }
}
