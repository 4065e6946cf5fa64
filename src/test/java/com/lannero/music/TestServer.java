package com.lannero.music;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannero.music.util.DataManager;

import java.util.function.BooleanSupplier;

import musicserver.MusicServer;

/** Starts the stub server for a test and points the app at it. */
public class TestServer {
    public static MusicServer start() {
        MusicServer server = new MusicServer(0);
        DataManager.getInstance().putString("serverUrl", "http://127.0.0.1:" + server.getPort() + "/");
        return server;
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
