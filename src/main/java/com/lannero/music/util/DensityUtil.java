/*
 * Singleton converting dp to whole pixels for a context's screen.
 */
package com.lannero.music.util;

import android.content.Context;

public class DensityUtil {
    private static final DensityUtil instance = new DensityUtil();

    public static DensityUtil getInstance() {
        return instance;
    }

    public int dp2px(Context context, float dp) {
        // Rounds to nearest: 7 dp at density 1.5 is 10.5, giving 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
