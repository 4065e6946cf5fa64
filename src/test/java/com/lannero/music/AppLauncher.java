/*
 * Drives the launcher activity through Robolectric as a user start would: each activity is built
 * and set up, the main looper is idled, and any activity it started is built in turn until none
 * is. The visible text of the final screen is then collected by walking its view tree. Both runs
 * share preferences and the server, so the second launch sees what the first one saved.
 */
package com.lannero.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Not a test: runs the app on the stub server and prints the screens of a first and a second launch. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void launch() throws Exception {
        // Every source reports a 200000 ms duration, so players can prepare without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String name = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        for (int run = 1; run <= 2; run++) {
            // setClassName changes and returns the same launcher intent, pinning it to the
            // resolved class.
            Intent intent = launcher.setClassName(app, name);
            Activity activity;
            do {
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                // Null once an activity starts nothing, which ends the chain.
                intent = shadowOf(activity).getNextStartedActivity();
            } while (intent != null);
            // A real sleep lets background threads finish before the looper runs their callbacks.
            Thread.sleep(2000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            StringBuilder screen = new StringBuilder("Launch " + run + ": " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), screen);
            System.out.println(screen);
        }
    }

    private static void print(View view, StringBuilder out) {
        // Only shown, non-empty text views are printed, one per line, depth first.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
