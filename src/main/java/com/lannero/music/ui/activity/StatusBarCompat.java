/*
 * Sets the status bar colour on API 21 and later, where setStatusBarColor exists; that colour
 * shows only with the system-bar flag set, and older versions are left as they are.
 */
package com.lannero.music.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarCompat {
    /** Colours the status bar, where the platform allows it. */
    public static void compat(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
