package com.lannero.music.playassistant;

import android.content.Context;

import com.lannero.music.app.AppContext;
import com.lannero.music.util.DataManager;

import java.util.Random;

/** The play mode: 0 repeat one, 1 in order, 2 repeat list, 3 shuffle. */
public class PlayListManager {
    private static PlayListManager instance;
    private final Context context = AppContext.getMyContext();
    private final Random random = new Random();
    private int playMode = DataManager.getInstance().getInt("playMode", 1);

    public static synchronized PlayListManager getInstance() {
        if (instance == null || instance.context != AppContext.getMyContext()) {
            instance = new PlayListManager();
        }
        return instance;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /**
     * The position to play after current: step 1 next, -1 previous; completed when the song ended
     * by itself (repeat one replays it, in order stops after the last: -1). A skip by the user wraps.
     */
    public int getNextPosition(int current, int size, int step, boolean completed) {
        if (playMode == 3 && size > 1) {
            int p = random.nextInt(size - 1);
            return p >= current ? p + 1 : p;
        }
        if (completed && playMode == 0) {
            return current;
        }
        if (completed && playMode == 1 && current + 1 >= size) {
            return -1;
        }
        return (current + step + size) % size;
    }
}
