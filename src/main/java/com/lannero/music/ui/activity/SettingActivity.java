/*
 * Shows the settings screen: it puts SettingFragment in the container and offers a logout row
 * shown only for a mobile or Wx login. Logout wipes the local playlists and their songs, then
 * clears the stored keys of whichever login flag is set, checking the phone flag first, closes the
 * screen and logs the user out of the store SDK.
 */
package com.lannero.music.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import com.lannero.music.R;
import com.lannero.music.app.AppContext;
import com.lannero.music.app.Status;
import com.lannero.music.fragment.SettingFragment;
import com.lannero.music.helper.DBManager;
import com.lannero.music.util.DataManager;
import com.youzan.sdk.YouzanSDK;

public class SettingActivity extends TranslucentWhiteSBActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void findViews() {
        super.findViews();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        SettingFragment prefFragment = new SettingFragment();
        // This uses the platform FragmentManager, not the support one, so SettingFragment must be
        // a platform fragment.
        // replace drops the copy that a recreated activity restores, so one screen shows.
        transaction.replace(R.id.container, prefFragment);
        transaction.commit();

        // Visibility is decided once, when the views are set up.
        View ll_logout = findViewById(R.id.ll_logout);
        if (Status.hasMobileOrWxLogined()) {
            ll_logout.setVisibility(View.VISIBLE);
        } else {
            ll_logout.setVisibility(View.GONE);
        }
        ll_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both playlist tables are wiped before the login type is checked, so this happens
                // for either login.
                DBManager.getInstance().deleteAllPlayList();
                DBManager.getInstance().deleteAllPlayListMusics();
                boolean hasMobileLogin = DataManager.getInstance().getBoolean("hasphonelogin", false);
                boolean hasWXLogin = DataManager.getInstance().getBoolean("hasLogin", false);
                // When both flags are true, only the phone keys are reset here, and the Wx keys
                // keep their values.
                if (hasMobileLogin) {
                    DataManager.getInstance().putBoolean("hasphonelogin", false);
                    DataManager.getInstance().putString("phoneno", "");
                    DataManager.getInstance().putString("accountno", null);
                    finish();
                } else if (hasWXLogin) {
                    DataManager dataManager = DataManager.getInstance();
                    dataManager.putBoolean("hasLogin", false);
                    dataManager.putString("unionid", null);
                    dataManager.putString("nickname", null);
                    dataManager.putString("headimgurl", null);
                    dataManager.putInt("result", 1);
                    dataManager.putString("accountno", null);
                    finish();
                }
                // Runs after either branch, with the application context; if neither flag was set,
                // the screen stays open but this still runs.
                YouzanSDK.userLogout(AppContext.getMyContext());
            }
        });
    }
}
