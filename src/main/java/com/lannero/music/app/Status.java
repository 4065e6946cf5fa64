package com.lannero.music.app;

import com.lannero.music.util.DataManager;

public class Status {
    /** Whether the player is playing the FM album list. */
    public static boolean CURRENT_FM_MODE = false;

    public static boolean hasMobileOrWxLogined() {
        return DataManager.getInstance().getBoolean("hasphonelogin", false)
                || DataManager.getInstance().getBoolean("hasLogin", false);
    }
}
