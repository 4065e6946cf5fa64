/*
 * Keeps the Application in a static field once onCreate runs; before then getMyContext returns
 * null.
 */
package com.lannero.music.app;

import android.app.Application;
import android.content.Context;

public class AppContext extends Application {
    private static Context myContext;

    @Override
    public void onCreate() {
        super.onCreate();
        myContext = this;
    }

    public static Context getMyContext() {
        return myContext;
    }
}
