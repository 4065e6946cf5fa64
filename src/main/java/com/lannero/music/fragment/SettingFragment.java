/*
 * Shows the preferences from setting_preferences and gives static access to the allowMobilePlay
 * switch, so code outside this screen can read or change it.
 */
package com.lannero.music.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.lannero.music.R;

/** The settings screen: the switch that allows playing over a mobile network. */
public class SettingFragment extends PreferenceFragment {
    private static final String KEY_ALLOW_MOBILE_PLAY = "allowMobilePlay";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_preferences);
    }

    public static boolean isAllowMobilePlay(Context context) {
        // Returns false while the switch has never been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ALLOW_MOBILE_PLAY, false);
    }

    public static void setAllowMobilePlay(Context context, boolean allow) {
        // apply writes to disk in the background, but the new value is readable at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_ALLOW_MOBILE_PLAY, allow).apply();
    }
}
