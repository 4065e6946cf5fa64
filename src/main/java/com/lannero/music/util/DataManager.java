/*
 * Singleton over the SharedPreferences file named music: getters return the caller's default when
 * a key is absent, and each put opens a new editor and commits it synchronously. The instance is
 * bound to AppContext.getMyContext and rebuilt whenever that object changes.
 */
package com.lannero.music.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannero.music.app.AppContext;

/**
 * The app's preferences; each put is saved at once.
 */
public class DataManager {
    private static DataManager instance;
    private final Context context;
    private final SharedPreferences preferences;

    private DataManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("music", Context.MODE_PRIVATE);
    }

    /** Rebuilt when the application changes (each Robolectric test has its own). */
    public static synchronized DataManager getInstance() {
        // Compared by identity; synchronized so two threads cannot both build an instance.
        if (instance == null || instance.context != AppContext.getMyContext()) {
            instance = new DataManager(AppContext.getMyContext());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        getEditor().putInt(key, value).commit();
    }

    public void putString(String key, String value) {
        getEditor().putString(key, value).commit();
    }

    public SharedPreferences.Editor getEditor() {
        // A new editor on each call; its changes are saved only when the caller commits or applies
        // them.
        return preferences.edit();
    }
}
