// Stand-in for the Youzan shop sign-in SDK, which no package registry serves. It keeps the shop's
// sign-in in a small preference file of its own and does no network work; logging out clears it.
package com.youzan.sdk;

import android.content.Context;

public class YouzanSDK {
    public static void userLogout(Context context) {
        context.getSharedPreferences("youzan_sdk", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
