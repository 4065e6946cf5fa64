package com.lannero.music;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannero.music.util.DataManager;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import musicserver.MusicServer;

/** A rule: starts the stub server for each test, points the app at it, and stops it after. */
public class TestServer extends ExternalResource {
    private MusicServer server;

    @Override
    protected void before() {
        server = new MusicServer(0);
        DataManager.getInstance().putString("serverUrl", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Stops the server before the test ends (a network error). */
    public void stop() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }
}
